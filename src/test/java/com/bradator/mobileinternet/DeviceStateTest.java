/*
 * Drives MobileInternetSetupActivity through bad device states and checks the alert dialogs it
 * raises and what each button does. The helpers flush the main looper, click dialog buttons, fake
 * Wi-Fi state broadcasts and count the dialogs on screen. Most actions are followed by
 * Phone.settle before anything is checked.
 */
package com.bradator.mobileinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.bradator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * What the app does when the SIM, roaming, Wi-Fi or the signal is not right.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateTest {

    /**
     * Idles the main looper first, since the dialog may be posted rather than shown at once. It
     * then asserts that the newest alert dialog is showing with exactly this message.
     */
    private static AlertDialog dialogSaying(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /**
     * Clicks the button, then calls Phone.settle before the caller checks anything.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        Phone.settle();
    }

    /**
     * Sends the system Wi-Fi network-state broadcast, with a Wi-Fi NetworkInfo in the given state
     * under the "networkInfo" extra.
     */
    private static void wifi(NetworkInfo.State state) {
        Intent change = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        change.putExtra("networkInfo", ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, state));
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        Phone.settle();
    }

    /**
     * Counts the dialogs still on screen; distinct makes a dialog that was recorded more than once
     * count once.
     */
    private static long showing() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).distinct().count();
    }

    @Test
    public void aSimThatIsNotReadyEndsTheAppOnceAcknowledged() {
        Phone.setUp("dk", "23801", "23801");
        Phone.telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MobileInternetSetupActivity activity = Phone.start();

        // An absent SIM ends the activity as soon as the dialog is acknowledged.
        press(dialogSaying("No valid SIM card was found."), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aSimThatBecameReadyStartsTheSetupOnceAcknowledged() {
        Phone.setUp("dk", "23801", "23801");
        Phone.telephony.setSimState(TelephonyManager.SIM_STATE_PIN_REQUIRED);
        MobileInternetSetupActivity activity = Phone.start();
        AlertDialog dialog = dialogSaying("No valid SIM card was found.");

        // The SIM becomes ready while the dialog is open, so acknowledging the dialog starts the
        // setup instead of finishing.
        Phone.telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.btnLetsGo).isShown());
    }

    @Test
    public void aShortSimCountryShowsTheInvalidSimDialog() {
        // A one-letter SIM country counts as an invalid SIM.
        Phone.setUp("d", "23801", "23801");
        Phone.start();

        dialogSaying("No valid SIM card was found.");
        // The setup goes on; its operator load for the country "D" fails and ends within the test.
        Phone.settle();
    }

    @Test
    public void roamingWithDataRoamingOffOffersTheWirelessSettings() {
        Phone.setUp("dk", "23801", "23801");
        Phone.telephony.setIsNetworkRoaming(true);
        // Data roaming is switched off in the secure settings while the phone is roaming.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.DATA_ROAMING, 0);
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();
        activity.findViewById(R.id.btnLetsGo).performClick();

        press(dialogSaying("Data roaming is off. Open the wireless settings to turn it on?"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.settings.WIRELESS_SETTINGS", Phone.next().getAction());
        // Tapping again raises the same dialog, and declining it finishes the activity.
        activity.findViewById(R.id.btnLetsGo).performClick();
        press(dialogSaying("Data roaming is off. Open the wireless settings to turn it on?"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wifiStatesShowAndCloseTheirDialogs() {
        Phone.setUp("dk", "23801", "23801");
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();

        wifi(NetworkInfo.State.DISCONNECTED);
        press(dialogSaying("Wi-Fi is off. Open the Wi-Fi settings?"), AlertDialog.BUTTON_POSITIVE);
        assertEquals("android.settings.WIFI_SETTINGS", Phone.next().getAction());
        wifi(NetworkInfo.State.DISCONNECTED);
        wifi(NetworkInfo.State.CONNECTING);
        wifi(NetworkInfo.State.CONNECTING);
        // Repeated broadcasts must not stack dialogs. After a disconnect and two connecting
        // broadcasts, exactly one dialog is showing: the wait notice.
        assertEquals(1, showing());
        assertTrue(Phone.screen(activity).contains("Waiting for Wi-Fi to connect…"));
        // The connected broadcast closes every dialog.
        wifi(NetworkInfo.State.CONNECTED);
        assertEquals(0, showing());

        // A later disconnect asks again, and declining finishes the activity.
        wifi(NetworkInfo.State.DISCONNECTED);
        press(dialogSaying("Wi-Fi is off. Open the Wi-Fi settings?"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void losingServiceShowsTheInvalidSimDialog() {
        Phone.setUp("dk", "23801", "23801");
        Phone.start();
        Phone.settle();
        ServiceState noService = new ServiceState();
        noService.setState(ServiceState.STATE_OUT_OF_SERVICE);
        // Losing service after start-up raises the same invalid-SIM dialog as a bad SIM.
        Phone.telephony.setServiceState(noService);

        dialogSaying("No valid SIM card was found.");
    }

    @Test
    public void aSlowNetworkIsReportedOnce() {
        Phone.setUp("dk", "23801", "23801");
        Phone.telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();

        // Two signal updates on an EDGE network must raise the slow-network notice only once.
        Phone.telephony.setSignalStrength(new SignalStrength());
        Phone.telephony.setSignalStrength(new SignalStrength());
        Phone.settle();
        assertEquals(1, showing());
        assertTrue(Phone.screen(activity).contains("Your mobile network is slow; the setup may take a while."));
    }
}
