/*
 * Keeps one repeating heartbeat per process. The lazily created singleton owns a daemon Timer
 * thread and at most one live TimerTask; each tick posts signed token, uid, time and app id
 * through NetCon.report, and the task cancels itself once KyzhSpDatas.TOKEN is empty.
 */
package com.tellerel.sdk2.manager;

import android.text.TextUtils;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.KyzhHttpUrl;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录后定时上报心跳
 */
public class HeartBeatManager {
    private static final long INTERVAL_SECONDS = 60;
    private static HeartBeatManager heartBeatManager;
    /**
     * A daemon thread, so a pending heartbeat never keeps the process alive; every task runs on
     * this one thread.
     */
    private final Timer timer = new Timer("kyzh-heartbeat", true);
    private TimerTask beat;

    private HeartBeatManager() {
    }

    public static synchronized HeartBeatManager getInstance() {
        if (heartBeatManager == null) {
            heartBeatManager = new HeartBeatManager();
        }
        return heartBeatManager;
    }

    /**
     * 重新开始心跳: delaySeconds 秒后第一次, 之后每 INTERVAL_SECONDS 秒一次, 没有 token 时停止
     */
    public synchronized void startHeartBeat(int delaySeconds) {
        // Cancelling the previous task first leaves only one beat running.
        if (beat != null) {
            beat.cancel();
        }
        // A new task is needed because a cancelled TimerTask cannot be scheduled again.
        beat = new TimerTask() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(KyzhSpDatas.TOKEN)) {
                    cancel();
                    return;
                }
                sendHeartBeat();
            }
        };
        // Fixed-delay schedule in milliseconds; the long multiply avoids int overflow, and a
        // negative delay throws. Example: startHeartBeat(5) sends at 5 s, then about every 60 s.
        timer.schedule(beat, delaySeconds * 1000L, INTERVAL_SECONDS * 1000L);
    }

    private void sendHeartBeat() {
        Map<String, String> param = new HashMap<>();
        param.put("token", KyzhSpDatas.TOKEN);
        param.put("uid", KyzhSpDatas.UID);
        param.put("time", RequestUtils.getTime());
        param.put("appid", KyzhSpDatas.APP_ID);
        param.put("sign", RequestUtils.getHttpSign(KyzhSpDatas.TOKEN, KyzhSpDatas.UID, KyzhSpDatas.APP_ID));
        NetCon.report(KyzhHttpUrl.heartBeat, param);
    }
}
