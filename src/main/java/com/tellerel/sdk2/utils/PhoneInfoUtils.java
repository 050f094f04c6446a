/*
 * Hands out one lazily created shared instance that reads Android Build fields and the WebView
 * user-agent on first request and keeps them in fields for later calls. Each Build getter refills
 * its field only while StringUtils reports it empty, so a blank platform value is read again on
 * every call. getUa instead keeps its first result for the life of the process, including the
 * "android" fallback.
 */
package com.tellerel.sdk2.utils;

import android.os.Build;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tellerel.sdk2.init.KyzhSdk;

public class PhoneInfoUtils {

    /**
     * volatile so the double-checked lock in getInstance sees a fully built object.
     */
    private static volatile PhoneInfoUtils phoneInfoUtils;
    private String buildModel = "";
    private String buildBrand = "";
    private String buildBoard = "";
    private String buildFingerprint = "";
    private String buildSerial = "";
    private String buildManufacturer = "";
    private String buildProduct = "";
    private String buildDevice = "";
    /**
     * Null means not yet computed by getUa.
     */
    private String ua;

    private PhoneInfoUtils() {
    }

    public static PhoneInfoUtils getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (phoneInfoUtils == null) {
            synchronized (PhoneInfoUtils.class) {
                if (phoneInfoUtils == null) {
                    phoneInfoUtils = new PhoneInfoUtils();
                }
            }
        }
        return phoneInfoUtils;
    }

    public String getModel() {
        // Copies Build.MODEL on first use; the getters below follow the same pattern, each with
        // its own field.
        if (StringUtils.stringIsEmpty(buildModel)) {
            buildModel = Build.MODEL;
        }
        return buildModel;
    }

    public String getBrand() {
        if (StringUtils.stringIsEmpty(buildBrand)) {
            buildBrand = Build.BRAND;
        }
        return buildBrand;
    }

    public String getBoard() {
        if (StringUtils.stringIsEmpty(buildBoard)) {
            buildBoard = Build.BOARD;
        }
        return buildBoard;
    }

    public String getFingerprint() {
        if (StringUtils.stringIsEmpty(buildFingerprint)) {
            buildFingerprint = Build.FINGERPRINT;
        }
        return buildFingerprint;
    }

    public String getSerial() {
        if (StringUtils.stringIsEmpty(buildSerial)) {
            buildSerial = Build.SERIAL;
        }
        return buildSerial;
    }

    public String getManufacturer() {
        if (StringUtils.stringIsEmpty(buildManufacturer)) {
            buildManufacturer = Build.MANUFACTURER;
        }
        return buildManufacturer;
    }

    public String getProduct() {
        if (StringUtils.stringIsEmpty(buildProduct)) {
            buildProduct = Build.PRODUCT;
        }
        return buildProduct;
    }

    public String getDevice() {
        if (StringUtils.stringIsEmpty(buildDevice)) {
            buildDevice = Build.DEVICE;
        }
        return buildDevice;
    }

    public String getUa() {
        // Same double-checked pattern as getInstance, but locking on this instance.
        if (this.ua == null) {
            synchronized (this) {
                if (this.ua == null) {
                    try {
                        // a WebView can only be created on the main thread
                        if (Looper.myLooper() != Looper.getMainLooper()) {
                            // This fallback is stored, so a later call from the main thread still
                            // returns "android" rather than a WebView user-agent.
                            this.ua = "android";
                        } else {
                            // The WebView is only created to read its default user-agent string,
                            // then destroyed, and the lock ensures at most one is created.
                            WebView webView = new WebView(KyzhSdk.Kyzhcontext);
                            WebSettings settings = webView.getSettings();
                            this.ua = settings.getUserAgentString();
                            webView.destroy();
                        }
                    } catch (Exception e) {
                        // Any failure while creating or reading the WebView also falls back to
                        // "android", stored the same way.
                        e.printStackTrace();
                        this.ua = "android";
                    }
                }
            }
        }
        return ua;
    }

}
