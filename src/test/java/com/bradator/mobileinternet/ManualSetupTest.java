/*
 * Walks the setup into the manual screen and checks which values it fills in and which rows it
 * hides. It also checks that saving an APN with the matching name in the system editor leads to
 * the completed screen.
 */
package com.bradator.mobileinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bradator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The manual setup, when the operator takes no OTA (23802: the check answers 2).
 */
@RunWith(RobolectricTestRunner.class)
public class ManualSetupTest {

    /** Confirms the operator's one setting and opens the manual setup screen it leads to. */
    private static ActivityManualSetup confirm(String operator) {
        return confirm("dk", "23802", operator);
    }

    /** The same, on this SIM; a null operator is the network's only one, which is not listed. */
    private static ActivityManualSetup confirm(String country, String numeric, String operator) {
        Phone.setUp(country, numeric, numeric);
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();
        activity.findViewById(R.id.btnLetsGo).performClick();
        Phone.settle();
        // With a null operator, no choice is made.
        if (operator != null)
            Phone.choose(activity, operator);
        Phone.settle();
        activity.findViewById(R.id.btnYes).performClick();
        // Waits both for the operator's entries in SetupState and for the start of
        // ActivityManualSetup.
        Phone.waitFor("the manual setup screen", () -> !SetupState.getInstance().getOperator().getEntries().isEmpty()
                && Phone.started(ActivityManualSetup.class) != null);
        // A fresh instance is built here, without the intent of the recorded start.
        return Robolectric.buildActivity(ActivityManualSetup.class).setup().get();
    }

    /**
     * Returns null for a hidden field, so assertNull checks that a row is hidden, not that it is
     * empty.
     */
    private static String field(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view.isShown() ? view.getText().toString() : null;
    }

    @Test
    public void manualSetupShowsTheSettingsAndTheNewApnCompletesIt() {
        ActivityManualSetup manual = confirm("Bluenet");

        assertEquals("Internet settings for Bluenet", field(manual, R.id.lblOperatorSettings));
        assertEquals("bluenet", field(manual, R.id.txtIAPAPN));
        assertEquals("MMS settings for Bluenet", field(manual, R.id.mmsSettings));
        assertEquals("Bluenet MMS", field(manual, R.id.txtMMSAPNName));
        assertEquals("http://mms.bluenet.dk", field(manual, R.id.txtMMSMMSC));
        // No username and no MMS proxy are given, so those rows are hidden.
        assertNull(field(manual, R.id.txtIAPUsername));
        assertNull(field(manual, R.id.txtMMSProxy));

        manual.findViewById(R.id.btnGoToStep2).performClick();
        Phone.waitFor("the second step", () -> manual.findViewById(R.id.btnGoToAPN) != null);
        manual.findViewById(R.id.btnGoToAPN).performClick();
        // The second step's button opens the system APN editor.
        assertEquals(Settings.ACTION_APN_SETTINGS, shadowOf(manual).getNextStartedActivity().getAction());

        // Once the app watches the APN store, saving an APN with the operator's name starts the
        // completed screen.
        Phone.awaitApnWatch();
        Phone.saveApn("bluenet");
        Intent done = Phone.awaitStart(ActivityConfigurationCompleted.class);
        ActivityConfigurationCompleted completed = Robolectric.buildActivity(ActivityConfigurationCompleted.class, done)
                .setup().get();
        completed.findViewById(R.id.btnBrowseWeb).performClick();
        // The completed screen's buttons open the explanation page and then finish the screen.
        assertEquals("http://www.mobile-operator.example/how-does-it-work/",
                shadowOf(completed).getNextStartedActivity().getDataString());
        completed.findViewById(R.id.btnClose).performClick();
        assertTrue(completed.isFinishing());
    }

    @Test
    public void withoutAnMmsSettingTheMmsPartIsGoneAndEmptyRowsAreHidden() {
        ActivityManualSetup manual = confirm("Budget Mobil");

        assertEquals("web.budget.dk", field(manual, R.id.txtIAPAPN));
        // The proxy port is shown even though the proxy itself is hidden.
        assertEquals("8000", field(manual, R.id.txtIAPProxyPort));
        assertEquals("default,*", field(manual, R.id.txtIAPType));
        assertNull(field(manual, R.id.txtIAPProxy));
        assertNull(field(manual, R.id.txtIAPPassword));
        // Without an MMS setting, the heading and the MMS rows are gone.
        for (int id : new int[] { R.id.mmsSettings, R.id.mmsSettingsP1, R.id.mmsSettingsP6 })
            assertEquals(View.GONE, manual.findViewById(id).getVisibility());

        Phone.awaitApnWatch();
        Phone.saveApn("web.budget.dk");
        assertNotNull(Phone.awaitStart(ActivityConfigurationCompleted.class));
    }

    @Test
    public void anEmptyMmsValueHidesNoRowThatTheOperatorFills() {
        // A null operator confirms the network's only operator without a choice. Its rows stay
        // visible even though one MMS value is empty.
        ActivityManualSetup manual = confirm("se", "24002", null);

        assertEquals("internet.nova.se", field(manual, R.id.txtIAPAPN));
        assertEquals("10.0.0.7", field(manual, R.id.txtIAPProxy));
        assertEquals("http://mms.nova.se", field(manual, R.id.txtMMSMMSC));
    }

    @Test
    public void anApnWithAnotherNameDoesNotEndTheWait() {
        confirm("Bluenet");
        Phone.awaitApnWatch();

        // Another APN name does not complete the setup, even after six seconds; the matching name
        // then does.
        Phone.saveApn("internet.other");
        long changed = System.currentTimeMillis();
        Phone.waitFor("the next look at the APN", () -> System.currentTimeMillis() > changed + 6000);
        assertNull(Phone.started(ActivityConfigurationCompleted.class));

        Phone.saveApn("bluenet");
        assertNotNull(Phone.awaitStart(ActivityConfigurationCompleted.class));
    }
}
