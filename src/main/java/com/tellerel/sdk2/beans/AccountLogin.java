/*
 * Login answer data, filled from the server JSON by field name.
 */
package com.tellerel.sdk2.beans;

public class AccountLogin {
    public String token;
    public String login_uid;
    /**
     * 1 为已实名认证
     */
    public int idcard_verify;
    public String user_name;
}
