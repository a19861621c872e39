/*
 * Receives the result of a player level change as one string.
 */
package com.weldatra.open;

public interface ChangePlayerLevelCallback {
	void callback(String result);
}
