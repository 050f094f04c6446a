/*
 * Drives the quick-register screen opened by KyzhLib.login: the local checks on password length,
 * match and agreement, the show-password buttons of both fields, and the retry when the generated
 * SW name is already taken.
 */
package com.tellerel.sdk2.ui.login.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tellerel.sdk2.R;
import com.tellerel.sdk2.SdkTestBase;
import com.tellerel.sdk2.init.KyzhLib;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class QuickRegisterFragmentTest extends SdkTestBase {
    private Activity screen;

    @Before
    public void openScreen() {
        KyzhLib.login(activity, gameListener);
        screen = openedLoginScreen(activity);
    }

    @Test
    public void checksToastInOrderAndSendNothing() {
        // Checks run in the order length, match, agreement; each new fill fixes only the earlier
        // fault so the next message appears. Five characters is below the six minimum.
        fillAndEnter(screen, "12345", "54321", false);
        assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
        fillAndEnter(screen, "123456", "654321", false);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        fillAndEnter(screen, "123456", "123456", false);
        assertEquals("请同意用户协议和隐私策略", ShadowToast.getTextOfLatestToast());
        // No dialog at all means no loading dialog opened, so no request went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eyeButtonsAppearWithTextAndToggleMaskAndIcon() {
        int[][] fields = {{R.id.password_edit, R.id.show_password}, {R.id.password_confirm_edit, R.id.show_confirm}};
        for (int[] field : fields) {
            EditText edit = screen.findViewById(field[0]);
            ImageButton eye = screen.findViewById(field[1]);
            // Each eye button stays hidden while its field is empty and appears once text exists.
            assertEquals(View.GONE, eye.getVisibility());
            edit.setText("abc");
            assertEquals(View.VISIBLE, eye.getVisibility());
            eye.performClick();
            // The first click reveals the text with the show icon; the second masks it again with
            // the hide icon.
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, edit.getInputType());
            assertEquals(R.mipmap.ic_show_password, shadowOf(eye.getDrawable()).getCreatedFromResId());
            eye.performClick();
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, edit.getInputType());
            assertEquals(R.mipmap.ic_hide_password, shadowOf(eye.getDrawable()).getCreatedFromResId());
            edit.setText("");
            assertEquals(View.GONE, eye.getVisibility());
        }
    }

    @Test
    public void takenNameIsRetriedWithNewOne() throws Exception {
        long now = System.currentTimeMillis() / 1000L;
        // Occupies all twenty names SW plus second plus digit for this second and the next, so the
        // screen must keep retrying until a later second.
        for (long second = now; second <= now + 1; second++) {
            for (int digit = 0; digit < 10; digit++) {
                server.addAccount("SW" + second + digit, "taken1");
            }
        }
        fillAndEnter(screen, "secret12", "secret12", true);
        waitFor(() -> gameUid.get() != null);
        String name = server.accountOfUid(gameUid.get()).name;
        // Strips SW and the last digit to read the second back, which must lie past the taken
        // range; SW1234565 gives 123456.
        assertTrue(name, name.startsWith("SW") && Long.parseLong(name.substring(2, name.length() - 1)) > now + 1);
        assertTrue(screen.isFinishing());
    }
}
