/*
 * Drives MobileInternetSetupActivity through Phone the way a user would. Each test first sets the
 * SIM and network with Phone.setUp and starts the activity. After every click it calls
 * Phone.settle, so background loads and main-looper work have finished before anything is
 * asserted. Server traffic is checked with Phone.records, which only returns request lines written
 * after setUp, so one test never sees another test's requests. letsGo and confirmPro build the
 * shared prefixes: the welcome step, then choosing and confirming a setting to reach the
 * phone-number step.
 */
package com.bradator.mobileinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.bradator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import apn.AppState;

/**
 * The over-the-air setup as a user meets it, from the welcome step to the done screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaSetupTest {

    /**
     * Uses the same code for the SIM and the network operator, then starts the app and taps the
     * welcome button. The settle after start lets the start-up check and load finish. The settle
     * after the click lets the next list or step appear before the caller looks at it.
     */
    private static MobileInternetSetupActivity letsGo(String country, String operator) {
        Phone.setUp(country, operator, operator);
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();
        activity.findViewById(R.id.btnLetsGo).performClick();
        Phone.settle();
        return activity;
    }

    /** Chooses Nordtel's Pro setting and confirms it, which shows the phone-number step. */
    private static MobileInternetSetupActivity confirmPro() {
        MobileInternetSetupActivity activity = letsGo("dk", "23801");
        // Choosing by list text only works if the subscription list is on screen; letsGo leaves it
        // there for a code with a single operator.
        Phone.choose(activity, "Pro");
        Phone.settle();
        activity.findViewById(R.id.btnYes).performClick();
        Phone.settle();
        return activity;
    }

    /**
     * The start makes exactly one OTA check. It carries the IMEI, the current AppState.token as
     * tag and the SIM operator code as numeric. The start then loads only the operators listed for
     * that code, which is one here.
     */
    @Test
    public void startChecksOtaAndLoadsTheOperatorsOfTheSimNetwork() {
        Phone.setUp("dk", "23801", "23801");
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();

        assertTrue(activity.findViewById(R.id.btnLetsGo).isShown());
        // The recorded line is host, path and raw query, exactly as the server appends it, so the
        // order of the query parameters is part of what is expected.
        assertEquals(Arrays.asList("ics.apnconfig.example/imei_detection.php?imei=" + Phone.IMEI + "&tag=" + AppState.token
                + "&numeric=23801"), Phone.records("imei_detection"));
        assertEquals("[Nordtel]", activity.getOperatorList().getApns().toString());
    }

    /**
     * With one operator for the code, the operator list is skipped and that operator's settings
     * are shown at once.
     */
    @Test
    public void letsGoWithOneOperatorSelectsIt() {
        MobileInternetSetupActivity activity = letsGo("dk", "23801");

        assertEquals(Arrays.asList("Internet", "Pro"), Phone.entries(activity));
        assertTrue(Phone.screen(activity).contains("Choose your subscription"));
    }

    /**
     * With several operators for the code, the list gains an OTHER entry. Choosing it lists every
     * operator of the country, including the one whose code differs from this SIM's.
     */
    @Test
    public void severalOperatorsAreListedAndOtherLoadsTheWholeCountry() {
        MobileInternetSetupActivity activity = letsGo("dk", "23802");
        assertEquals(Arrays.asList("Bluenet", "Budget Mobil", "OTHER"), Phone.entries(activity));

        Phone.choose(activity, "OTHER");
        Phone.settle();
        assertEquals(Arrays.asList("Nordtel", "Bluenet", "Budget Mobil"), Phone.entries(activity));
    }

    /**
     * Rotating re-creates the activity from its saved state. The confirmation is expected not to
     * survive this, so the flow starts again at the welcome step.
     */
    @Test
    public void turningThePhoneOnTheConfirmationStartsTheSetupAgain() {
        MobileInternetSetupActivity activity = letsGo("dk", "23802");
        Phone.choose(activity, "Bluenet");
        Phone.settle();
        assertTrue(activity.findViewById(R.id.btnYes).isShown());

        // Later lookups must use the activity returned here, because the recreate replaces the old
        // object.
        activity = Phone.rotate();
        Phone.settle();
        assertTrue(activity.findViewById(R.id.btnLetsGo).isShown());
    }

    /**
     * hold makes Phone queue the app's background tasks instead of running them. Queued tasks are
     * not counted as pending, so the settle below returns while the load is still held and the
     * loading dialog is up.
     */
    @Test
    public void letsGoDuringTheLoadShowsTheLoadingDialogUntilItEnds() {
        Phone.setUp("dk", "23802", "23802");
        Phone.hold();
        MobileInternetSetupActivity activity = Phone.start();
        activity.findViewById(R.id.btnLetsGo).performClick();
        Phone.settle();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Phone.screen(activity).contains("Loading…"));

        // release hands the queued tasks to threads. The following settle waits for them and for
        // the dialog to be dismissed.
        Phone.release();
        Phone.settle();
        assertFalse(loading.isShowing());
        assertEquals(Arrays.asList("Bluenet", "Budget Mobil", "OTHER"), Phone.entries(activity));
    }

    /**
     * A code whose only operator has a single setting skips both lists and opens the confirmation
     * directly.
     */
    @Test
    public void oneSettingGoesStraightToConfirmation() {
        MobileInternetSetupActivity activity = letsGo("se", "24001");

        assertTrue(Phone.screen(activity).contains("Set up mobile internet for Svea Mobil Internet in Sweden?"));
    }

    /**
     * No returns to the welcome step, not to the subscription list it came from.
     */
    @Test
    public void noOnTheConfirmationGoesBack() {
        MobileInternetSetupActivity activity = letsGo("dk", "23801");
        Phone.choose(activity, "Pro");
        Phone.settle();
        assertTrue(Phone.screen(activity).contains("Set up mobile internet for Nordtel Pro in Denmark?"));

        activity.findViewById(R.id.btnNo).performClick();
        Phone.settle();
        assertTrue(activity.findViewById(R.id.btnLetsGo).isShown());
    }

    /**
     * Yes keeps the chosen internet setting and the operator's MMS setting. It then prefills the
     * number step: the number field shows the line-1 number that Phone.setUp sets, 12345678.
     */
    @Test
    public void yesSavesTheSettingWithItsMmsAndAsksForThePhoneNumber() {
        MobileInternetSetupActivity activity = confirmPro();

        assertTrue(activity.getSelectedSetting().getEntries().toString().contains("apn=pro.nordtel.dk"));
        assertTrue(activity.getOperatorSelection().getMmsSettings().get(0).toString().equals("MMS"));
        assertTrue(((apn.ApnSetting) activity.getOperatorSelection().getMmsSettings().get(0)).getEntries().toString()
                .contains("mmsc=http://mms.nordtel.dk/mmsc"));
        assertEquals("+45", ((EditText) activity.findViewById(R.id.txtPrefix)).getText().toString());
        assertEquals("12345678", ((EditText) activity.findViewById(R.id.txtPhoneNo)).getText().toString());
    }

    /**
     * The confirm button is re-checked on every edit. A prefix without a leading + or 00 disables
     * it, as 45 does; 0045 enables it. A five-digit number is too short, while six digits enable
     * it again.
     */
    @Test
    public void confirmFollowsThePrefixAndNumberRules() {
        MobileInternetSetupActivity activity = confirmPro();
        EditText prefix = activity.findViewById(R.id.txtPrefix);
        EditText number = activity.findViewById(R.id.txtPhoneNo);

        prefix.setText("45");
        assertFalse(activity.findViewById(R.id.btnConfirmPhoneNo).isEnabled());
        prefix.setText("0045");
        assertTrue(activity.findViewById(R.id.btnConfirmPhoneNo).isEnabled());
        number.setText("12345");
        assertFalse(activity.findViewById(R.id.btnConfirmPhoneNo).isEnabled());
        number.setText("123456");
        assertTrue(activity.findViewById(R.id.btnConfirmPhoneNo).isEnabled());
    }

    /**
     * The tag is read before the click, so the request must carry the token as it stood at that
     * moment. The msisdn joins the prefix, with + written as 00, to the number: +45 and 12345678
     * give 004512345678.
     */
    @Test
    public void confirmingSendsTheSettingOnceWithin400Seconds() {
        MobileInternetSetupActivity activity = confirmPro();
        String tag = AppState.token;

        activity.findViewById(R.id.btnConfirmPhoneNo).performClick();
        Phone.settle();
        assertTrue(Phone.screen(activity).contains("Settings sent"));
        assertEquals(Arrays.asList("ics.apnconfig.example/setting_sender.php?settingId=3102&imei=" + Phone.IMEI
                + "&msisdn=004512345678&mmsSettingId=3103&tag=" + tag), Phone.records("setting_sender"));

        // Going back and confirming again must not send a second request. The app shows the
        // already-sent text instead, and the record count stays at one.
        activity.onBackPressed();
        Phone.settle();
        activity.findViewById(R.id.btnConfirmPhoneNo).performClick();
        Phone.settle();
        assertTrue(Phone.screen(activity).contains("Settings already sent"));
        assertEquals(1, Phone.records("setting_sender").size());

        // Phone.started skips the other activities started so far until it reaches the
        // manual-setup one.
        activity.findViewById(R.id.lblStartManualSetup).performClick();
        assertNotNull(Phone.started(ActivityManualSetup.class));
    }

    @Test
    public void theSettingsMessageIsLoggedAndTheNewApnCompletesTheSetup() {
        MobileInternetSetupActivity activity = confirmPro();
        activity.findViewById(R.id.btnConfirmPhoneNo).performClick();
        Phone.settle();
        String tag = AppState.token;
        // The app started a watching service on sending. Its intent is taken here so the service
        // can be built with the app's own extras and started by hand.
        Intent watcher = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(OTASMSService.class, watcher).create().startCommand(0, 1);

        // The push carries no body; only its action and MIME type are used to reach the app's
        // receiver.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")
                .setType("application/vnd.wap.connectivity-wbxml"));
        // waitFor polls the records file, running the main looper between looks, until the log
        // request is there.
        Phone.waitFor("the OTA log", () -> Phone.records("otaRecLog").size() == 1);
        assertEquals("ics.apnconfig.example/otaRecLog.php?imei=" + Phone.IMEI + "&msisdn=004512345678&tag=" + tag,
                Phone.records("otaRecLog").get(0));
        assertNotNull(Phone.started(ActivityConfigurationReceived.class));

        // Saving only after the watcher has made one look lets the new APN show up as a change
        // between two of its looks, not as the value it started from.
        Phone.awaitApnWatch();
        // This name matches the APN of the setting confirmed earlier.
        Phone.saveApn("pro.nordtel.dk");
        Intent done = Phone.awaitStart(ActivityConfigurationCompleted.class);

        // Built from the started intent, so the completion screen gets the extras the app passed
        // to it.
        ActivityConfigurationCompleted completed = Robolectric.buildActivity(ActivityConfigurationCompleted.class, done)
                .setup().get();
        completed.findViewById(R.id.btnClose).performClick();
        assertTrue(completed.isFinishing());
    }
}
