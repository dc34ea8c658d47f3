/*
 * Reads, writes and restores Android carrier APN rows through the telephony content provider, and
 * keeps a local backup in ApnDatabaseHelper's apns table. backupCurrentApns copies rows with
 * current=1 into that backup and marks the preferred one. restoreApns reinserts them through
 * insertApn, empties the backup, and can make the reinserted preferred row the default again
 * through setDefaultApnId. For new profiles, buildApnValues turns an ApnSetting plus the SIM
 * numbers from getSimOperatorApn into ContentValues. insertApnsForProfile then either merges one
 * compatible MMS setting into a single row or falls back to insertApnsWithFallback, which inserts
 * one row per setting.
 */
package apn;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.telephony.TelephonyManager;

import app.core.DebugLog;
import locale.MccMncParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import junit.framework.Assert;

/**
 * All methods are static and the class holds no fields, so nothing is cached between calls.
 */
public class ApnManager {

    /**
     * Load the APN that the preferred APN ID refers to.
     */
    public static ApnSettings loadCurrentApn(Context context) {

        // getCurrentApnId yields null when no preferred APN is set; the clause then compares _id
        // with the quoted text null.
        String queryClause = "_id=\"" + getCurrentApnId(context) + "\"";
        Cursor query = context.getContentResolver().query(ApnSettings.CARRIERS_URI, null, queryClause, null, null);
        // Returned unfilled when the cursor is null or has no rows; an SQLException during reading
        // leaves it partly filled.
        ApnSettings result = new ApnSettings();

        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    // Columns are not copied to same-named fields: each goes to the setter in its
                    // branch, e.g. numeric to setProxy, mcc to setPort and mnc to setMmsProxy.
                    // These are the slots getSimOperatorApn fills and buildApnValues reads.
                    // Columns missing from the chain are ignored.
                    for (String name : query.getColumnNames()) {
                        final int idx = query.getColumnIndex(name);
                        String columnName = query.getColumnName(idx);

                        if (columnName.equals("_id")) {
                            result.id = query.getInt(idx);

                        } else if (columnName.equals("name")) {
                            result.setName(query.getString(idx));

                        } else if (columnName.equals("numeric")) {
                            result.setProxy(query.getString(idx));

                        } else if (columnName.equals("mcc")) {
                            result.setPort(query.getString(idx));

                        } else if (columnName.equals("mnc")) {
                            result.setMmsProxy(query.getString(idx));

                        } else if (columnName.equals("apn")) {
                            result.setApn(query.getString(idx));

                        } else if (columnName.equals("user")) {
                            result.setMmsPort(query.getString(idx));

                        } else if (columnName.equals("server")) {
                            result.setMmsc(query.getString(idx));

                        } else if (columnName.equals("password")) {
                            result.setMcc(query.getString(idx));

                        } else if (columnName.equals("proxy")) {
                            result.setMnc(query.getString(idx));

                        } else if (columnName.equals("port")) {
                            result.setUser(query.getString(idx));

                        } else if (columnName.equals("mmsproxy")) {
                            result.setPassword(query.getString(idx));

                        } else if (columnName.equals("mmsport")) {
                            result.setServer(query.getString(idx));

                        } else if (columnName.equals("mmsprotocol")) {
                            result.setAuthType(query.getString(idx));

                        } else if (columnName.equals("mmsc")) {
                            result.setType(query.getString(idx));

                        } else if (columnName.equals("authtype")) {
                            result.setProtocol(query.getString(idx));

                        } else if (columnName.equals("type")) {
                            result.setRoamingProtocol(query.getString(idx));

                        } else if (columnName.equals("operator")) {
                            result.setCarrierEnabled(query.getString(idx));
                        }
                    }

                }
            } catch (SQLException ex) {
                DebugLog.logException(ex);
            }

            if (query != null && !query.isClosed()) {
                query.close();
            }
        }

        DebugLog.log("selected APN id is: " + result.id);
        return result;
    }

    /**
     * Returns the _id of the first preferred-APN row as a string, or null when that query yields
     * no rows.
     */
    public static String getCurrentApnId(Context context) {
        String defaultApnId = null;
        final ContentResolver contentResolver = context.getContentResolver();
        Cursor defaultApnCursor = contentResolver.query(ApnSettings.PREFERRED_APN_URI, new String[]{"_id"}, null, null, null);

        if (defaultApnCursor.getCount() > 0) {
            defaultApnCursor.moveToFirst();
            defaultApnId = defaultApnCursor.getString(0);

        }

        defaultApnCursor.close();
        return defaultApnId;
    }

    /**
     * Splits the SIM operator code into MCC, the first three characters, and MNC, the rest. MNC is
     * stored in mmsProxy, MCC in port and the whole code in proxy, which are the slots
     * buildApnValues reads. Example: 310260 gives port 310, mmsProxy 260 and proxy 310260.
     */
    public static ApnSettings getSimOperatorApn(Context context) {
        ApnSettings result = new ApnSettings();
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = manager.getSimOperator();
        String mcc = "";
        String mnc = "";

        // A null code or one of three characters or fewer leaves MCC and MNC empty, while proxy
        // still receives the raw code.
        if (simOperator != null && simOperator.length() > 3) {
            mcc = simOperator.substring(0, 3);
            mnc = simOperator.substring(3, simOperator.length());
        }

        result.setMmsProxy(mnc);
        result.setPort(mcc);
        result.setProxy(simOperator);

        return result;
    }

    /**
     * Returns true only when the carriers table exposes all four of mmsprotocol, insert_by,
     * operator and state; a null cursor gives false.
     */
    public static boolean isSenseDevice(Context context) {
        // The selection 1 = 2 matches no row, so the query serves only to reveal the column set.
        Cursor query = context.getContentResolver().query(ApnSettings.CARRIERS_URI, null, "1 = 2", null, null);
        int i = 0;

        if (query != null) {
            if (query.getColumnIndex("mmsprotocol") != -1) {
                i++;
            }

            if (query.getColumnIndex("insert_by") != -1) {
                i++;
            }

            if (query.getColumnIndex("operator") != -1) {
                i++;
            }

            if (query.getColumnIndex("state") != -1) {
                i++;
            }

            query.close();

        }

        return i == 4;
    }

    /**
     * Insert a new APN value.
     */
    public static int insertApn(ContentValues contentValues, Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        // Stays -1 when the provider returns no URI or throws SQLException. Otherwise it becomes
        // the last path segment of the new row's URI, e.g. a URI ending in /42 yields 42.
        int insertId = -1;

        try {

            Uri insert = contentResolver.insert(ApnSettings.CARRIERS_URI, contentValues);
            if (insert != null) {
                insertId = Integer.parseInt(insert.getLastPathSegment());
                DebugLog.logWithTag("app", "New ID: " + insertId + ": Inserting new APN succeeded!");
            }

        } catch (SQLException e) {
            DebugLog.logException(e);
            DebugLog.log("error inserting apn");
            return insertId;
        }

        return insertId;
    }

    public static void deleteCurrentApns(Context context) {

        ContentResolver contentResolver = context.getContentResolver();
        // Removes every provider row whose current column is 1, the same set that
        // backupCurrentApns copies.
        int delete = contentResolver.delete(ApnSettings.CARRIERS_URI, "current=?", new String[]{"1"});
        DebugLog.logWithTag("app", "deleted " + delete + " apns");

    }

    /**
     * Copies every current=1 provider row into the local apns table, one insert per row. The table
     * is appended to, not cleared, and is opened only when at least one row exists.
     */
    public static void backupCurrentApns(Context context) {

        final ContentResolver contentResolver = context.getContentResolver();
        final Cursor cursor = contentResolver.query(ApnSettings.CARRIERS_URI, null, "current=?", new String[]{"1"}, null);

        if (cursor.moveToFirst()) {
            final ApnDatabaseHelper dbHelper = new ApnDatabaseHelper(context, null);
            final SQLiteDatabase database = dbHelper.getWritableDatabase();
            // Read once before the loop; the row whose _id matches it is saved with preferred=1,
            // so restoreApns can select it again.
            final String defaultId = getCurrentApnId(context);
            while (!cursor.isAfterLast()) {
                ContentValues cv = new ContentValues();

                cv.put("name", cursor.getString(cursor.getColumnIndex("name")));
                cv.put("numeric", cursor.getInt(cursor.getColumnIndex("numeric")));

                cv.put("mcc", cursor.getString(cursor.getColumnIndex("mcc")));
                cv.put("mnc", cursor.getString(cursor.getColumnIndex("mnc")));
                cv.put("apn", cursor.getString(cursor.getColumnIndex("apn")));
                cv.put("user", cursor.getString(cursor.getColumnIndex("user")));

                // server is copied only where the provider has that column; the other columns are
                // read without such a check.
                if (cursor.getColumnIndex("server") != -1) {
                    cv.put("server", cursor.getString(cursor.getColumnIndex("server")));
                }

                cv.put("password", cursor.getString(cursor.getColumnIndex("password")));
                cv.put("proxy", cursor.getString(cursor.getColumnIndex("proxy")));
                cv.put("port", cursor.getInt(cursor.getColumnIndex("port")));
                cv.put("mmsproxy", cursor.getString(cursor.getColumnIndex("mmsproxy")));
                cv.put("mmsport", cursor.getInt(cursor.getColumnIndex("mmsport")));
                cv.put("mmsc", cursor.getString(cursor.getColumnIndex("mmsc")));
                cv.put("type", cursor.getString(cursor.getColumnIndex("type")));

                cv.put("current", cursor.getString(cursor.getColumnIndex("current")));

                // The _id is compared as a string; when defaultId is null, no row is marked
                // preferred.
                if (cursor.getString(cursor.getColumnIndex("_id")).equals(defaultId)) {
                    cv.put("preferred", "1");
                }

                // isSenseDevice runs a fresh provider query for each row. When it is true, the
                // five columns that restoreApns filters on non-Sense devices are added.
                if (isSenseDevice(context)) {
                    DebugLog.logWithTag("app", "is sense device");
                    cv.put("mmsprotocol", cursor.getString(cursor.getColumnIndex("mmsprotocol")));
                    cv.put("authtype", cursor.getString(cursor.getColumnIndex("authtype")));

                    cv.put("insert_by", cursor.getString(cursor.getColumnIndex("insert_by")));

                    cv.put("operator", cursor.getString(cursor.getColumnIndex("operator")));
                    cv.put("state", cursor.getString(cursor.getColumnIndex("state")));
                }

                // A plain insert with no unique column, so running the backup twice stores each
                // row twice.
                database.insert(ApnDatabaseHelper.TABLE_APNS, null, cv);
                cursor.moveToNext();
            }

            database.close();
            dbHelper.close();
        }
        cursor.close();

    }

    /**
     * @param preferredApnId The APN id to set as the preferred APN.
     * @return true if the operation was successful.
     */
    public static boolean setDefaultApnId(int preferredApnId, Context context) {
        DebugLog.logWithTag("app", "New default ID: " + preferredApnId);
        final ContentResolver contentResolver = context.getContentResolver();
        boolean result = false;
        final ContentValues cv = new ContentValues();

        // The preferred APN is switched by writing the target row id under apn_id.
        cv.put("apn_id", preferredApnId);

        try {
            contentResolver.update(ApnSettings.PREFERRED_APN_URI, cv, null, null);

            // result becomes true whenever this query returns a cursor, whatever rows it holds; a
            // null cursor or an SQLException leaves it false.
            Cursor cursor = contentResolver.query(ApnSettings.PREFERRED_APN_URI, new String[]{"name", "apn"}, "_id=" + preferredApnId, null, null);

            if (cursor != null) {
                result = true;
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }

        } catch (SQLException e) {
            DebugLog.logWithTag("app", e.getMessage());
        }

        return result;

    }

    /**
     * Replays the local backup into the provider. With deleteOld, current=1 provider rows are
     * removed first, even when the backup then proves empty. Returns true after reinserting the
     * rows and emptying the backup, or false when the backup held nothing.
     */
    public static boolean restoreApns(Context context, boolean restoreDefault, boolean deleteOld) {

        if (deleteOld) {
            deleteCurrentApns(context);
        }

        final ApnDatabaseHelper dbHelper = new ApnDatabaseHelper(context, null);
        final SQLiteDatabase database = dbHelper.getWritableDatabase();
        final Cursor cursor = database.query(ApnDatabaseHelper.TABLE_APNS, null, null, null, null, null, null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            int defaultId = -1;
            boolean isSense = isSenseDevice(context);
            // These five columns are dropped from each row before insertion on devices where
            // isSenseDevice is false.
            ArrayList<String> compatibilityList = new ArrayList<String>();
            compatibilityList.add("mmsprotocol");
            compatibilityList.add("authtype");
            compatibilityList.add("insert_by");
            compatibilityList.add("operator");
            compatibilityList.add("state");

            while (!cursor.isAfterLast()) {

                ContentValues contentValues = new ContentValues();

                // writing all columns
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // filter incompatible columns
                    if (!isSense && compatibilityList.contains(cursor.getColumnName(i))) {
                        continue;
                    }

                    // preferred exists only in the backup table, so it is never sent; every other
                    // value is passed as the string from getString.
                    if (!cursor.getColumnName(i).equals("preferred")) {
                        contentValues.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }

                // The backup table has no _id column, so each reinserted row gets a fresh id from
                // the provider.
                int apnId = insertApn(contentValues, context);
                // When several rows are marked preferred, the last one wins. If that row's insert
                // failed, its -1 stops setDefaultApnId below.
                String preferred = cursor.getString(cursor.getColumnIndex("preferred"));

                if (preferred != null && preferred.equals("1")) {
                    defaultId = apnId;
                }

                cursor.moveToNext();
            }

            cursor.close();

            // The backup is cleared only after all rows were replayed, so a second restore finds
            // nothing and returns false.
            database.delete(ApnDatabaseHelper.TABLE_APNS, null, null);
            database.close();
            dbHelper.close();

            if (restoreDefault && defaultId != -1) {
                setDefaultApnId(defaultId, context);
            }

            return true;
        }

        cursor.close();
        database.close();
        dbHelper.close();
        return false;
    }

    /**
     * Delete a list of APNs using their id.
     *
     * @param idList The list of IDs which should be removed.
     * @return The number of successfully removed entries.
     */
    public static int deleteApnsByIds(int[] idList, Context context) {

        DebugLog.logWithTag("app", "remove APNs: " + Arrays.toString(idList));

        int result = 0;
        String[] ids = new String[idList.length];

        // An empty list returns 0 without any provider call.
        if (idList.length == 0) {
            return result;
        }

        // generate query string for removing all not needed APNs.
        StringBuilder builder = new StringBuilder("_id IN (");

        // One ? placeholder is added per id and the ids are bound as strings, e.g. {3, 7} gives
        // "_id IN (?, ?)" with arguments "3" and "7".
        for (int i = 0; i < idList.length; i++) {
            builder.append("?");

            if (i < idList.length - 1) {
                builder.append(", ");
            }

            ids[i] = "" + idList[i];
        }

        builder.append(")");
        result = context.getContentResolver().delete(ApnSettings.CARRIERS_URI, builder.toString(), ids);
        DebugLog.logWithTag("app", "deleted " + result + " rows");

        return result;
    }

    /**
     * Builds the provider row for one ApnSetting: name, the SIM's numeric, mcc and mnc, current
     * and type, plus operator and insert_by on Sense devices, then every known entry of the
     * setting. Entries are put last, so an entry whose key matches an earlier column replaces that
     * value.
     */
    protected static ContentValues buildApnValues(ApnSettings simOperatorSettings, ApnSetting apnSetting,
                                                  SettingsGroup settingsGroup,
                                                  boolean isSense) {

        // The assertions run only when DebugLog is enabled; otherwise a null settingsGroup or
        // apnSetting fails with a NullPointerException at its first use.
        if (DebugLog.isEnabled()) {
            Assert.assertNotNull(simOperatorSettings);
            Assert.assertNotNull(apnSetting);
            Assert.assertNotNull(settingsGroup);
            Assert.assertNotNull(apnSetting.getTitle());
            Assert.assertNotNull(apnSetting.getType());

            Assert.assertNotNull(simOperatorSettings.getApn());
            Assert.assertNotNull(simOperatorSettings.getRoamingProtocol());
            Assert.assertNotNull(settingsGroup.getId());
            Assert.assertNotNull(settingsGroup.getName());
        }

        ContentValues contentValues = new ContentValues();

        String title = apnSetting.getTitle();

        // For group id 2114 only, a fixed word in the title is replaced before the title is
        // stored.
        if (settingsGroup.getId().equals("2114")) {
            title = title.replace("Exampleapps", "Samplecom");
        }

        if (!DebugLog.isVerbose()) {
            DebugLog.log("APN name is " + title);
        }

        // put APN name
        contentValues.put("name", title);
        // Reads the slots that getSimOperatorApn fills: proxy holds the full operator code, port
        // the MCC and mmsProxy the MNC.
        contentValues.put("numeric", simOperatorSettings.getProxy());

        // refers to SIM operator APN
        contentValues.put("mcc", simOperatorSettings.getPort());
        contentValues.put("mnc", simOperatorSettings.getMmsProxy());

        // MMS-only settings are not marked as current
        if (apnSetting.getType().equals("mmssetting")) {
            // deleteCurrentApns and backupCurrentApns both select current=1, so rows written with
            // 0 fall outside both.
            contentValues.put("current", 0);
        } else {
            contentValues.put("current", 1);
        }

        if (isSense) {

            contentValues.put("operator", settingsGroup.getName());
            contentValues.put("insert_by", "exampleapps");
        }

        String type = apnSetting.getFilter(false);

        contentValues.put("type", type);

        // The cast throws ClassCastException unless getEntries returns a LinkedList; entries that
        // are not known are skipped.
        for (ApnEntry entry : (LinkedList<ApnEntry>) apnSetting.getEntries()) {
            // check if key is known, then put key and value
            if (entry.isKnown()) {

                contentValues.put(entry.getKey(), entry.getValue());
                DebugLog.logWithTag("app", "name: " + entry.getKey() + ". value:" + entry.getValue());
            }
        }

        // These checks fail when no known entry supplied an apn value.
        if (DebugLog.isEnabled()) {
            Assert.assertNotNull(contentValues);
            Assert.assertNotNull("Apn cannot be null. Subscription id:" + apnSetting.getKey(), contentValues.get("apn"));
            Assert.assertNotNull("type cannot be null", contentValues.get("type"));
            Assert.assertNotNull("name cannot be null", contentValues.get("name"));
        }
        return contentValues;
    }

    /**
     * First checks if MMS APN and APN are compatible with each other and only inserts one if they are the same.
     * Else falls back to {@link #insertApnsWithFallback(Context, SettingsGroup, ApnSetting)}.
     *
     * @param context    Current context
     * @param apnSetting The APN setting that should be added
     */
    public static int[] insertApnsForProfile(Context context, ApnSetting apnSetting) {
        final ApnSettings simOperatorSettings = ApnManager.getSimOperatorApn(context);
        final SettingsGroup settingsGroup = apnSetting.getGroup();
        final List<ApnSetting> matchingMms = settingsGroup.findMatchingMms(apnSetting);
        final int[] result;

        // The merge path is tried only with exactly one matching MMS setting; zero or several go
        // straight to insertApnsWithFallback.
        if (matchingMms.size() == 1) {
            DebugLog.log("there is only one MMS settings, checking for compatibility");
            // fetch values and compare
            final ContentValues mmsValues = ApnManager.buildApnValues(simOperatorSettings, matchingMms.get(0),
                    settingsGroup, ApnManager.isSenseDevice(context));
            final ContentValues apnValues = ApnManager.buildApnValues(simOperatorSettings, apnSetting,
                    settingsGroup, ApnManager.isSenseDevice(context));

            // Compares only the apn values, and throws RuntimeException when either side lacks
            // one.
            if (isSameMmsApn(mmsValues, apnValues)) {

                DebugLog.log("MMS and APN are compatible, inserting just one");
                // Sized from matchingMms, which holds exactly one entry here, so the single merged
                // row id fills it.
                result = new int[matchingMms.size()];
                // Assume that MMS and APN settings are the same all values are (since APN can
                // be taken as MMS, differences can be ignored)
                ContentValues values = new ContentValues(apnValues);

                // copy mms values
                copyValue(values, "mmsc", mmsValues);
                copyValue(values, "mmsport", mmsValues);
                copyValue(values, "mmsprotocol", mmsValues);
                copyValue(values, "mmsproxy", mmsValues);
                if (values.containsKey("type")) {
                    values.remove("type");
                    // allow multiple APN types for compatible APN / MMS settings
                    values.put("type", "default,supl,mms,dun,fota*");
                }
                int id = insertApn(values, context);
                DebugLog.logWithTag("app", "APN inserted, id: " + id);

                result[0] = id;
            } else {
                // values are not the same for MMS and APN, revert to old method
                DebugLog.log("MMS and APN are not compatible, doing it the old way");
                result = insertApnsWithFallback(context, settingsGroup, apnSetting);
            }

        } else {
            result = ApnManager.insertApnsWithFallback(context, settingsGroup, apnSetting);
        }

        return result;
    }

    /**
     * Overwrites key in apnSettingValues with the MMS value, converted to a string, only when the
     * MMS values contain that key; otherwise the APN's own value stays.
     */
    private static void copyValue(ContentValues apnSettingValues, String key, ContentValues mmsSettingValues) {
        if (mmsSettingValues.containsKey(key)) {
            // remove APN value so that we don't accidentally get double values
            if (apnSettingValues.containsKey(key)) {
                apnSettingValues.remove(key);
            }
            apnSettingValues.put(key, mmsSettingValues.getAsString(key));
        }
    }

    /**
     * Both value sets must be non-null and carry an apn; each missing piece raises a
     * RuntimeException whose message names whatever MCC and MNC are available. Otherwise returns
     * whether the two apn strings are equal, compared case-sensitively.
     */
    protected static boolean isSameMmsApn(ContentValues mmsValues, ContentValues apnValues) {
        if (mmsValues == null) {
            String details = apnValues != null ?
                    "APN settings details: MCC:" + apnValues.getAsString("mcc") +
                            " MNC:" + apnValues.getAsString("mnc")
                    : "APN settings are also null";


            throw new RuntimeException("mms values are null " + details);
        }

        if (apnValues == null) {
            String details = mmsValues != null ?
                    "MMS settings details: MCC:" + mmsValues.getAsString("mcc") +
                            " MNC:" + mmsValues.getAsString("mnc")
                    : "";


            throw new RuntimeException("apn values are null" + details);
        }

        if (mmsValues.getAsString("apn") == null) {
            String message = "mms APN is null MCC: " + mmsValues.getAsString("mcc") +
                    " mnc:" + mmsValues.getAsString("mnc");
            throw new RuntimeException(message);
        }

        if (apnValues.getAsString("apn") == null) {
            String mcc = apnValues.getAsString("mcc");
            String mnc = apnValues.getAsString("mnc");
            throw new RuntimeException("apn APN is null MCC: " + mcc + " mnc:" + mnc);
        }

        DebugLog.log("MMS APN is: " + mmsValues.getAsString("apn"));
        DebugLog.log("IAP APN is: " + apnValues.getAsString("apn"));

        return mmsValues.getAsString("apn").equals(apnValues.getAsString("apn"));
    }

    /**
     * The ApnSettings form of {@link #isSameMmsApn(ContentValues, ContentValues)}: true when both
     * carry the same APN name.
     */
    public static boolean isSameMmsApn(ApnSettings mmsSettings, ApnSettings apnSettings) {
        // Throws NullPointerException when mmsSettings or its APN is null.
        return mmsSettings.getApn().equals(apnSettings.getApn());
    }

    /**
     * Inserts one row per matching MMS setting, then one for apnSetting itself, and returns their
     * ids in that order. For example, two MMS matches give an array of three, with apnSetting's id
     * last. Failed inserts appear as -1.
     */
    public static int[] insertApnsWithFallback(final Context context, final SettingsGroup settingsGroup,
                                               final ApnSetting apnSetting) {
        int[] ids;

        final ApnSettings simOperatorSettings = ApnManager.getSimOperatorApn(context);
        int i = 0;

        List<ApnSetting> subscriptions = settingsGroup.findMatchingMms(apnSetting);
        ids = new int[subscriptions.size() + 1];

        for (ApnSetting s : subscriptions) {

            ContentValues values = ApnManager.buildApnValues(simOperatorSettings, s,
                    settingsGroup, ApnManager.isSenseDevice(context));
            // The carrier fix changes values before insertion. The operator fix runs afterwards
            // and may insert a second copy of the row, whose id is not recorded in ids.
            applyCarrierFix(values, settingsGroup);
            int id = ApnManager.insertApn(values, context);
            applyOperatorFix(values, context);
            DebugLog.log("APN inserted, id: " + id);

            ids[i++] = id;
        }
        ContentValues values = ApnManager.buildApnValues(simOperatorSettings, apnSetting,
                settingsGroup, ApnManager.isSenseDevice(context));
        applyCarrierFix(values, settingsGroup);
        int id = ApnManager.insertApn(values, context);
        applyOperatorFix(values, context);
        DebugLog.log("APN inserted, id: " + id);
        ids[i] = id;

        return ids;
    }

    /**
     * Only for group id 2107 are the row's mcc and mnc overwritten with fixed values before
     * insertion.
     */
    private static void applyCarrierFix(ContentValues values, SettingsGroup settingsGroup) {
        if (settingsGroup.getId().equals("2107")) {
            values.put("mcc", "730");
            values.put("mnc", "07");
        }
    }

    /**
     * Reinserts the APN for the alternative MNC when the network operator
     * is (334, 020) or (334, 2).
     */
    private static void applyOperatorFix(ContentValues values, Context context) {
        if (DebugLog.isEnabled()) {
            Assert.assertNotNull(values);
            Assert.assertNotNull(context);
        }

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Uses the network operator, not the SIM operator, split by MccMncParser; if either part
        // is null, the method does nothing.
        String simOperator = telephonyManager.getNetworkOperator();
        String mcc = MccMncParser.getMcc(simOperator);
        String mnc = MccMncParser.getMnc(simOperator);


        if (mnc == null || mcc == null) {
            return;
        }

        // Both branches test the network's own MNC, so at most one of them fires; e.g. a network
        // of 334/020 inserts a copy with mnc 2. values is changed in place, so the caller's object
        // keeps the alternative MNC.
        if (mcc.equals("334") && (mnc.equals("020") || mnc.equals("20"))) {
            values.put("mcc", "334");
            values.put("mnc", "2");
            ApnManager.insertApn(values, context);
        }

        if (mcc.equals("334") && (mnc.equals("002") || mnc.equals("2"))) {
            values.put("mcc", "334");
            values.put("mnc", "20");
            ApnManager.insertApn(values, context);
        }

    }

    /**
     * Returns false when either argument is null; otherwise returns true only when all 14 compared
     * fields are equal. Name, protocol and roaming protocol are not compared, and a null field in
     * settings throws NullPointerException.
     */
    public static boolean isSameApn(ApnSettings settings, ApnSettings settings2) {
        boolean result = true;

        if (settings == null || settings2 == null) {
            return false;
        }

        if (!settings.getApn().equals(settings2.getApn())) {
            result = false;
        }

        if (!settings.getType().equals(settings2.getType())) {
            result = false;
        }

        if (!settings.getServer().equals(settings2.getServer())) {
            result = false;
        }

        if (!settings.getAuthType().equals(settings2.getAuthType())) {
            result = false;
        }

        if (!settings.getPassword().equals(settings2.getPassword())) {
            result = false;
        }

        if (!settings.getMmsProxy().equals(settings2.getMmsProxy())) {
            result = false;
        }

        if (!settings.getProxy().equals(settings2.getProxy())) {
            result = false;
        }

        if (!settings.getMcc().equals(settings2.getMcc())) {
            result = false;
        }

        if (!settings.getUser().equals(settings2.getUser())) {
            result = false;
        }

        if (!settings.getMnc().equals(settings2.getMnc())) {
            result = false;
        }

        if (!settings.getMmsc().equals(settings2.getMmsc())) {
            result = false;
        }

        if (!settings.getMmsPort().equals(settings2.getMmsPort())) {
            result = false;
        }

        if (!settings.getPort().equals(settings2.getPort())) {
            result = false;
        }

        if (!settings.getCarrierEnabled().equals(settings2.getCarrierEnabled())) {
            result = false;
        }

        return result;
    }

}
