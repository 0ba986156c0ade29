/*
 * Holds a login flag with two int user ids, userId and fromUserId; the no-argument constructor
 * leaves them false, 0 and 0, and the other sets all three in one call.
 */
package com.telvetia.media.common.model.mediamanager;

public class LoginStatus {
    private int userId;
    private boolean isLogin;
    private int fromUserId;

    public LoginStatus() {
    }

    public int getFromUserId() {
        return fromUserId;
    }

    public int getUserId() {
        return userId;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setFromUserId(int fromUserId) {
        this.fromUserId = fromUserId;
    }

    public void setLogin(boolean login) {
        isLogin = login;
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
