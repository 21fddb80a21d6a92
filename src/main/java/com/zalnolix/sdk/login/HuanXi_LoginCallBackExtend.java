/*
 * Callback that subclasses implement to receive a logged-in user's token, id and name.
 */
package com.zalnolix.sdk.login;

public abstract class HuanXi_LoginCallBackExtend {

    abstract public void onUserLogin(String token ,String userId ,String username);
}
