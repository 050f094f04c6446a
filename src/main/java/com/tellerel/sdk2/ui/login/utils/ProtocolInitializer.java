/*
 * Lazily created process-wide singleton that fills the label beside the agreement checkbox.
 */
package com.tellerel.sdk2.ui.login.utils;

import android.widget.TextView;

/**
 * 协议勾选框旁的文字
 */
public class ProtocolInitializer {
    private static ProtocolInitializer protocolInitializer;

    private ProtocolInitializer() {
    }

    public static synchronized ProtocolInitializer getInstance() {
        if (protocolInitializer == null) {
            protocolInitializer = new ProtocolInitializer();
        }
        return protocolInitializer;
    }

    public void initProtocol(TextView view) {
        // Plain text only: the two agreement names carry no links or spans.
        view.setText("我已阅读并同意《用户协议》和《隐私政策》");
    }
}
