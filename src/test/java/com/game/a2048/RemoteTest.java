/*
 * Checks the remote operations and RequestParser against a local GameServer. submitAll queues the
 * six operations on AsyncOperationEngine, each with a listener that stores what it receives under
 * a short name through record, and then spins the main looper until all six have answered. The
 * tests then read those stored objects, or wait for the failure toast when the server is stopped
 * or the network is gone. Other tests feed RequestParser odd bodies from a bare HttpServer, check
 * which error-code prefix handleNetwkFailure selects, and use a PriorityLock after destory.
 */
package com.game.a2048;

import static com.game.a2048.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.game.a2048.async.engine.AsyncOperationEngine;
import com.game.a2048.async.engine.PriorityLock;
import com.game.a2048.async.engine.RequestParser;
import com.game.a2048.async.exception.SpeechServiceException;
import com.game.a2048.async.operation.remote.GetAds;
import com.game.a2048.async.operation.remote.GetGameRule;
import com.game.a2048.async.operation.remote.GetPrizePageInfoAO;
import com.game.a2048.async.operation.remote.GetUpdateInfo;
import com.game.a2048.async.operation.remote.OpenRedPacket;
import com.game.a2048.async.operation.remote.PutScoer;
import com.game.a2048.async.utils.URLS;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/** The game server's remote operations, and how RequestParser reads what comes back. */
@RunWith(RobolectricTestRunner.class)
public class RemoteTest {

	private GameServer server;
	/** What each operation's listener was given, by operation, once it was called on the main thread. */
	private final Map<String, JSONObject> results = new HashMap<String, JSONObject>();

