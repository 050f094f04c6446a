/*
 * Reports only whether a login request succeeded, as true or false.
 */
package com.tellerel.sdk2.listener;

public interface LoginListener {
    void login(boolean success);
}
