/*
 * Builds a JSONObject of device and app facts in one pass: platform constants, Android build
 * fields, identifiers cached by DevicesUtils, network state, an emulator flag and the user-agent
 * from PhoneInfoUtils, plus the account id when KyzhSpDatas.UID is set. If any step throws, the
 * exception is printed and the partly filled object is still returned, so callers may get fewer
 * keys than usual.
 */
package com.tellerel.sdk2.utils;

import android.os.Build;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.init.KyzhSdk;

import org.json.JSONObject;

public class JsRespondUtils {
    public static JSONObject getDevices() {
        // Read once at the start, in epoch milliseconds, so ctime marks when building began.
        long ctime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        try {
            json.put("os", 1);
            json.put("osA", "android");
            json.put("clientType", 1);
            json.put("ctime", ctime);
            json.put("android_id", DevicesUtils.getInstance().getAndroidId());
            json.put("versionName", "1.0");
            json.put("app_version", 1);
            json.put("versionCode", 1);
            json.put("mac", "");
            json.put("manufacturer", Build.MANUFACTURER);
            // Called before the ua keys are written; off the main thread this gives "android", not
            // a real browser string.
            String ua = PhoneInfoUtils.getInstance().getUa();
            json.put("model", Build.MODEL);
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("app_name", KyzhSdk.Kyzhcontext.getPackageName());
            json.put("networkType", NetworkUtil.getInstance().getNetworkState());
            json.put("oaid", DevicesUtils.getInstance().getCacheOaid());
            // The same cached id is sent under both keys below.
            String deviceId = DevicesUtils.getInstance().getCacheXlDeviceId();
            json.put("guestId", deviceId);
            json.put("xl_device_id", deviceId);
            json.put("device_model", PhoneInfoUtils.getInstance().getModel());
            json.put("device_brand", PhoneInfoUtils.getInstance().getBrand());
            json.put("imei", NetCon.getUPID(KyzhSdk.Kyzhcontext));
            // A null or empty UID leaves account_id out entirely.
            if (!TextUtils.isEmpty(KyzhSpDatas.UID)) {
                json.put("account_id", KyzhSpDatas.UID);
            }
            json.put("isEmulator", NetworkUtil.getInstance().isEmulator() ? 1 : 0);
            if (ua != null) {
                json.put("ua", ua);
            }
            // JSONObject.put with a null value removes the key, so this key is also absent when
            // ua is null.
            json.put("ext[ua]", ua);//扩展字段
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
