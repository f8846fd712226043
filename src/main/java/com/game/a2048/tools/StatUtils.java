package com.game.a2048.tools;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 用户行为统计
 * 统计分为点击事件统计与时长统计
 */
public class StatUtils {

	/**
	 * 三宫格点击统计
	 * 
	 * @param ct
	 */
	public static void clickThreeCount(Context ct) {
		// Event id strings are the keys in the analytics data, so renaming one starts a separate
		// count.
		MobclickAgent.onEvent(ct, "3x3");
	}

	/**
	 * 四宫格点击统计
	 * 
	 * @param ct
	 */
	public static void clickFourCount(Context ct) {
		MobclickAgent.onEvent(ct, "4x4");
	}

	/**
	 * 五宫格点击统计
	 * 
	 * @param ct
	 */
	public static void clickFiveCount(Context ct) {
		MobclickAgent.onEvent(ct, "5x5");
	}

	/**
	 * 六宫格点击统计
	 * 
	 * @param ct
	 */
	public static void clickSixCount(Context ct) {
		MobclickAgent.onEvent(ct, "6x6");
	}

	/**
	 * 点击设置按钮
	 * 
	 * @param ct
	 */
	public static void clickSetting(Context ct) {
		MobclickAgent.onEvent(ct, "setting");
	}

	public static void clickBack(Context ct) {
		// Logged under the event id "cancel", not "back".
		MobclickAgent.onEvent(ct, "cancel");
	}

	/**
	 * 重新开始按钮点击统计
	 * 
	 * @param ct
	 */
	public static void clickRestare(Context ct) {
		MobclickAgent.onEvent(ct, "restart");
	}

	/**
	 * 排行榜点击统计
	 * 
	 * @param ct
	 */
	public static void clickRank(Context ct) {
		MobclickAgent.onEvent(ct, "rank");
	}

	public static void clickMrCount(Context ct) {
		MobclickAgent.onEvent(ct, "mr");
	}

	public static void clickShareCount(Context ct) {
		MobclickAgent.onEvent(ct, "share");
	}

	/**
	 * "re" 按钮点击统计
	 * 
	 * @param ct
	 */
	public static void clickReCount(Context ct) {
		MobclickAgent.onEvent(ct, "re");
	}

	/**
	 * 喜欢按钮点击统计
	 * 
	 * @param ct
	 */
	public static void like(Context ct, String itemid) {
		// itemid is sent as the event label, so likes are counted per item under one "like" event.
		MobclickAgent.onEvent(ct, "like", itemid);
	}

	/**
	 * 开始游戏按钮
	 * 
	 * @param ct
	 */
	public static void clickStartCount(Context ct) {
		MobclickAgent.onEvent(ct, "start");
	}

	/**
	 * 不喜欢按钮点击统计
	 * 
	 * @param ct
	 */
	public static void unLike(Context ct, String itemid) {
		MobclickAgent.onEvent(ct, "unlike", itemid);
	}

	/**
	 * 时长统计分为开始结束
	 * 
	 * @param staytime_begin
	 *            开始标识称
	 * @param itemId
	 *            按钮Id
	 */
	public static void staytime_begin(Context ct, String staytime_begin,
			String itemId) {
		// Starts a timed event. It only closes when staytime_end is later called with the same
		// event id and the same itemId label.
		MobclickAgent.onEventBegin(ct, staytime_begin, itemId);
	}

	/**
	 * Must receive exactly the event id and itemId passed to staytime_begin, or the timed event is
	 * never ended.
	 */
	public static void staytime_end(Context ct, String staytime_begin,
			String itemId) {
		MobclickAgent.onEventEnd(ct, staytime_begin, itemId);
	}

}
