/*
 * Turns a click on the step-one button into goToStep2 on the fragment's listener. The listener is
 * read at click time, after onAttach has set it.
 */
package com.bradator.mobileinternet;

import android.view.View;

class InternetSettingsClickListener implements View.OnClickListener {
    final InternetSettingsFragment fragment;

    InternetSettingsClickListener(InternetSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.goToStep2();
    }
}
