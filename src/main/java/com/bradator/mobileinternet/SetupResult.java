/*
 * Outcome of a setup attempt; ConnectionLogger reports SUCCESS as status "1" and the other value
 * as "0".
 */
package com.bradator.mobileinternet;

public enum SetupResult {
	SUCCESS, SOMETHING_WENT_WRONG
}
