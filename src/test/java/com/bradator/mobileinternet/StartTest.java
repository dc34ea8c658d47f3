/*
 * Checks that a fresh start with a ready SIM settles on the welcome step, with the app name label
 * showing.
 */
package com.bradator.mobileinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bradator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheWelcomeStepUnderTheAppName() {
        Phone.setUp("dk", "23801", "23801");
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();

        // Checked first, so a missing button fails here rather than as a null pointer in the
        // visibility check below.
        assertNotNull(activity.findViewById(R.id.btnLetsGo));
        assertEquals("Mobile Internet Setup", ((TextView) activity.findViewById(R.id.lblAppName)).getText().toString());
        assertTrue(activity.findViewById(R.id.btnLetsGo).isShown());
    }
}
