package com.bradator;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens: a support library FragmentActivity, so that each screen can host
 * fragments and dialog fragments.
 */
public abstract class FeatureActivity extends FragmentActivity {
}
