/*
 * Runs ApnManager against the test APN provider and checks the resulting rows column by column.
 * The cases are an MMS setting being merged or split, a backup and restore round trip, and
 * operator-specific rewrites of MCC and MNC. Each test sets up the phone and inserts a profile
 * built by iapWithMms, then reads the rows back in insertion order.
 */
package com.bradator.mobileinternet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apn.ApnEntry;
import apn.ApnManager;
import apn.ApnSetting;
import apn.SettingsGroup;
import telephony.CarriersProvider;

/**
 * ApnManager's rules against the APN store stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApnManagerTest {

    /**
     * Parameters alternate key and value. The setting's id is the type plus the first value, so
     * ("iapsetting", "iap-gprs-access-point-name", "web") gives the id "iapsettingweb". An odd
     * count, or no parameters at all, throws at parameters[i + 1] or at parameters[1].
     */
    private static ApnSetting setting(SettingsGroup group, String type, String... parameters) {
        ApnSetting setting = new ApnSetting(type + parameters[1], type);
        for (int i = 0; i < parameters.length; i += 2) {
            ApnEntry entry = new ApnEntry(parameters[i]);
            entry.setValue(parameters[i + 1]);
            setting.addEntry(entry);
        }
        setting.setGroup(group);
        return setting;
    }

    /** A group with an IAP setting for the first APN and an MMS setting for the second. */
    private static ApnSetting iapWithMms(String groupId, String iapApn, String mmsApn) {
        SettingsGroup group = new SettingsGroup(groupId);
        group.setName("Acme");
        // This return value is dropped. The merge tests still expect the MMS row, so this setting
        // reaches the profile only through the group.
        setting(group, "mmssetting", "mms-gprs-access-point-name", mmsApn, "mms-url", "http://mmsc.acme");
        return setting(group, "iapsetting", "iap-gprs-access-point-name", iapApn);
    }

    /**
     * Reads the carriers table ordered by _id and joins the chosen columns with single spaces; a
     * null column appears as "null", because StringBuilder appends it that way.
     */
    private static List<String> rows(String... columns) {
        List<String> rows = new ArrayList<String>();
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(Phone.CARRIERS, columns, null, null, "_id")) {
            while (row.moveToNext()) {
                StringBuilder text = new StringBuilder();
                for (int i = 0; i < columns.length; i++)
                    text.append(i == 0 ? "" : " ").append(row.getString(i));
                rows.add(text.toString());
            }
        }
        return rows;
    }

    @Test
    public void anMmsSettingWithTheSameApnIsMergedIntoOneRow() {
        Phone.setUp("dk", "23801", "23801");
        Context context = RuntimeEnvironment.getApplication();
        ApnManager.deleteCurrentApns(context);

        // Equal APNs give one id and one row. Its type list includes mms, its mmsc comes from the
        // MMS setting, and its mcc, mnc and numeric come from the code "23801", while operator
        // holds the group's name.
        assertEquals(1, ApnManager.insertApnsForProfile(context, iapWithMms("1", "web", "web")).length);
        assertEquals(Arrays.asList("Netsetter web default,supl,mms,dun,fota* http://mmsc.acme 1 238 01 23801 Acme"),
                rows("name", "apn", "type", "mmsc", "current", "mcc", "mnc", "numeric", "operator"));
    }

    @Test
    public void anMmsSettingWithAnotherApnGetsARowOfItsOwn() {
        Phone.setUp("dk", "23801", "23801");
        Context context = RuntimeEnvironment.getApplication();
        ApnManager.deleteCurrentApns(context);

        int[] ids = ApnManager.insertApnsForProfile(context, iapWithMms("1", "web", "mms"));
        assertEquals(2, ids.length);
        // Different APNs give two rows. The MMS row is inserted first and is not current; the
        // internet row does not list mms and has no MMSC.
        assertEquals(Arrays.asList("Netsetter - MMS mms mms http://mmsc.acme 0", "Netsetter web default,supl,dun,fota,* null 1"),
                rows("name", "apn", "type", "mmsc", "current"));
    }

    @Test
    public void backupThenRestoreGivesBackTheRowsAndThePreferredApn() {
        Phone.setUp("dk", "23801", "23801");
        Context context = RuntimeEnvironment.getApplication();
        ContentValues second = new ContentValues();
        second.put("name", "Second");
        second.put("numeric", "23801");
        second.put("apn", "second.apn");
        second.put("port", "8080");
        second.put("current", 1);
        Phone.setPreferred(Phone.insertApn(second));
        String[] columns = { "name", "numeric", "apn", "type", "port", "current" };
        List<String> before = rows(columns);
        // Cleared so that the check below covers only the cursors opened by the backup, delete,
        // insert and restore calls.
        CarriersProvider.cursors.clear();

        ApnManager.backupCurrentApns(context);
        ApnManager.deleteCurrentApns(context);
        // Makes the new profile preferred, so the restore has a change to undo.
        ApnManager.setDefaultApnId(ApnManager.insertApnsForProfile(context, iapWithMms("1", "web", "web"))[0], context);
        ApnManager.restoreApns(context, true, true);
        assertTrue(CarriersProvider.cursors.stream().allMatch(Cursor::isClosed));

        assertEquals(before, rows(columns));
        assertEquals("second.apn", ApnManager.loadCurrentApn(context).getApn());
    }

    @Test
    public void operatorFixesChangeOrAddRows() {
        Phone.setUp("mx", "334020", "334020");
        Context context = RuntimeEnvironment.getApplication();
        ApnManager.deleteCurrentApns(context);

        ApnManager.insertApnsForProfile(context, iapWithMms("2107", "web", "mms"));
        // The first profile's rows land under two other code pairs, and none under 334/020. After
        // the network operator changes, each setting of the second profile gets one row with MNC
        // "020" and one with "20".
        Phone.telephony.setNetworkOperator("334002");
        ApnManager.insertApnsForProfile(context, iapWithMms("1", "net", "mms2"));
        assertEquals(Arrays.asList("mms 730 07", "mms 334 2", "web 730 07", "web 334 2", "mms2 334 020", "mms2 334 20",
                "net 334 020", "net 334 20"),
                rows("apn", "mcc", "mnc"));
    }
}