	@Before
	public void setUp() throws Exception {
		server = new GameServer();
		// Version code 2 must be above the version the app posts for the is_update of "1" expected
		// later.
		server.setNewestVersion(2, "2.0", "http://127.0.0.1/app.apk", "new");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void record(String name, int resultCode, JSONObject root) {
		assertEquals(Looper.getMainLooper(), Looper.myLooper());
		// A null root is stored as an empty object, so failures show as length 0 and still count
		// towards the six results.
		results.put(name, root == null ? new JSONObject() : root);
		// Pairs each result with its code, 200 with an answer and 0 with null; the entry is stored
		// before this check runs.
		assertEquals(root == null ? 0 : 200, resultCode);
	}

	private void submitAll() {
		AsyncOperationEngine.submitOperation(new GetAds(URLS.getAds, (code, root) -> record("ads", code, root)));
		AsyncOperationEngine.submitOperation(new GetGameRule(URLS.getGameRule, (code, root) -> record("rule", code, root)));
		AsyncOperationEngine.submitOperation(new GetPrizePageInfoAO(URLS.getPageInfo, (code, root) -> record("page", code, root)));
		AsyncOperationEngine.submitOperation(new OpenRedPacket(URLS.openRedPacket, (code, root) -> record("packet", code, root)));
		// PutScoer posts 64 as this device's score, and GameServer answers it with isSuccess 1.
		AsyncOperationEngine.submitOperation(new PutScoer(URLS.putScore, 64, (code, root) -> record("score", code, root)));
		// This listener also receives a context, which is ignored here.
		AsyncOperationEngine.submitOperation(new GetUpdateInfo(RuntimeEnvironment.getApplication(),
				URLS.getUpdateInfo, (context, code, root) -> record("update", code, root)));
		// Each listener uses its own key, so a size of 6 means each operation answered; waitFor
		// fails after ten seconds otherwise.
		waitFor(() -> results.size() == 6);
	}

	@Test
	public void operationsReachTheServerAndAnswerOnTheMainThread() throws Exception {
		submitAll();
		// The operations are expected to post this id as client_id_str.
		String id = AppContext.getInstance().getDeviceId_2();
		// GameServer answers getAds, getGameRule, getPageInfo and openMoneyBag with the posted
		// form itself, so these checks read back what each operation sent.
		assertEquals("2048", results.get("ads").getString("game_id"));
		assertEquals(id, results.get("ads").getString("client_id_str"));
		assertEquals("2048", results.get("rule").getString("game_id"));
		assertEquals("1.0", results.get("page").getString("app_ver"));
		assertEquals(id, results.get("packet").getString("client_id_str"));
		assertEquals(1, results.get("score").getInt("isSuccess"));
		assertEquals("1", results.get("update").getString("is_update"));
	}

	@Test
	public void serverDownGivesNullAfterTheFailureToast() {
		server.stop();
		submitAll();
		for (JSONObject root : results.values()) {
			assertEquals(0, root.length());
		}
		// The toast may still be pending on the main looper after the listeners ran, hence the
		// wait.
		waitFor(() -> "Request failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void noNetworkGivesTheNetworkError() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		submitAll();
		// Without a network the listeners still get null, and the toast names the missing
		// connection.
		assertEquals(0, results.get("ads").length());
		waitFor(() -> "No network connection".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void parserWrapsArraysKeepsOnlyTheCodeOfOtherTextAndRejectsEmptyBodies() throws Exception {
		// A bare server on a free port rather than GameServer, so the bodies can be other than
		// JSON objects.
		HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		plain.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body = (path.equals("/array") ? "[1,2]" : path.equals("/text") ? "hello" : "").getBytes();
			// /array answers "[1,2]" with 200, /text answers "hello" with 500, and any other path
			// gets 200 with no body, since a length of -1 tells HttpExchange to send none.
			exchange.sendResponseHeaders(path.equals("/text") ? 500 : 200, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		plain.start();
		String base = "http://127.0.0.1:" + plain.getAddress().getPort();
		try {
			// An array body comes back wrapped: the array sits under "array" beside the status
			// under RESPONSE_CODE.
			JSONObject array = RequestParser.getParseData(base + "/array", null, 2);
			assertEquals(200, array.getInt(RequestParser.RESPONSE_CODE));
			assertEquals(2, array.getJSONArray("array").getInt(1));
			JSONObject text = RequestParser.getParseData(base + "/text", null, 2);
			assertEquals(500, text.getInt(RequestParser.RESPONSE_CODE));
			// A body that is not JSON leaves only the status code, hence a length of 1.
			assertEquals(1, text.length());
			try {
				// An empty body throws with ERROR_NET_CODE instead of returning an object.
				RequestParser.getParseData(base + "/empty", null, 2);
				fail("an empty body is a failure");
			} catch (SpeechServiceException e) {
				assertEquals(SpeechServiceException.ERROR_NET_CODE, e.getErrorCode());
			}
		} finally {
			plain.stop(0);
		}
	}

	@Test
	public void failedRequestCodeCarriesRuntimePrefixInsideOperations() {
		server.stop();
		// null leaves the per-thread flag unset and false sets it off; the error code is expected
		// to carry the RUNTIME prefix only in the second case.
		for (Boolean handle : new Boolean[] { null, false }) {
			RequestParser.handleNetwkFailure.set(handle);
			try {
				RequestParser.getParseData(URLS.getAds, new HashMap<String, Object>(), 2);
				fail("the server is down");
			} catch (SpeechServiceException e) {
				String prefix = handle == null ? "" : RequestParser.RUNTIME;
				assertEquals(prefix + SpeechServiceException.ERROR_IO_CODE, e.getErrorCode());
			}
		}
		// Cleared so later code on this thread sees the flag unset again.
		RequestParser.handleNetwkFailure.remove();
	}

	@Test
	public void holdAndReleaseAfterTheEngineLockIsDestroyedDoNotThrow() {
		PriorityLock lock = new PriorityLock();
		// The test passes as long as holding and releasing after destory return without throwing.
		lock.destory();
		lock.normalHold();
		lock.release();
	}
}
