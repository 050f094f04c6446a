/*
 * Example: the game's part of embedding the SDK. The README's example command runs it under
 * Robolectric against the login server stand-in (ExampleGameTest plays the user).
 */
package com.tellerel.example;

import android.app.Activity;
import android.os.Bundle;

import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.AccountListener;

public class ExampleGame extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KyzhSdk.init(this);
        KyzhLib.login(this, new AccountListener() {
            @Override
            public void success(String token, String uid) {
                System.out.println("login success: token=" + token + " uid=" + uid);
            }

            @Override
            public void error(String msg) {
                System.out.println("login error: " + msg);
            }
        });
    }
}
