/*
 * Calls ConfigLoader directly and through the setup activity, and checks what it fills in from the
 * test configuration server. This covers operator lists, the settings of each group, the entries
 * of each setting, and the retry behaviour when the country is unknown.
 */
package com.bradator.mobileinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.bradator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import apn.ApnSetting;
import apn.CountryApns;
import apn.SettingsGroup;
import app.network.ConfigLoader;

/**
 * The app's fetchers against the stand-in configuration API.
 */
@RunWith(RobolectricTestRunner.class)
public class FetcherTest {

    @Test
    public void configLoaderLoadsOperatorsSettingsAndParameters() throws Exception {
        Phone.setUp("dk", "23801", "23801");
        CountryApns denmark = Phone.start().getOperatorList();
        Phone.settle();

        // With true only one network is listed; with false all three are listed, in this order.
        assertEquals("[Nordtel]", ConfigLoader.loadNetworks(denmark, true).toString());
        List<?> operators = ConfigLoader.loadNetworks(denmark, false);
        assertEquals("[Nordtel, Bluenet, Budget Mobil]", operators.toString());
        SettingsGroup nordtel = (SettingsGroup) operators.get(0);
        // Loading a group splits its settings into IAP and MMS lists; fetching a setting fills its
        // entries in a fixed order.
        ConfigLoader.loadSettings(nordtel);
        assertEquals("[Internet, Pro]", nordtel.getIapSettings().toString());
        assertEquals("[MMS]", nordtel.getMmsSettings().toString());
        ApnSetting pro = (ApnSetting) nordtel.getIapSettings().get(1);
        ConfigLoader.fetchParameters(pro);
        assertEquals("[apn=pro.nordtel.dk, user=nordtel, password=secret, authtype=1, proxy=10.0.0.8, port=8080]",
                pro.getEntries().toString());
    }

    @Test
    public void aBodyThatIsNoJsonLeavesGroupAndSettingEmpty() {
        Phone.setUp("dk", "23801", "23801");
        SettingsGroup unknown = new SettingsGroup("9999");
        ApnSetting setting = new ApnSetting("9999", "iapsetting");

        // Both calls absorb the non-JSON body: no exception escapes and nothing is added.
        ConfigLoader.loadSettings(unknown);
        ConfigLoader.fetchParameters(setting);
        assertTrue(unknown.getIapSettings().isEmpty() && unknown.getMmsSettings().isEmpty());
        assertTrue(setting.getEntries().isEmpty());
    }

    @Test
    public void anUnknownCountryIsRetriedThenReportedAsNoInternet() {
        Phone.setUp("xx", "23801", "23801");
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();

        // The failed load leaves the shared EMPTY_ON_ERROR instance, checked by identity, after
        // eleven requests to the same path in total.
        assertSame(CountryApns.EMPTY_ON_ERROR, activity.getOperatorList().getApns());
        assertEquals(11, Phone.records("/api/networks/238/01/XX").size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The network \"HomeNet\" has no internet connection.", shadowOf(dialog).getMessage());
        // The neutral button of the no-internet dialog goes back to the start screen.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Phone.settle();
        assertTrue(activity.findViewById(R.id.btnLetsGo).isShown());
    }

    @Test
    public void leavingTheAppWhileALoadWaitsToRetryEndsTheLoad() {
        Phone.setUp("xx", "23801", "23801");
        Phone.start();
        Phone.waitFor("the first attempt", () -> Phone.records("/api/networks/238/01/XX").size() == 1);

        // Leaving while a retry is pending must cancel that retry. More than three seconds after
        // leaving, only the first request has been made.
        Phone.leave();
        long left = System.currentTimeMillis();
        Phone.waitFor("the time of a retry", () -> System.currentTimeMillis() > left + 3000);
        assertEquals(1, Phone.records("/api/networks/238/01/XX").size());
    }
}
