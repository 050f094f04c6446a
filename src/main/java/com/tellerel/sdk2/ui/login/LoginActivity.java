/*
 * Hosts the SDK login screen, starting on QuickRegisterFragment, and shows the real-name dialog
 * when login code calls showVerifyFragment.
 */
package com.tellerel.sdk2.ui.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tellerel.sdk2.listener.FinishActivityListener;
import com.tellerel.sdk2.ui.login.fragment.QuickRegisterFragment;
import com.tellerel.sdk2.utils.DialogUtils;

/**
 * SDK 登录界面, 由 KyzhLib.login 打开
 */
public class LoginActivity extends FragmentActivity implements FinishActivityListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack two screens.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new QuickRegisterFragment())
                    .commit();
        }
    }

    @Override
    public void showVerifyFragment() {
        DialogUtils.showVerify(this);
    }
}
