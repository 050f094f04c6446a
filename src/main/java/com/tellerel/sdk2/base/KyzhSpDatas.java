/*
 * Process-wide mutable login and app state, read when reports and heartbeats are built; an empty
 * TOKEN makes the heartbeat task stop itself.
 */
package com.tellerel.sdk2.base;

/**
 * SDK 运行期数据
 */
public class KyzhSpDatas {
    public static String TOKEN;
    public static String PRE_TOKEN;
    public static String UID;
    public static String USERNAME;
    public static String APP_ID;
    public static String CHANNEL_ID;
    /**
     * 是否已实名认证
     */
    public static boolean IDCARD_VERIFY;
    public static boolean showVerify;
}
