/*
 * Keeps one CheckOrderInfoVo in a static field shared across the process; it is null until
 * assigned.
 */
package com.zalnolix.sdk.vo;

public class HuanXi_Cache {

	public static CheckOrderInfoVo orderInfoVo;

	public HuanXi_Cache() {

	}

}
