/*
 * Forwards every click to goToApn on the fragment's listener. The listener is read at click time,
 * so it must already have been set by the fragment's onAttach.
 */
package com.bradator.mobileinternet;

import android.view.View;

class ApnClickListener implements View.OnClickListener {

    final ApnSettingsFragment fragment;

    ApnClickListener(ApnSettingsFragment apnSettingsFragment) {
        this.fragment = apnSettingsFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.listener.goToApn();
    }
}
