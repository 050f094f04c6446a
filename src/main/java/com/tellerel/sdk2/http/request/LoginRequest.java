/*
 * Sends the SDK's login and registration requests and applies each server reply to shared session
 * state. Every method except preLogin builds a string map of request fields plus a time, an app id
 * and a sign from RequestUtils. That map is serialized to JSON, encrypted with
 * RequestUtils.aesEcb, and passed with an endpoint to NetCon.HttpQuery().loginResult. preLogin
 * instead signs a plain map itself and hands it to preLogon. Replies arrive asynchronously in
 * Retrofit callbacks; on code 1, all methods except guestLogin copy token, uid and the ID-card
 * flag into static KyzhSpDatas fields and persist the token and uid with SPUtils. After that, each
 * method either reports a boolean to a listener, notifies KyzhLib.accountListener, opens an ID
 * verification view, or finishes the Activity.
 */
package com.tellerel.sdk2.http.request;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.beans.AccountLogin;
import com.tellerel.sdk2.beans.Code;
import com.tellerel.sdk2.http.KyzhHttpUrl;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.init.KyzhLib;
import com.tellerel.sdk2.listener.FinishActivityListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.LoginListener;
import com.tellerel.sdk2.listener.NoticeListener;
import com.tellerel.sdk2.manager.HeartBeatManager;
import com.tellerel.sdk2.utils.DialogUtils;
import com.tellerel.sdk2.utils.RequestUtils;
import com.tellerel.sdk2.utils.SPUtils;
import com.tellerel.sdk2.utils.ToastUtils;
import com.tellerel.sdk2.utils.ValueUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录相关
 */
