/*
 * Receives the guest account after the user presses the guest dialog's button.
 */
package com.tellerel.sdk2.listener;

import com.tellerel.sdk2.beans.AccountLogin;

public interface GuestLoginListener {
    /**
     * @param account 服务器创建的游客账号
     */
    void login(AccountLogin account);
}
