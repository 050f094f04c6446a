package com.tellerel.sdk2.utils;

import android.os.Build;
import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.init.KyzhSdk;

import org.json.JSONObject;

public class JsRespondUtils {
    /**
     * Any exception is printed and the partly filled object is still returned, never null.
     */
    public static JSONObject getDevices() {
        long ctime = System.currentTimeMillis();
        JSONObject json1 = new JSONObject();
        try {
            json1.put("os", 1);
            json1.put("osA", "android");
            json1.put("clientType", 1);
            json1.put("ctime", ctime);
            json1.put("android_id", DevicesUtils.getInstance().getAndroidId());
            json1.put("versionName", "1.0");
            json1.put("app_version", 1);
            json1.put("versionCode", 1);
            json1.put("mac", "");
            String manufacture = android.os.Build.MANUFACTURER;
            json1.put("manufacturer", manufacture);
            // brand holds the user-agent string from getUa(), not Build.BRAND.
            String brand = PhoneInfoUtils.getInstance().getUa();
            json1.put("model", Build.MODEL);
            json1.put("os_version", Build.VERSION.RELEASE);
            json1.put("app_name", KyzhSdk.Kyzhcontext.getPackageName());
            json1.put("networkType", NetworkUtil.getInstance().getNetworkState());
            json1.put("oaid", DevicesUtils.getInstance().getCacheOaid());
            String deviceId = DevicesUtils.getInstance().getCacheXlDeviceId();
            // guestId and xl_device_id carry the same cached device id.
            json1.put("guestId", deviceId);
            json1.put("xl_device_id", deviceId);
            json1.put("device_model", PhoneInfoUtils.getInstance().getModel());
            json1.put("device_brand", PhoneInfoUtils.getInstance().getBrand());
            json1.put("imei", NetCon.getUPID(KyzhSdk.Kyzhcontext));
            // account_id is only added once a UID is known.
            if (!TextUtils.isEmpty(KyzhSpDatas.UID)) {
                json1.put("account_id", KyzhSpDatas.UID);
            }
            json1.put("isEmulator", NetworkUtil.getInstance().isEmulator() ? 1 : 0);
            if (brand != null) {
                json1.put("ua", brand);
            }
            // JSONObject.put with a null value removes the key, so this key is also absent when
            // brand is null.
            json1.put("ext[ua]", brand);//扩展字段
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json1;
    }
}
