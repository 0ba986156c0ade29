/*
 * Reports whether a user is logged in, along with the id of the user the report came from. The
 * constructor takes userId, isLogin, fromUserId in that order, and the no-argument form leaves
 * both ids 0 and the flag false.
 */
package com.telvetia.media.common.model.model.mediamanager;

public class LoginStatus {

    private int fromUserId;
    private boolean isLogin;
    private int userId;

    public LoginStatus() {
    }

    public int getFromUserId() {
        return this.fromUserId;
    }

    public int getUserId() {
        return this.userId;
    }

    public boolean isLogin() {
        return this.isLogin;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setLogin(boolean login) {
        this.isLogin = login;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public LoginStatus(int userId, boolean isLogin, int fromUserId) {
        this.userId = userId;
        this.isLogin = isLogin;
        this.fromUserId = fromUserId;
    }

}
