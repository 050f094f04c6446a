/*
 * Mutable server root that NetCon checks on every HttpQuery call; tests overwrite it.
 */
package com.tellerel.sdk2.http.request;

import java.util.Arrays;

public class KyzhBaseUrl {
    /**
     * 服务器地址, 以 / 结尾
     */
    public static String BASE_URL = "http://127.0.0.1:8080/";

    /**
     * 按升序排列
     */
    public static void sort(String[] keys) {
        Arrays.sort(keys);
    }
}
