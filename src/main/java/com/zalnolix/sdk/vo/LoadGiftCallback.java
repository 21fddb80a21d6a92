/*
 * A single void callback with no arguments, so the notifier passes no data to the implementer.
 */
package com.zalnolix.sdk.vo;

public interface LoadGiftCallback {
	
	public void callback();

	
}
