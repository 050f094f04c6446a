/*
 * Endpoint paths with no leading slash, so Retrofit resolves them under the base URL; they stay
 * compile-time constants because preLogin is used inside an annotation.
 */
package com.tellerel.sdk2.http;

/**
 * 接口路径, 相对于 KyzhBaseUrl.BASE_URL
 */
public class KyzhHttpUrl {
    public static final String accountLogin = "user/login";
    public static final String guestLogin = "user/guest";
    public static final String phoneLogin = "user/phone_login";
    public static final String accountRegister = "user/register";
    public static final String appLogin = "user/app_login";
    public static final String preLogin = "sdk/quick_login";
    public static final String heartBeat = "user/heartbeat";
    public static final String clickEvent = "event/click";
}
