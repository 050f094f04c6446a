/*
 * Must run before other SDK calls: it keeps the application context, which outlives any activity,
 * and copies the app and channel ids from manifest meta-data.
 */
package com.tellerel.sdk2.init;

import android.content.Context;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.utils.ValueUtils;

/**
 * SDK 入口: 游戏启动时调用一次 init
 */
public class KyzhSdk {
    public static Context Kyzhcontext;

    public static void init(Context context) {
        Kyzhcontext = context.getApplicationContext();
        KyzhSpDatas.APP_ID = ValueUtils.getAppid(Kyzhcontext);
        KyzhSpDatas.CHANNEL_ID = ValueUtils.getMetaData(Kyzhcontext, "KYZH_CHANNEL_ID");
    }
}
