package com.game.a2048.data;

import android.util.Log;

import com.game.a2048.AppContext;
import com.game.a2048.async.engine.NetConnect;
import com.game.a2048.async.engine.RequestParser;
import com.game.a2048.async.exception.SpeechServiceException;
import com.game.a2048.async.utils.URLS;
import com.game.a2048.bean.MyRank;
import com.game.a2048.bean.RankItem;
import com.game.a2048.tools.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Fetches data from the game's server; call it off the main thread.
 */
public class DataFetcher {

	private static final String TAG = "DataFetcher";

	/**
	 * Today's ranking for the current board size. The answer holds "my_score", the player's best
	 * (null when there is none), and "rank_list", rows of "sort" and "score", best first.
	 */
	public static MyRank getRankData() {
		MyRank myRank = new MyRank();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("client_id_str", AppContext.getInstance().getDeviceId_2());
		params.put("game_id", AppContext.getInstance().getAppName());
		params.put("hard_num", Utils.LINES);
		try {
			JSONObject root = RequestParser.getParseData(URLS.getTodayRank, params, NetConnect.POST);
			if (root == null || root.getInt(RequestParser.RESPONSE_CODE) != NetConnect.RESPONSE_OK) {
				myRank.setDataError(1);
				return myRank;
			}
			myRank.setMyScore(root.optString("my_score"));
			JSONArray list = root.getJSONArray("rank_list");
			for (int i = 0; i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				myRank.getRankItems().add(new RankItem(item.getInt("sort"), item.getString("score")));
			}
		} catch (SpeechServiceException e) {
			Log.e(TAG, "ranking request failed: " + e.getErrorCode(), e);
			myRank.setDataError(1);
		} catch (JSONException e) {
			Log.e(TAG, "ranking answer unreadable", e);
			myRank.setDataError(1);
		}
		return myRank;
	}
}
