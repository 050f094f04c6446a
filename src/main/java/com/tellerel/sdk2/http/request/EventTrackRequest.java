/*
 * Builds a click-event report from the current login state and hands it to NetCon.report, which
 * encrypts and posts it without reading the answer.
 */
package com.tellerel.sdk2.http.request;

import com.tellerel.sdk2.base.KyzhSpDatas;
import com.tellerel.sdk2.http.KyzhHttpUrl;
import com.tellerel.sdk2.http.NetCon;
import com.tellerel.sdk2.utils.RequestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 埋点上报, 结果不影响流程
 */
public class EventTrackRequest {
    /**
     * 登录页点击事件
     *
     * @param page  页面
     * @param event 事件
     */
    public static void reportLoginPageClickEvent(String page, String event) {
        Map<String, String> param = new HashMap<>();
        param.put("page", page);
        param.put("event", event);
        param.put("uid", KyzhSpDatas.UID);
        param.put("time", RequestUtils.getTime());
        param.put("appid", KyzhSpDatas.APP_ID);
        // The sign covers page, event and app id in that order; uid and time are sent but not
        // signed.
        param.put("sign", RequestUtils.getHttpSign(page, event, KyzhSpDatas.APP_ID));
        NetCon.report(KyzhHttpUrl.clickEvent, param);
    }
}
