/*
 * Exercises LoginRequest against the login server stub, one test per entry point: account, guest,
 * SMS, register, by-uid and saved-token logins. The login helper runs a request, waits until the
 * LoginListener answers and returns that answer. The game's listener is set directly on KyzhLib,
 * so tests can check which uid the game was given.
 */
package com.tellerel.sdk2.http.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.tellerel.sdk2.SdkTestBase;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.LoginListener;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import loginserver.LoginServerStub.Account;

public class LoginRequestTest extends SdkTestBase {
    /**
     * Null means no answer yet.
     */
    private final AtomicReference<Boolean> loggedIn = new AtomicReference<>();
    private final LoginListener listener = loggedIn::set;

    @Before
    public void listenAsGame() {
        KyzhLib.accountListener = gameListener;
    }

    private boolean login(Runnable request) throws InterruptedException {
        // Resetting first matters when one test logs in twice; otherwise the second wait would
        // pass on the old answer.
        loggedIn.set(null);
        request.run();
        waitFor(() -> loggedIn.get() != null);
        return loggedIn.get();
    }

    @Test
    public void accountLoginSavesTokenAndUidOrShowsServerMessage() throws Exception {
        Account account = server.addAccount("player1", "secret1");
        // A wrong password must fail and show the server's message as a toast.
        assertFalse(login(() -> LoginRequest.accountLogin(activity, "player1", "wrong", listener)));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());

        assertTrue(login(() -> LoginRequest.accountLogin(activity, "player1", "secret1", listener)));
        SPUtils spUtils = new SPUtils(activity);
        assertEquals(account.uid, KyzhSpDatas.UID);
        // Success must save the uid and token both in memory and in SharedPreferences, the token
        // under the pre-token key that preLogin reads later.
        assertEquals(account.uid, spUtils.getString(SPUtils.KYZH_UID, null));
        assertEquals(KyzhSpDatas.TOKEN, spUtils.getString(SPUtils.KYZH_PRE_TOKEN, null));
        // Login also reports a click event, which arrives asynchronously, hence the wait.
        waitFor(() -> server.events.contains("其他登录方式弹窗/进入游戏"));
    }

    @Test
    public void accountLoginFailsWithoutServer() throws Exception {
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so the request cannot connect.
        try (ServerSocket closed = new ServerSocket(0)) {
            KyzhBaseUrl.BASE_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        assertFalse(login(() -> LoginRequest.accountLogin(activity, "player1", "secret1", listener)));
    }

    @Test
    public void guestLoginShowsNameAndHandsAccountOn() throws Exception {
        AtomicReference<AccountLogin> guest = new AtomicReference<>();
        LoginRequest.guestLogin(activity, guest::set);
        // The account arrives only after the dialog's button is pressed, so the message is read
        // first and the button clicked next.
        waitFor(() -> shownDialog() != null);
        String shown = shadowOf(shownDialog()).getMessage().toString();
        shownDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> guest.get() != null);
        assertTrue(shown.contains(guest.get().user_name));
        // The name shown must be the name the server stored for that uid.
        assertEquals(guest.get().user_name, server.accountOfUid(guest.get().login_uid).name);
    }

    @Test
    public void smsLoginChecksFieldsThenLogsInAndStartsHeartbeat() throws Exception {
        // Each empty field is refused locally with its own toast, in the order phone, code,
        // session; no dialog at all means no loading dialog started.
        LoginRequest.smsLogin(activity, "", "123456", "session");
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        LoginRequest.smsLogin(activity, "13800000000", "", "session");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        LoginRequest.smsLogin(activity, "13800000000", "123456", "");
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // session[0] is passed as the session and session[1] as the code, as the calls below show.
        String[] session = server.sendSms("13800000000");
        LoginRequest.smsLogin(activity, "13800000000", "000000", session[0]);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginRequest.smsLogin(activity, "13800000000", session[1], session[0]);
        // Success must finish the activity, pass the uid to the game's listener and start a
        // heartbeat for it.
        waitFor(activity::isFinishing);
        assertEquals(KyzhSpDatas.UID, gameUid.get());
        assertEquals("13800000000", server.accountOfUid(gameUid.get()).name);
        waitFor(() -> server.heartBeats.contains(gameUid.get()));
    }

    @Test
    public void smsLoginOfUnverifiedAccountShowsVerifyView() throws Exception {
        // New accounts now come back unverified, so login must stop at the verification dialog
        // without telling the game or closing the activity.
        server.newAccountsVerified = false;
        String[] session = server.sendSms("13900000000");
        LoginRequest.smsLogin(activity, "13900000000", session[1], session[0]);
        waitFor(() -> shownDialog() != null);
        assertEquals("实名认证", shadowOf(shownDialog()).getTitle());
        assertNull(gameUid.get());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void accountRegisterLogsInNewNameAndRefusesTakenOne() throws Exception {
        AtomicReference<String> error = new AtomicReference<>();
        NoticeListener notice = new NoticeListener() {
            @Override
            public void error(String msg) {
                error.set(msg);
            }

            @Override
            public void success() {
            }
        };
        LoginRequest.accountRegister(activity, "newbie", "pw1234", "pw4321", notice);
        // Mismatched passwords are refused locally by toast before any request.
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        server.addAccount("taken", "pw1234");
        LoginRequest.accountRegister(activity, "taken", "pw1234", "pw1234", notice);
        waitFor(() -> error.get() != null);
        // A taken name reaches the NoticeListener with the server's message.
        assertEquals("已被注册", error.get());

        LoginRequest.accountRegister(activity, "newbie", "pw1234", "pw1234", notice);
        waitFor(activity::isFinishing);
        assertEquals("newbie", server.accountOfUid(gameUid.get()).name);
    }

    @Test
    public void appLoginByUid() throws Exception {
        Account account = server.addAccount("byuid", "pw1234");
        // An unknown uid must fail and a known one succeed.
        assertFalse(login(() -> LoginRequest.appLogin(activity, "no-such-uid", listener)));
        assertTrue(login(() -> LoginRequest.appLogin(activity, account.uid, listener)));
        assertEquals(account.uid, KyzhSpDatas.UID);
    }

    @Test
    public void preLoginWithSavedTokenOrNone() throws Exception {
        // No token is saved yet, so preLogin must fail here.
        assertFalse(login(() -> LoginRequest.preLogin(activity, listener)));
        Account account = server.addAccount("quick", "pw1234");
        assertTrue(login(() -> LoginRequest.accountLogin(activity, "quick", "pw1234", listener)));
        String savedToken = KyzhSpDatas.TOKEN;
        // Clearing UID in memory shows that preLogin restores it from the server's answer.
        KyzhSpDatas.UID = null;

        assertTrue(login(() -> LoginRequest.preLogin(activity, listener)));
        assertEquals(account.uid, KyzhSpDatas.UID);
        // preLogin must yield a new token rather than reuse the saved one, and close the activity.
        assertFalse(savedToken.equals(KyzhSpDatas.TOKEN));
        assertTrue(activity.isFinishing());
    }
}
