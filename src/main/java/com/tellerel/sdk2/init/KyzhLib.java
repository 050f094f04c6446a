/*
 * Starts login by storing the game's listener in a static field and opening LoginActivity from the
 * game's activity; a second call replaces the listener.
 */
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.content.Intent;

import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.ui.login.LoginActivity;

public class KyzhLib {
    /**
     * 登录结果回调给游戏
     */
    public static AccountListener accountListener;

    /**
     * 打开 SDK 登录界面
     */
    public static void login(Activity activity, AccountListener listener) {
        accountListener = listener;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