public class LoginRequest {
    /**
     * 平台账号登录
     *
     * @param userName 用户名
     * @param passwd   密码
     */
    public static void accountLogin(final Context context, String userName, String passwd, final LoginListener listener) {
        // The loading dialog stays up until a callback dismisses it; both callbacks below call
        // dismissLoadingDialog before anything else can return.
        DialogUtils.loadingStart(context, "正在登录,请稍候......");
        Map<String, String> param = new HashMap<>();
        param.put("user_name", userName);
        param.put("passwd", passwd);
        param.put("time", RequestUtils.getTime());
        param.put("appid", ValueUtils.getAppid(context));
        // The sign is computed over user name, password and app id only, in that order; the time
        // field is sent but is not passed to getHttpSign here.
        param.put("sign", RequestUtils.getHttpSign(userName, passwd, ValueUtils.getAppid(context)));
        String json = JSONObject.toJSONString(param);
        // The whole JSON string is encrypted into one string, which goes to loginResult together
        // with the endpoint.
        String requestJson = RequestUtils.aesEcb(json);
        // enqueue runs asynchronously, so this method returns at once and the caller learns the
        // outcome only through listener.login.
        NetCon.HttpQuery().loginResult(KyzhHttpUrl.accountLogin, requestJson).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                // The click event is reported before the body is checked, so it is sent for every
                // HTTP response, including error replies.
                EventTrackRequest.reportLoginPageClickEvent("其他登录方式弹窗", "进入游戏");
                DialogUtils.dismissLoadingDialog();
                // Retrofit leaves body() null for unsuccessful HTTP statuses, so those count as a
                // failed login.
                if (response.body() == null) {
                    listener.login(false);
                    return;
                }
                Code<AccountLogin> code = response.body();
                // Code 1 is the only success value; any other code shows the server's message and
                // reports false.
                if (code.code == 1) {
                    // TOKEN and PRE_TOKEN get the same value; only PRE_TOKEN and UID are written
                    // to preferences, and preLogin later reads KYZH_PRE_TOKEN back to log in
                    // without credentials.
                    KyzhSpDatas.TOKEN = code.data.token;
                    KyzhSpDatas.PRE_TOKEN = code.data.token;
                    SPUtils spUtils = new SPUtils(context);
                    KyzhSpDatas.UID = code.data.login_uid;
                    // Only an idcard_verify of 1 sets IDCARD_VERIFY to true; 0 or any other number
                    // gives false, and showVerify mirrors it.
                    KyzhSpDatas.IDCARD_VERIFY = code.data.idcard_verify == 1;
                    KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY;
                    spUtils.putString(SPUtils.KYZH_PRE_TOKEN, KyzhSpDatas.PRE_TOKEN);
                    spUtils.putString(SPUtils.KYZH_UID, KyzhSpDatas.UID);
                    // The listener receives true only after the static fields and preferences are
                    // updated, so it can read them right away.
                    listener.login(true);
                } else {
                    ToastUtils.showL(context, code.message);
                    listener.login(false);
                }
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                // A transport failure shows no message here; the caller only receives false.
                DialogUtils.dismissLoadingDialog();
                listener.login(false);
            }
        });
    }

    /**
     * 游客登录
     *
     * @param context  上下文
     * @param listener 游客登录回调监听
     */
    public static void guestLogin(final Activity context, final GuestLoginListener listener) {
        DialogUtils.loadingStart(context, "正在登录,请稍候......");
        Map<String, String> param = new HashMap<>();
        // The channel id is sent as member_id, and the sign covers the channel id and the app id.
        param.put("member_id", KyzhSpDatas.CHANNEL_ID);
        param.put("time", RequestUtils.getTime());
        param.put("appid", ValueUtils.getAppid(context));
        param.put("sign", RequestUtils.getHttpSign(KyzhSpDatas.CHANNEL_ID, ValueUtils.getAppid(context)));
        String json = JSONObject.toJSONString(param);
        String requestJson = RequestUtils.aesEcb(json);
        NetCon.HttpQuery().loginResult(KyzhHttpUrl.guestLogin, requestJson).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    // Guest failures only show a toast; the GuestLoginListener is not called on
                    // any failure path in this method.
                    ToastUtils.showL(context, "登录失败");
                    return;
                }
                Code<AccountLogin> code = response.body();
                if (response.body().code == 1) {
                    // Nothing is stored in KyzhSpDatas here; the returned AccountLogin and the
                    // listener are handed to the guest login view, which continues from there.
                    DialogUtils.showGuestLoginView(context, response.body().data, listener);
                } else {
                    ToastUtils.showL(context, code.message);
                }
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                // The throwable's localized message is shown to the user as is.
                ToastUtils.showL(context, t.getLocalizedMessage());
            }
        });
    }

    /**
     * 短信登录
     *
     * @param context   上下文
     * @param phone     手机号
     * @param smsCode   验证码
     * @param sessionId sessionId
     */
    public static void smsLogin(final Activity context, final String phone, final String smsCode, final String sessionId) {
        // Phone, code and session id are checked in that order; the first empty one stops with a
        // toast before the loading dialog is shown. TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showL(context, "手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtils.showL(context, "验证码不能为空");
            return;
        }
        // The toast asks the user to request a code first; the session id from that request is
        // required here.
        if (TextUtils.isEmpty(sessionId)) {
            ToastUtils.showL(context, "请获取验证码");
            return;
        }
        DialogUtils.loadingStart(context, "正在登录,请稍候......");
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        param.put("code", smsCode);
        param.put("sessionid", sessionId);
        param.put("member_id", KyzhSpDatas.CHANNEL_ID);
        param.put("time", RequestUtils.getTime());
        param.put("appid", ValueUtils.getAppid(context));
        // The sign covers phone, session id, code, app id and channel id, in that argument order.
        param.put("sign", RequestUtils.getHttpSign(phone, sessionId, smsCode, ValueUtils.getAppid(context), KyzhSpDatas.CHANNEL_ID));
        String json = JSONObject.toJSONString(param);
        String requestJson = RequestUtils.aesEcb(json);
        NetCon.HttpQuery().loginResult(KyzhHttpUrl.phoneLogin, requestJson).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                EventTrackRequest.reportLoginPageClickEvent("其他登录方式弹窗", "进入游戏");
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(context, "登录失败");
                    return;
                }
                // On success the same shared fields as in accountLogin are set, then the flow
                // splits on the token and the verification flag.
                if (response.body().code == 1) {
                    KyzhSpDatas.TOKEN = response.body().data.token;
                    KyzhSpDatas.PRE_TOKEN = response.body().data.token;
                    KyzhSpDatas.IDCARD_VERIFY = response.body().data.idcard_verify == 1;
                    KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY;
                    SPUtils spUtils = new SPUtils(context);
                    KyzhSpDatas.UID = response.body().data.login_uid;
                    ToastUtils.showL(context, "登录成功");
                    spUtils.putString(SPUtils.KYZH_PRE_TOKEN, KyzhSpDatas.PRE_TOKEN);
                    spUtils.putString(SPUtils.KYZH_UID, KyzhSpDatas.UID);
                    // A non-empty verified token reports success, starts the heartbeat and
                    // finishes the Activity. A non-empty unverified token opens ID verification
                    // and leaves the Activity open. An empty token reports an error through
                    // accountListener, then finishes.
                    if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                        if (KyzhSpDatas.IDCARD_VERIFY) {
                            if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                KyzhLib.accountListener.error("登录失败");
                            } else {
                                KyzhSpDatas.USERNAME = response.body().data.user_name;
                                KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                // The heartbeat is started only after accountListener.success has
                                // been called.
                                HeartBeatManager.getInstance().startHeartBeat(0);
                            }
                            // The Activity is finished whichever inner branch ran.
                            context.finish();
                        } else {
                            // The verification fragment is used when the Activity implements
                            // FinishActivityListener, and a dialog otherwise; accountListener is
                            // not called on this path.
                            if (context instanceof FinishActivityListener) {
                                ((FinishActivityListener) context).showVerifyFragment();
                            } else {
                                DialogUtils.showVerify(context);
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                            KyzhLib.accountListener.error("登录失败");
                        } else {
                            KyzhSpDatas.USERNAME = response.body().data.user_name;
                            KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                        }
                        context.finish();

                    }
                } else {
                    ToastUtils.showL(context, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                // The exception dialog shows the throwable's text; accountListener is not called
                // on failure.
                DialogUtils.showExceptionDialog(context, "UnKnown", t.toString(), null);
            }
        });
    }

    /**
     * 账号注册
     *
     * @param context    上下文
     * @param userName   用户名
     * @param password   密码
     * @param repassword 第二次输入密码
     */
    public static void accountRegister(final Activity context, String userName, String password, String repassword, final NoticeListener noticeListener) {
        // String.isEmpty throws on null, unlike TextUtils.isEmpty, so all three arguments must be
        // non-null.
        if (userName.isEmpty() || password.isEmpty() || repassword.isEmpty()) {
            ToastUtils.showL(context, "请检查是否有未填写的项");
            return;
        }
        // TextUtils.equals compares contents; the two passwords must match before anything is
        // sent.
        if (!TextUtils.equals(password, repassword)) {
            ToastUtils.showL(context, "两次输入密码不一致");
            return;
        }
        DialogUtils.loadingStart(context, "正在登录,请稍候......");
        Map<String, String> param = new HashMap<>();
        param.put("user_name", userName);
        param.put("passwd", password);
        param.put("repasswd", repassword);
        param.put("member_id", KyzhSpDatas.CHANNEL_ID);
        param.put("time", RequestUtils.getTime());
        param.put("appid", ValueUtils.getAppid(context));
        // The sign covers user name, both passwords, app id and channel id.
        param.put("sign", RequestUtils.getHttpSign(userName, password, repassword, ValueUtils.getAppid(context), KyzhSpDatas.CHANNEL_ID));
        String json = JSONObject.toJSONString(param);
        String requestJson = RequestUtils.aesEcb(json);
        // Registration expects the same AccountLogin reply as login, and a successful registration
        // logs the user in directly.
        NetCon.HttpQuery().loginResult(KyzhHttpUrl.accountRegister, requestJson).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                EventTrackRequest.reportLoginPageClickEvent("其他登录方式弹窗", "进入游戏");
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(context, "登录失败");
                    return;
                }
                if (response.body().code == 1) {
                    KyzhSpDatas.TOKEN = response.body().data.token;
                    KyzhSpDatas.PRE_TOKEN = response.body().data.token;
                    KyzhSpDatas.IDCARD_VERIFY = response.body().data.idcard_verify == 1;
                    KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY;
                    KyzhSpDatas.UID = response.body().data.login_uid;
                    SPUtils spUtils = new SPUtils(context);
                    ToastUtils.showL(context, "登录成功");
                    spUtils.putString(SPUtils.KYZH_PRE_TOKEN, KyzhSpDatas.PRE_TOKEN);
                    spUtils.putString(SPUtils.KYZH_UID, KyzhSpDatas.UID);
                    if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                        if (KyzhSpDatas.IDCARD_VERIFY) {
                            if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                KyzhLib.accountListener.error("登录失败");
                            } else {
                                KyzhSpDatas.USERNAME = response.body().data.user_name;
                                KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                                HeartBeatManager.getInstance().startHeartBeat(0);
                            }
                            context.finish();
                        } else {
                            if (context instanceof FinishActivityListener) {
                                ((FinishActivityListener) context).showVerifyFragment();
                            } else {
                                DialogUtils.showVerify(context);
                            }
                            // noticeListener.success is called only on this unverified path, after
                            // the verification view opens; the other success paths finish the
                            // Activity without calling it.
                            noticeListener.success();
                        }
                    } else {
                        if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                            KyzhLib.accountListener.error("登录失败");
                        } else {
                            KyzhSpDatas.USERNAME = response.body().data.user_name;
                            KyzhLib.accountListener.success(KyzhSpDatas.TOKEN, KyzhSpDatas.UID);
                            HeartBeatManager.getInstance().startHeartBeat(0);
                        }
                        context.finish();
                    }
                } else {
                    // The server message goes both to noticeListener.error and to a toast.
                    noticeListener.error(response.body().message);
                    ToastUtils.showL(context, response.body().message);
                }
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                // noticeListener.error receives the throwable's toString before the dialog is
                // dismissed.
                noticeListener.error(t.toString());
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(context, "UnKnown", t.toString(), null);
            }
        });
    }

    /**
     * 通过用户id登录
     *
     * @param context 上下文
     * @param uid     用户id
     */
    public static void appLogin(final Activity context, String uid, LoginListener listener) {
        DialogUtils.loadingStart(context, "正在登录,请稍候......");
        Map<String, String> param = new HashMap<>();
        // Logs in by uid alone; the sign covers uid and app id, while member_id is sent but not
        // signed.
        param.put("uid", uid);
        param.put("time", RequestUtils.getTime());
        param.put("appid", ValueUtils.getAppid(context));
        param.put("member_id", KyzhSpDatas.CHANNEL_ID);
        param.put("sign", RequestUtils.getHttpSign(uid, ValueUtils.getAppid(context)));
        String json = JSONObject.toJSONString(param);
        String requestJson = RequestUtils.aesEcb(json);
        NetCon.HttpQuery().loginResult(KyzhHttpUrl.appLogin, requestJson).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                DialogUtils.dismissLoadingDialog();
                if (response.body() == null) {
                    ToastUtils.showL(context, "登录失败");
                    return;
                }
                if (response.body().code == 1) {
                    KyzhSpDatas.TOKEN = response.body().data.token;
                    KyzhSpDatas.PRE_TOKEN = response.body().data.token;
                    KyzhSpDatas.IDCARD_VERIFY = response.body().data.idcard_verify == 1;
                    KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY;
                    KyzhSpDatas.UID = response.body().data.login_uid;
                    SPUtils spUtils = new SPUtils(context);
                    spUtils.putString(SPUtils.KYZH_PRE_TOKEN, KyzhSpDatas.PRE_TOKEN);
                    spUtils.putString(SPUtils.KYZH_UID, KyzhSpDatas.UID);
                    // State is updated as in accountLogin, but the Activity is left open and the
                    // next step is up to the listener.
                    listener.login(true);
                } else {
                    ToastUtils.showL(context, response.body().message);
                    listener.login(false);
                }
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                DialogUtils.dismissLoadingDialog();
                // A failure both shows the exception dialog and reports false.
                DialogUtils.showExceptionDialog(context, "UnKnown", t.toString(), null);
                listener.login(false);
            }
        });
    }

    /**
     * 预登录，使用本地保存的token快速登录
     *
     * @param context  上下文
     * @param listener 登录回调监听
     */
    public static void preLogin(final Activity context, final LoginListener listener) {
        SPUtils spUtils = new SPUtils(context);
        // This reads the token saved by an earlier successful login, or null if none was saved; an
        // empty token is left out of the sign string below.
        String prelogonToken = spUtils.getString(SPUtils.KYZH_PRE_TOKEN, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("ct", "sdk");
        map.put("t", RequestUtils.getTime());
        // This uses KyzhSpDatas.APP_ID rather than ValueUtils.getAppid, and the map is sent to
        // preLogon without JSON encoding or encryption.
        map.put("appid", KyzhSpDatas.APP_ID);
        map.put("ac", "quick_login");
        map.put("token", prelogonToken);
        // 按key排序后拼接非空参数，加盐做两次md5得到签名
        String[] keys = new String[map.size()];
        map.keySet().toArray(keys);
        // Sorting the keys gives a fixed order for the sign string. For example, if the order is
        // ac, appid, ct, t, token and token is null, info becomes
        // ac=quick_login&appid=<id>&ct=sdk&t=<time>.
        KyzhBaseUrl.sort(keys);
        String info = "";
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (!TextUtils.isEmpty(map.get(key))) {
                // '&' is added only between entries, so there is no leading separator; entries
                // with empty values are skipped entirely rather than written as key=.
                if (info.length() > 0) {
                    info = info + "&";
                }
                info = info + key + "=" + map.get(key);
            }
        }
        // The salt is appended directly after the last pair, with no separator, before md5 is
        // applied twice.
        info = info + "YOUR_SIGN_SALT";
        String sign = RequestUtils.md5(RequestUtils.md5(info));
        // The sign is added after it is computed, so it is never part of its own input.
        map.put("sign", sign);
        NetCon.HttpQuery().preLogon(map).enqueue(new Callback<Code<AccountLogin>>() {
            @Override
            public void onResponse(Call<Code<AccountLogin>> call, Response<Code<AccountLogin>> response) {
                // preLogin shows no loading dialog, and this callback dismisses none.
                if (response.body() == null) {
                    ToastUtils.showL(context, "登录失败");
                    listener.login(false);
                    return;
                }
                if (response.body().code == 1) {
                    KyzhSpDatas.TOKEN = response.body().data.token;
                    KyzhSpDatas.PRE_TOKEN = response.body().data.token;
                    KyzhSpDatas.IDCARD_VERIFY = response.body().data.idcard_verify == 1;
                    KyzhSpDatas.showVerify = KyzhSpDatas.IDCARD_VERIFY;
                    SPUtils spUtils = new SPUtils(context);
                    KyzhSpDatas.UID = response.body().data.login_uid;
                    spUtils.putString(SPUtils.KYZH_PRE_TOKEN, KyzhSpDatas.PRE_TOKEN);
                    spUtils.putString(SPUtils.KYZH_UID, KyzhSpDatas.UID);
                    // Routing matches smsLogin, but results go to listener.login. The empty-token
                    // path calls accountListener.error and also reports false.
                    if (!TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                        if (KyzhSpDatas.IDCARD_VERIFY) {
                            if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                                KyzhLib.accountListener.error("登录失败");
                                listener.login(false);
                            } else {
                                ToastUtils.showL(context, "登录成功");
                                KyzhSpDatas.USERNAME = response.body().data.user_name;
                                listener.login(true);
                                HeartBeatManager.getInstance().startHeartBeat(0);
                            }
                            context.finish();
                        } else {
                            // On the unverified path the listener gets neither true nor false.
                            if (context instanceof FinishActivityListener) {
                                ((FinishActivityListener) context).showVerifyFragment();
                            } else {
                                DialogUtils.showVerify(context);
                            }
                        }
                    } else {
                        if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                            KyzhLib.accountListener.error("登录失败");
                            listener.login(false);
                        } else {
                            KyzhSpDatas.USERNAME = response.body().data.user_name;
                            listener.login(true);
                        }
                        context.finish();

                    }
                } else {
                    ToastUtils.showL(context, response.body().message);
                    listener.login(false);
                }
            }

            @Override
            public void onFailure(Call<Code<AccountLogin>> call, Throwable t) {
                // The listener gets false first; then the dialog is dismissed and the exception
                // dialog is shown.
                listener.login(false);
                DialogUtils.dismissLoadingDialog();
                DialogUtils.showExceptionDialog(context, "UnKnown", t.toString(), null);
            }
        });
    }
}
