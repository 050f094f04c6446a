/*
 * Success-or-message callback; the registration test reads the server's refusal through error.
 */
package com.tellerel.sdk2.listener;

public interface NoticeListener {
    void error(String msg);

    void success();
}
