/*
 * Passes a click on the welcome button to the fragment's onLetsGoClicked, which forwards it to the
 * host.
 */
package com.bradator.mobileinternet;

import android.view.View;

class WelcomeClickListener implements View.OnClickListener {

    final WelcomeFragment fragment;

    WelcomeClickListener(WelcomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onLetsGoClicked(v);
    }
}
