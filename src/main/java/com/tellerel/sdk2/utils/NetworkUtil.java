/*
 * Lazily created singleton that reports the network type and a best-guess emulator flag, reading
 * the context saved by KyzhSdk.init.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.tellerel.sdk2.init.KyzhSdk;

public class NetworkUtil {
    private static NetworkUtil networkUtil;

    private NetworkUtil() {
    }

    public static synchronized NetworkUtil getInstance() {
        if (networkUtil == null) {
            networkUtil = new NetworkUtil();
        }
        return networkUtil;
    }

    /**
     * 当前网络类型(如 WIFI、MOBILE), 无网络时为 none
     */
    public String getNetworkState() {
        ConnectivityManager manager = (ConnectivityManager) KyzhSdk.Kyzhcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or a network that is present but not connected all
        // yield none.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }

    public boolean isEmulator() {
        // True as soon as one listed Build value matches; a FINGERPRINT starting with generic is
        // enough, and the rest are not checked.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu");
    }
}
