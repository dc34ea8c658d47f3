/*
 * Host contract for the welcome step: it shows messages and starts the setup flow.
 */
package com.bradator.mobileinternet;

public interface WelcomeCallback extends MessageListener {
    void onLetsGo();
}
