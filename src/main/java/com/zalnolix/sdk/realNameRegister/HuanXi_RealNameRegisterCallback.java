/*
 * Receives a real-name verification result together with its seq value.
 */
package com.zalnolix.sdk.realNameRegister;

public interface HuanXi_RealNameRegisterCallback {
	public void realNameRegisterCallback(int seq, HuanXi_RealNameBean result);
}
