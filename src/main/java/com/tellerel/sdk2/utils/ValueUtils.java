/*
 * Reads application meta-data from the manifest; KyzhSdk.init uses it for the app and channel ids.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ValueUtils {
    public static String getAppid(Context context) {
        return getMetaData(context, "KYZH_APPID");
    }

    /**
     * manifest 中 application 的 meta-data, 数字也以字符串返回; 没有时为空串
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A manifest without meta-data leaves metaData null; that case and a missing key both
            // return an empty string, so callers never get null.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
