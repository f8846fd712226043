/*
 * Holds the server endpoint strings, each built by appending a path to BASEURL.
 */
package com.game.a2048.async.utils;

public class URLS {
    public static String BASEURL = "http://puzzle-api.example";

    /**
     * Static initializers run in order once at class load, so assigning BASEURL later does not
     * change these strings that are already built.
     */
    public static String saveWinner = BASEURL.concat("/game2048/saveWinner");
    public static String getPageInfo = BASEURL.concat("/game2048/getPageInfo");
    public static String putScore = BASEURL.concat("/game2048/putScore");
    public static String getUpdateInfo = BASEURL.concat("/game2048/getUpdateInfo");
    public static String getTodayRank = BASEURL.concat("/game2048/getTodayRank");
    public static String getGameRule = BASEURL.concat("/game2048/getGameRule");
    public static String openRedPacket = BASEURL.concat("/game2048/openMoneyBag");
    public static String getAds = BASEURL.concat("/game2048/getAds");
}
