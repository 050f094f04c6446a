/*
 * Device identifiers read through the context saved by KyzhSdk.init: the system Android id, a
 * stored OAID and an SDK-generated id kept in SPUtils.
 */
package com.tellerel.sdk2.utils;

import android.provider.Settings;

import com.tellerel.sdk2.init.KyzhSdk;

import java.util.UUID;

public class DevicesUtils {
    private static DevicesUtils devicesUtils;

    private DevicesUtils() {
    }

    public static synchronized DevicesUtils getInstance() {
        if (devicesUtils == null) {
            devicesUtils = new DevicesUtils();
        }
        return devicesUtils;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(KyzhSdk.Kyzhcontext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 本地保存的 OAID, 没有时为空串
     */
    public String getCacheOaid() {
        return new SPUtils(KyzhSdk.Kyzhcontext).getString(SPUtils.KYZH_OAID, "");
    }

    /**
     * 首次调用时生成设备 id 并保存, 之后一直返回它
     */
    public synchronized String getCacheXlDeviceId() {
        // Synchronized on the singleton, so two concurrent first calls cannot each store a
        // different UUID; apply makes the new value readable at once, before it reaches disk. A
        // null or empty stored value both count as missing.
        SPUtils spUtils = new SPUtils(KyzhSdk.Kyzhcontext);
        String deviceId = spUtils.getString(SPUtils.KYZH_XL_DEVICE_ID, "");
        if (StringUtils.stringIsEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            spUtils.putString(SPUtils.KYZH_XL_DEVICE_ID, deviceId);
        }
        return deviceId;
    }
}
