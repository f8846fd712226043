/*
 * Each request's form body is decoded by readForm, routed in handle by the path after /game2048/,
 * and answered with JSON. putScore and todayRank share bestScores under the object's lock, and
 * getUpdateInfo compares the posted app_ver with the code given to setNewestVersion. Four paths
 * echo the form back, unknown paths get 404, and any exception, such as a non-numeric score, gets
 * 400. The URLS fields point here only after the constructor runs.
 */
package com.game.a2048;

import com.game.a2048.async.utils.URLS;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the game's server, which is not rebuilt: an HTTP server on 127.0.0.1 with a free
 * port that answers the paths of URLS, posted as forms, with a JSON object. It keeps each client's
 * best score per board size, ranks them, and tells whether a newer version is out.
 */
public class GameServer implements HttpHandler {

	private final HttpServer server;
	/** Best score per "hard_num", then per "client_id_str". */
	private final Map<String, Map<String, Integer>> bestScores = new HashMap<String, Map<String, Integer>>();
	private int newestCode = 0;
	private String newestName, downloadUrl, description;

	/**
	 * Starts the server and points the URLS fields at it.
	 */
	public GameServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/game2048/", this);
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		URLS.BASEURL = base;
		URLS.saveWinner = base + "/game2048/saveWinner";
		URLS.getPageInfo = base + "/game2048/getPageInfo";
		URLS.putScore = base + "/game2048/putScore";
		URLS.getUpdateInfo = base + "/game2048/getUpdateInfo";
		URLS.getTodayRank = base + "/game2048/getTodayRank";
		URLS.getGameRule = base + "/game2048/getGameRule";
		URLS.openRedPacket = base + "/game2048/openMoneyBag";
		URLS.getAds = base + "/game2048/getAds";
	}

	public void stop() {
		server.stop(0);
	}

	public void setNewestVersion(int code, String name, String url, String desc) {
		newestCode = code;
		newestName = name;
		downloadUrl = url;
		description = desc;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = readForm(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath().substring("/game2048/".length());
		int status = 200;
		JSONObject answer = new JSONObject();
		try {
			if (path.equals("putScore")) {
				putScore(form);
				answer.put("isSuccess", 1);
			} else if (path.equals("getTodayRank")) {
				answer = todayRank(form);
			} else if (path.equals("getUpdateInfo")) {
				boolean older = Integer.parseInt(form.get("app_ver")) < newestCode;
				answer.put("isSuccess", 1).put("is_update", older ? "1" : "0")
						.put("app_ver", newestName).put("app_url", downloadUrl)
						.put("app_desc", description);
			} else if (path.equals("getAds") || path.equals("getGameRule")
					|| path.equals("getPageInfo") || path.equals("openMoneyBag")) {
				answer = new JSONObject(form);
			} else {
				status = 404;
				answer.put("error", "no such path");
			}
		} catch (Exception e) {
			status = 400;
			answer = new JSONObject(Collections.singletonMap("error", String.valueOf(e)));
		}
		byte[] body = answer.toString().getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized void putScore(Map<String, String> form) {
		Map<String, Integer> scores = bestScores.get(form.get("hard_num"));
		if (scores == null) {
			scores = new HashMap<String, Integer>();
			bestScores.put(form.get("hard_num"), scores);
		}
		int score = Integer.parseInt(form.get("score"));
		Integer best = scores.get(form.get("client_id_str"));
		if (best == null || score > best) {
			scores.put(form.get("client_id_str"), score);
		}
	}

	/**
	 * The scores for the posted board size, high to low with ranks 1, 2, 3..., and the posted
	 * client's best, null when it has none.
	 */
	private synchronized JSONObject todayRank(Map<String, String> form) throws Exception {
		Map<String, Integer> scores = bestScores.get(form.get("hard_num"));
		List<Integer> ranked = new ArrayList<Integer>();
		if (scores != null) {
			ranked.addAll(scores.values());
		}
		Collections.sort(ranked, Collections.reverseOrder());
		JSONArray list = new JSONArray();
		for (int i = 0; i < ranked.size(); i++) {
			list.put(new JSONObject().put("sort", i + 1).put("score", ranked.get(i)));
		}
		Integer mine = scores == null ? null : scores.get(form.get("client_id_str"));
		return new JSONObject().put("rank_list", list)
				.put("my_score", mine == null ? JSONObject.NULL : mine);
	}

	private static Map<String, String> readForm(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}
}
