/*
 * Runs the automatic setup through its in-app connection test, for both a working and a failing
 * mobile connection. It checks the APN rows, the screens, the rating dialog, the analytics count,
 * the mail report and the log posted to the server.
 */
package com.bradator.mobileinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.bradator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import analytics.Analytics;

/**
 * The in-app APN test of Android below 4.0: the phone reports SDK level 10 when "Let's go" is
 * tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacySetupTest {

    /** Confirms a setting on a phone of SDK level 10, whose mobile data connects or not. */
    private static MobileInternetSetupActivity confirm(String operator, String setting, boolean mobileConnects) {
        Phone.setUp("dk", operator, operator);
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Sets mobile data to connected or disconnected before start-up; this decides which
        // outcome each test expects.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(null,
                ConnectivityManager.TYPE_MOBILE, 0, true, mobileConnects ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        MobileInternetSetupActivity activity = Phone.start();
        Phone.settle();
        int sdk = Build.VERSION.SDK_INT;
        // Only the tap runs at level 10. The real value is put back right after, so the rest of
        // the run sees the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 10);
        activity.findViewById(R.id.btnLetsGo).performClick();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        Phone.settle();
        // A null setting confirms without picking one.
        if (setting != null) {
            Phone.choose(activity, setting);
            Phone.settle();
        }
        activity.findViewById(R.id.btnYes).performClick();
        // Returns once the testing notice is on screen; the caller awaits the outcome.
        Phone.waitFor("the connection test", () -> Phone.screen(activity).contains("Testing the connection"));
        return activity;
    }

    /** The APN store's rows, in the order they were put in, and its preferred APN last. */
    private static List<String> apns() {
        List<String> rows = new ArrayList<String>();
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CARRIERS,
                new String[] { "apn", "type", "mmsc", "current" }, null, null, "_id")) {
            while (row.moveToNext())
                rows.add(row.getString(0) + " " + row.getString(1) + " " + row.getString(2) + " " + row.getString(3));
        }
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.PREFERRED,
                new String[] { "apn" }, null, null, null)) {
            // Assumes that a preferred APN exists, because the row is read without checking the
            // result of moveToFirst.
            row.moveToFirst();
            rows.add("preferred " + row.getString(0));
        }
        return rows;
    }

    @Test
    public void aConnectionKeepsTheSettingAndShowsTheSuccessStep() {
        MobileInternetSetupActivity activity = confirm("23801", "Pro", true);
        Phone.waitFor("the success step", () -> activity.findViewById(R.id.btnBrowseWeb) != null);

        // In _id order come the MMS row, then the chosen setting, then the earlier APN; the chosen
        // setting is the preferred one.
        assertEquals(Arrays.asList("mms.nordtel.dk mms http://mms.nordtel.dk/mmsc 0", "pro.nordtel.dk default,supl,dun,fota,* null 1",
                "old.apn default null 1", "preferred pro.nordtel.dk"), apns());
        assertEquals(View.GONE, activity.findViewById(R.id.header).getVisibility());

        AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you like the app? Rate it in the store.", shadowOf(rating).getMessage().toString());
        // Accepting the rating opens the app's store page once the looper runs.
        rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.bradator", Phone.next().getDataString());

        int ended = Analytics.getInstance().endedSessions;
        // Browsing ends one analytics session and opens the explanation page.
        activity.findViewById(R.id.btnBrowseWeb).performClick();
        assertEquals(ended + 1, Analytics.getInstance().endedSessions);
        assertEquals("http://www.mobile-operator.example/how-does-it-work/", Phone.next().getDataString());
        activity.findViewById(R.id.btnClose).performClick();
        assertTrue(activity.isFinishing());

        Phone.waitFor("the connection log", () -> !Phone.records("/api/log").isEmpty());
        // Turning "?" into "&" and adding a trailing "&" puts every field between two ampersands.
        // That way contains("&status=1&") matches only a whole field, and not, for example,
        // "status=10".
        String log = Phone.records("/api/log").get(0).replace("?", "&") + "&";
        for (String field : new String[] { "sim_mcc=238", "sim_mnc=01", "imei=" + Phone.IMEI, "operator=Nordtel",
                "subscription=Pro", "mnc_autodetect=1", "status=1", "sim_country=DK", "network_mcc_mnc=23801" })
            assertTrue(log, log.contains("&" + field + "&"));

        // A rotated, recreated activity starts over at the first screen.
        MobileInternetSetupActivity turned = Phone.rotate();
        Phone.settle();
        assertTrue(turned.findViewById(R.id.btnLetsGo).isShown());
    }

    @Test
    public void noConnectionRestoresTheApnsAndShowsTheErrorStep() {
        MobileInternetSetupActivity activity = confirm("23802", "Bluenet", false);
        Phone.waitFor("the error step", () -> activity.findViewById(R.id.btnStartOver) != null);

        // After a failure only the earlier APN remains, and it is preferred again.
        assertEquals(Arrays.asList("old.apn default null 1", "preferred old.apn"), apns());
        Phone.waitFor("the connection log", () -> !Phone.records("/api/log").isEmpty());
        // The log posts status 0 for a failed test.
        assertTrue(Phone.records("/api/log").get(0).contains("&status=0&"));

        activity.findViewById(R.id.textView7).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT. Its body lists the country,
        // the operator, the kind of setting, device data and both MCC+MNC codes.
        Intent mail = Phone.next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Country: DK\nOperator: Bluenet\nSetting: IAP\nManufacturer: " + Build.MANUFACTURER + "\nModel: "
                + Build.MODEL + "\nBrand: " + Build.BRAND + "\nSIM operator: SIM 23802\nAPI level: " + Build.VERSION.SDK_INT
                + "\nRelease: " + Build.VERSION.RELEASE + "\nSIM MCC+MNC: 23802\nNetwork MCC+MNC: 23802",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        // Start over returns to the first screen.
        activity.findViewById(R.id.btnStartOver).performClick();
        Phone.settle();
        assertTrue(activity.findViewById(R.id.btnLetsGo).isShown());
    }
}
