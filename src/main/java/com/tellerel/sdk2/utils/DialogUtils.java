/*
 * Builds the SDK's dialogs: one loading dialog tracked in a static field, plus untracked alert
 * dialogs for errors, the guest account and real-name verification, each closed by its button.
 */
package com.tellerel.sdk2.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.listener.GuestLoginListener;

public class DialogUtils {
    private static ProgressDialog loadingDialog;

    /**
     * 同一时间只显示一个加载框
     */
    public static void loadingStart(Context context, String text) {
        // Dismissing first keeps at most one loading dialog on screen and drops the only reference
        // to the old one.
        dismissLoadingDialog();
        loadingDialog = new ProgressDialog(context);
        loadingDialog.setMessage(text);
        // The back key cannot close it, so callers must call dismissLoadingDialog when their
        // request ends.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            // Clearing the field makes a second call a no-op.
            loadingDialog = null;
        }
    }

    public static void showExceptionDialog(Activity activity, String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", listener)
                .show();
    }

    /**
     * 显示游客账号, 点击按钮后关闭并把账号交给 listener
     */
    public static void showGuestLoginView(Activity activity, final AccountLogin account, final GuestLoginListener listener) {
        // Not cancelable, so the account reaches the listener only through the button.
        new AlertDialog.Builder(activity)
                .setTitle("游客登录")
                .setMessage("游客账号: " + account.user_name)
                .setCancelable(false)
                .setPositiveButton("进入游戏", (dialog, which) -> listener.login(account))
                .show();
    }

    public static void showVerify(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("实名认证")
                .setMessage("根据国家规定, 该账号需完成实名认证后才能进入游戏")
                .setPositiveButton("确定", null)
                .show();
    }
}
