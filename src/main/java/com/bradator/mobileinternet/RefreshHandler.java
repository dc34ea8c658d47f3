/*
 * Every message this handler receives asks the setup activity to maybe show its rating dialog; the
 * message content is not read.
 */
package com.bradator.mobileinternet;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {

    private MobileInternetSetupActivity activity;

    RefreshHandler(MobileInternetSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        this.activity.maybeShowRatingDialog();
        super.handleMessage(msg);
    }
}
