/*
 * Shows SDK messages as toasts: showL uses the long duration, showCustomToast the short one with
 * zero offsets from the centre.
 */
package com.tellerel.sdk2.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
    public static void showL(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * SDK 界面的提示, 显示在屏幕中间
     */
    public static void showCustomToast(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
