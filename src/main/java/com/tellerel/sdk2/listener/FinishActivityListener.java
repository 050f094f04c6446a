/*
 * Implemented by LoginActivity, which answers with the real-name verification dialog.
 */
package com.tellerel.sdk2.listener;

public interface FinishActivityListener {
    /**
     * 账号未实名认证时显示认证界面
     */
    void showVerifyFragment();
}
