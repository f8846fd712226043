/*
 * Builds the form parameters for each server call, posts them through RequestParser.getParseData
 * and hands back the parsed JSONObject. Every call catches SpeechServiceException, shows a short
 * toast chosen from its error code and returns null. Callers therefore see a failure only as a
 * null result, the same as when getParseData itself returns null.
 */
package com.game.a2048.async.engine;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.game.a2048.AppContext;
import com.game.a2048.R;
import com.game.a2048.async.exception.SpeechServiceException;
import com.game.a2048.tools.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SpeechNetServer implements ISpeechNetServer {

	public static int PageCount =0;
	
	/**
	 * Maps an error code to a toast message. Codes carrying the RUNTIME_ prefix match none of the
	 * three checks, so they get the generic request_faile message, as do the IO, JSON parse and
	 * empty-body codes.
	 */
	private void handleError(String ercode){
		if (ercode.equals(SpeechServiceException.ERROR_UNKNOWNHOST_CODE)) {
			showErrorMsg(R.string.unkownhost);
		} else if (ercode.equals(SpeechServiceException.ERROR_PHONE_NET_CODE)) {
			showErrorMsg(R.string.network_error);
		}else if (ercode.equals(SpeechServiceException.ERROR_TIMEOUT_CODE)) {
			showErrorMsg(R.string.request_timeout);
		}else{
			showErrorMsg(R.string.request_faile);
		}
	}
	private void showErrorMsg(final int resId){
		// Posting to a Handler on the main looper lets this be called from any thread, because the
		// toast is then shown on the main thread.
		Handler handle = new Handler(Looper.getMainLooper());
		handle.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(AppContext.getInstance(), resId, Toast.LENGTH_SHORT).show();
			}
		});
	}
	@Override
	public JSONObject getPrizePageInfo(String url) {	
		
		JSONObject josnObj = null;
		try {
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("client_id_str", AppContext.getInstance().getDeviceId_2());
			maps.put("game_id", AppContext.getInstance().getAppName());
			maps.put("app_ver", AppContext.getInstance().getAppVersion());
			// Sends the device id, game id and app version. On failure the toast is shown and
			// josnObj stays null.
			josnObj = RequestParser.getParseData(url, maps, NetConnect.POST);

		}catch (SpeechServiceException e) {
			handleError(e.getErrorCode());
			e.printStackTrace();
		}
		

		return josnObj;

	}

	@Override
	public JSONObject putScoer(String url, int scoer) {

		JSONObject josnObj = null;
		try {			
			Map<String, Object> maps = new HashMap<String, Object>();
			maps.put("client_id_str", AppContext.getInstance().getDeviceId_2());
			maps.put("game_id", AppContext.getInstance().getAppName());
			maps.put("app_ver", AppContext.getInstance().getAppVersion());
			// Adds the score, and Utils.LINES sent as hard_num, to the same identity fields that
			// getPrizePageInfo sends.
			maps.put("score",scoer);
			maps.put("hard_num", Utils.LINES);
			josnObj = RequestParser.getParseData(url, maps, NetConnect.POST);
		}catch (SpeechServiceException e) {
			handleError(e.getErrorCode());
			e.printStackTrace();
		}
		return josnObj;

	}

	@Override
	public JSONObject getUpdateInfo(String url) {		
		JSONObject josnObj = null;
		try {			
			Map<String, Object> maps = new HashMap<String, Object>();
			// Uses keys different from the other calls and sends getAppVersionCode under app_ver,
			// where the other calls send getAppVersion.
			maps.put("device_type", "android");
			maps.put("app_id", AppContext.getInstance().getAppName());
			maps.put("app_ver", AppContext.getInstance().getAppVersionCode());	
			josnObj = RequestParser.getParseData(url, maps, NetConnect.POST);
		}catch (SpeechServiceException e) {
			handleError(e.getErrorCode());
			e.printStackTrace();
		}		
		return josnObj;
	}

	@Override
	public JSONObject getGameRule(String url) {	
		// Only the game id is sent.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("game_id", AppContext.getInstance().getAppName());
		JSONObject josnObj = null;
		try {
			josnObj = RequestParser.getParseData(url, maps, NetConnect.POST);			
		}catch (SpeechServiceException e) {
			handleError(e.getErrorCode());
			e.printStackTrace();
		}
		return josnObj;
	}

	@Override
	public JSONObject openRedPocket(String url) {
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("game_id", AppContext.getInstance().getAppName());
		maps.put("client_id_str", AppContext.getInstance().getDeviceId_2());
		JSONObject josnObj = null;
		try {
			josnObj = RequestParser.getParseData(url, maps, NetConnect.POST);			
		}catch (SpeechServiceException e) {
			handleError(e.getErrorCode());
			e.printStackTrace();
		}
		return josnObj;
	}

	@Override
	public JSONObject getAds(String url) {
		// Sends the same two fields as openRedPocket; only the url differs.
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("game_id", AppContext.getInstance().getAppName());
		maps.put("client_id_str", AppContext.getInstance().getDeviceId_2());
		JSONObject josnObj = null;
		try {
			josnObj = RequestParser.getParseData(url, maps, NetConnect.POST);			
		}catch (SpeechServiceException e) {
			handleError(e.getErrorCode());
			e.printStackTrace();
		}
		return josnObj;
	}
}
