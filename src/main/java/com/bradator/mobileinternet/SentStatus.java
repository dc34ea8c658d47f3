/*
 * The two outcomes of sending the configuration; SentFragment uses them to choose which texts it
 * shows.
 */
package com.bradator.mobileinternet;

public enum SentStatus {
	SENT, ALREADY_SENT
}
