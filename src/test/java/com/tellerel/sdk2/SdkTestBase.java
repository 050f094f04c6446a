/*
 * Base for the Robolectric tests. Before each test it points the SDK at a shared LoginServerStub,
 * clears login state and initialises the SDK with the test application. Its helpers open the login
 * screen the game launched, fill the quick-register form, find the shown alert, and spin the main
 * looper, where Retrofit answers arrive, until a condition holds.
 */
package com.tellerel.sdk2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.request.KyzhBaseUrl;
import com.tellerel.sdk2.init.KyzhSdk;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import loginserver.LoginServerStub;

/** Starts the SDK as a game does, against one login server stand-in per test run. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Static, so one server object is reused by every test in the JVM.
     */
    protected static LoginServerStub server;
    protected Activity activity;
    /** The uid that the game's AccountListener received. */
    protected final AtomicReference<String> gameUid = new AtomicReference<>();
    protected final AccountListener gameListener = new AccountListener() {
        @Override
        public void success(String token, String uid) {
            gameUid.set(uid);
        }

        @Override
        public void error(String msg) {
        }
    };

    @Before
    public void startSdk() throws Exception {
        if (server == null) {
            server = new LoginServerStub(0);
        }
        // Reset for each test because some tests switch new accounts to unverified.
        server.newAccountsVerified = true;
        // A changed BASE_URL makes NetCon rebuild its client, which undoes tests that aimed it at
        // a closed port.
        KyzhBaseUrl.BASE_URL = server.baseUrl();
        // Cleared so a token from an earlier test neither keeps a heartbeat running nor leaks into
        // the next login.
        KyzhSpDatas.TOKEN = null;
        KyzhSpDatas.UID = null;
        KyzhSdk.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The quick-register screen that KyzhLib.login opened from the game's activity. */
    protected static Activity openedLoginScreen(Activity game) {
        // Uses the intent that KyzhLib.login started from the game's activity, as the system
        // would.
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    protected static void fillAndEnter(Activity screen, String password, String confirm, boolean agree) {
        ((EditText) screen.findViewById(R.id.password_edit)).setText(password);
        ((EditText) screen.findViewById(R.id.password_confirm_edit)).setText(confirm);
        ((CheckBox) screen.findViewById(R.id.check_protocol)).setChecked(agree);
        screen.findViewById(R.id.enter_game).performClick();
    }

    /** The dialog on screen, unless it is the loading dialog. */
    protected static AlertDialog shownDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so without this check the loading dialog would come
        // back as the latest alert.
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    /** Runs the main looper, where the SDK's answers arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten-second limit; the assertion fails the test if the condition has not held by then.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs posted callbacks such as Retrofit answers; the short sleep lets the
            // network threads progress in between.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
