/*
 * Only a sign-out can be built here. A LoginResult made with new has loginOk 0, which reads as
 * signed in.
 */
package com.pellarel.player.bean;

/**
 * EventBus event of a camera-platform login change: loginOk 0 = signed in, anything else = signed
 * out.
 */
public class LoginResult {

    private int loginOk;

    public static LoginResult logout() {
        LoginResult result = new LoginResult();
        result.loginOk = 1;
        return result;
    }

    public int getLoginOk() {
        return loginOk;
    }
}
