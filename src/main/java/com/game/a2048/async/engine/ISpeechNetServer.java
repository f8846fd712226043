/*
 * Server calls that each take the endpoint URL and return a JSONObject; putScoer also takes an int
 * score.
 */
package com.game.a2048.async.engine;

import org.json.JSONObject;

public interface ISpeechNetServer {
	
	/*
	 * 检查广告
	 */
	JSONObject getAds(String url);

	/* 获取抽奖页面信息 */
	JSONObject getPrizePageInfo(String url);

	/* 获得用户拆奖的玩法介绍 **/
	JSONObject getGameRule(String url);

	JSONObject openRedPocket(String url);	
	
	/*客户端返回分数到服务器*/
	JSONObject putScoer(String url, int score);

	/* 检查版本更新信息 **/
	JSONObject getUpdateInfo(String url);
}
