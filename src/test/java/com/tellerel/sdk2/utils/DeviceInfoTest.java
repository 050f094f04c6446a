/*
 * Robolectric tests of the device fields that JsRespondUtils.getDevices puts in its JSON, and of
 * PhoneInfoUtils.getUa, which gives "android" when called off the main thread and the WebView user
 * agent on it.
 */
package com.tellerel.sdk2.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.webkit.WebView;

import com.tellerel.sdk2.SdkTestBase;
import com.tellerel.sdk2.base.KyzhSpDatas;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

public class DeviceInfoTest extends SdkTestBase {
    @Before
    public void forgetCachedUa() {
        // Nulls the static phoneInfoUtils field before each test, and again mid-test, so whatever
        // an earlier getUa call left there does not carry over.
        ReflectionHelpers.setStaticField(PhoneInfoUtils.class, "phoneInfoUtils", null);
    }

    @Test
    public void getDevicesGivesDeviceFields() throws Exception {
        ShadowBuild.setBrand("brand");
        ShadowBuild.setBoard("board");
        JSONObject devices = JsRespondUtils.getDevices();
        // No uid has been set yet, so account_id is left out; it appears once KyzhSpDatas.UID is
        // set below.
        assertFalse(devices.has("account_id"));
        assertEquals("brand", devices.getString("device_brand"));
        assertEquals(activity.getPackageName(), devices.getString("app_name"));
        String deviceId = devices.getString("xl_device_id");
        assertFalse(deviceId.isEmpty());
        // The same device id appears under three keys.
        assertEquals(deviceId, devices.getString("guestId"));
        assertEquals(deviceId, devices.getString("imei"));

        KyzhSpDatas.UID = "100001";
        devices = JsRespondUtils.getDevices();
        assertEquals("100001", devices.getString("account_id"));
        // The device id stays the same across calls.
        assertEquals(deviceId, devices.getString("xl_device_id"));
    }

    @Test
    public void getUaIsWebViewUserAgentOnMainThreadOnly() throws Exception {
        AtomicReference<String> offMain = new AtomicReference<>();
        // getUa runs on a separate thread. join makes the AtomicReference hold its result before
        // the check.
        Thread thread = new Thread(() -> offMain.set(PhoneInfoUtils.getInstance().getUa()));
        thread.start();
        thread.join();
        assertEquals("android", offMain.get());

        // Resets again so the main-thread call below does not get the "android" left by the thread
        // call.
        forgetCachedUa();
        assertEquals(new WebView(activity).getSettings().getUserAgentString(), PhoneInfoUtils.getInstance().getUa());
    }
}
