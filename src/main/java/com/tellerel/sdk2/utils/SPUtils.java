/*
 * Thin wrapper over one private SharedPreferences file, kyzh_sdk, shared by every instance, so a
 * value written through one SPUtils is read by another.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 本地保存的数据
 */
public class SPUtils {
    public static final String KYZH_PRE_TOKEN = "kyzh_pre_token";
    public static final String KYZH_UID = "kyzh_uid";
    public static final String KYZH_OAID = "kyzh_oaid";
    public static final String KYZH_XL_DEVICE_ID = "kyzh_xl_device_id";

    private final SharedPreferences sp;

    public SPUtils(Context context) {
        sp = context.getSharedPreferences("kyzh_sdk", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, without reporting
        // failure.
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
