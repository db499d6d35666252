/*
 * Holds the app and slot ids for the GDT, CSJ and KJ ad SDKs plus a Bugly app id, all as
 * compile-time string constants. GDT_APP_ID is passed to GDTAdSdk.init, CSJ_RECORD_ID to the CSJ
 * reward video slot and CSJ_SPLASH_ID to the splash slot. Changing an id here changes which slot
 * each screen requests.
 */
package com.solladex.app.ad;

public class ADConstants {

    public static final String GDT_APP_ID = "YOUR_GDT_APP_ID";//广点通的APPID
    public static final String GDT_SPLASH_ID = "1083685199195892";//广点通的闪屏ID
    public static final String GDT_BANNER_ID = "3061546557211795";
    public static final String GDT_RECORD_ID = "6071442012518501";//广点通的视频ID
    public static final String GDT_ADD_ID = "9021747597218764";//广点通的插屏ID
    public static final String CSJ_RECORD_ID = "945272608";
    public static final String CSJ_ADD_ID =  "945657514";//穿山甲的插屏ID
    public static final String CSJ_INSERT_ID = "947023740"; //视频插屏的adId
    public static final String CSJ_BANNER_ID = "945657513";//穿山甲的banner的ID
    public static final String CSJ_APP_ID = "YOUR_CSJ_APP_ID";//穿山甲的APPID
    public static final String CSJ_SPLASH_ID = "887312865";//穿山甲的闪屏id

    public static final String KJ_APP_ID = "YOUR_KJ_APP_ID";
    public static final String KJ_SPLASH_ID = "e9c2450e";//开机广告id
    public static final String KJ_RECORD_ID = "14110c04";
    public static final String KJ_INSERT_ID = "d12d05af";

    public static final String qq = "123456789";
    public static final String BUGLY_APPID = "YOUR_BUGLY_APPID";//bug log的appid

}
