/*
 * setUp must come first in every test. It resets the telephony shadow, Wi-Fi and APN store, and
 * points Robolectric's AsyncTask executor at run, so every background task of the app passes
 * through run. It also notes the records file's size, so records only reads lines written
 * afterwards. run counts each run's tasks in pending and tracks their threads in running. settle
 * waits until pending is zero and the main looper is idle, and awaitApnWatch inspects those
 * threads. hold and release queue tasks in between. The other helpers find views, read on-screen
 * text and drive the activity controller that start keeps.
 */
package com.bradator.mobileinternet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import telephony.CarriersProvider;

/**
 * The phone that the app runs on under Robolectric, in the state a run gives it: its SIM, network,
 * Wi-Fi and APN store (the stand-in provider, holding one APN of its own). The app's background
 * tasks run on threads of their own; waitFor lets them and the main looper work until a condition
 * holds. The stand-in servers' records are read from the file they append to.
 */
final class Phone {

    /**
     * Set as the device id in setUp; tests expect it as the imei of recorded requests.
     */
    static final String IMEI = "356938035643809";
    static final Uri CARRIERS = Uri.parse("content://telephony/carriers");
    /**
     * CarriersProvider treats preferapn as the last path segment for its preferred-APN table; any
     * other URI reaches the carriers table.
     */
    static final Uri PREFERRED = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * A relative path, resolved against the working directory. setUp throws if the file does not
     * exist there.
     */
    private static final Path RECORDS = Path.of("target/stub/records.txt");
    /**
     * A cached pool starts a new thread whenever none is idle, so tasks never queue behind one
     * another, even when one loops with sleeps as the APN watch does.
     */
    private static final ExecutorService threads = Executors.newCachedThreadPool();
    /** The threads that run the background tasks of the current run. */
    private static Set<Thread> running = ConcurrentHashMap.newKeySet();
    /** The background tasks of the current run handed to the threads and not yet ended. */
    private static AtomicInteger pending = new AtomicInteger();
    /** While holding, the app's background tasks wait in held until release. */
    private static final List<Runnable> held = new ArrayList<Runnable>();
    /**
     * Guarded by the class lock, since run, hold and release are all static synchronized.
     */
    private static boolean holding;
    /**
     * Byte length of the records file at setUp; records decodes only from this offset on.
     */
    private static long recordsStart;

    /**
     * Left open to the package, so a test can change the telephony state after setUp.
     */
    static ShadowTelephonyManager telephony;
    /**
     * Set by start; leave and rotate act on it, so they need start to have run earlier in the same
     * test.
     */
    private static ActivityController<MobileInternetSetupActivity> controller;

    static void setUp(String country, String simOperator, String networkOperator) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS);
        telephony = shadowOf(app.getSystemService(TelephonyManager.class));
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        telephony.setSimCountryIso(country);
        telephony.setNetworkCountryIso(country);
        telephony.setSimOperator(simOperator);
        telephony.setNetworkOperator(networkOperator);
        telephony.setSimOperatorName("SIM " + simOperator);
        // Joins a fixed head, the SIM operator code and a fixed tail, so 23801 gives
        // 8945238010000001.
        telephony.setSimSerialNumber("8945" + simOperator + "0000001");
        telephony.setDeviceId(IMEI);
        telephony.setLine1Number("12345678");
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);

        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(wifi).setConnectionInfo(info);

        // A fresh provider with an empty in-memory database is registered for each test, so APNs
        // from earlier tests are gone.
        Robolectric.setupContentProvider(CarriersProvider.class, "telephony");
        ContentValues old = new ContentValues();
        old.put("name", "Operator internet");
        old.put("numeric", simOperator);
        old.put("apn", "old.apn");
        old.put("type", "default");
        old.put("port", "80");
        old.put("current", 1);
        // A preferred APN therefore exists before the app runs, and saveApn replaces it later.
        setPreferred(insertApn(old));

        // Each test gets a new set and counter. run captures the ones current at hand-over, so a
        // task left over from an earlier test only updates its own counter and cannot hold up this
        // test's settle.
        holding = false;
        running = ConcurrentHashMap.newKeySet();
        pending = new AtomicInteger();
        // From here on, every AsyncTask the app executes goes through run instead of Robolectric's
        // own executor.
        ShadowPausedAsyncTask.overrideExecutor(Phone::run);
        try {
            recordsStart = Files.size(RECORDS);
        } catch (IOException e) {
            throw new IllegalStateException("the stand-in servers are not running", e);
        }
    }

    private static synchronized void run(Runnable task) {
        // Queued tasks are not counted in pending until release hands them over, so settle does
        // not wait for them.
        if (holding) {
            held.add(task);
            return;
        }
        // Read under the lock, so a task always counts against the run in which it was handed
        // over.
        Set<Thread> threadsOfRun = running;
        AtomicInteger tasksOfRun = pending;
        // Counted before execute, so settle never sees zero in the gap between hand-over and the
        // task's start.
        tasksOfRun.incrementAndGet();
        threads.execute(() -> {
            threadsOfRun.add(Thread.currentThread());
            try {
                task.run();
            } finally {
                // The finally block keeps the count right when a task throws; otherwise settle
                // would wait until its timeout.
                threadsOfRun.remove(Thread.currentThread());
                tasksOfRun.decrementAndGet();
            }
        });
    }

    static synchronized void hold() {
        holding = true;
    }

    static synchronized void release() {
        // Cleared first, or run would queue the tasks again. run's lock is re-entrant, so calling
        // it here under the same lock does not block. Tasks go out in the order they arrived.
        holding = false;
        for (Runnable task : held)
            run(task);
        held.clear();
    }

    static MobileInternetSetupActivity start() {
        // setup takes the activity through create, start, resume and visible, so its views are
        // laid out and shown.
        controller = Robolectric.buildActivity(MobileInternetSetupActivity.class).setup();
        return controller.get();
    }

    /** Leaves the app, as the home button does. */
    static void leave() {
        // Only pauses; the activity is neither stopped nor destroyed.
        controller.pause();
    }

    /** Turns the phone, so that the system re-creates the activity from its saved state. */
    static MobileInternetSetupActivity rotate() {
        return controller.recreate().get();
    }

    /** Lets the main looper and the background tasks run until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 100 seconds of wall time. Each loop idles the main looper first, so
        // results posted by background threads are handled before the condition is read.
        long deadline = System.currentTimeMillis() + 100_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                throw new AssertionError("timed out waiting for " + what);
            try {
                // The short sleep gives the background threads time between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until no background task runs and the main looper is idle. */
    static void settle() {
        // Both conditions are needed. A finished task may have posted its result to the main
        // looper, and handling that result may start a new task, so the loop only ends when
        // neither is left.
        waitFor("the background tasks", () -> pending.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent next() {
        // Each call takes the next intent off Robolectric's list of started activities, so an
        // intent read once is gone for later calls.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity the app started of this class, skipping others; null when there is none. */
    static Intent started(Class<? extends Activity> type) {
        Intent intent;
        do {
            // Intents of other classes are consumed while skipping, so a later call cannot find
            // them.
            intent = next();
        } while (intent != null && !type.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    /** Waits until the app starts an activity of this class. */
    static Intent awaitStart(Class<? extends Activity> type) {
        Intent[] intent = new Intent[1];
        // The one-element array lets the lambda hand out what it found. Each poll consumes
        // intents, so a match must be kept the moment it is seen.
        waitFor(type.getSimpleName(), () -> (intent[0] = started(type)) != null);
        return intent[0];
    }

    /** Plays the user saving an APN with this name and making it the preferred one. */
    static void saveApn(String apn) {
        ContentValues saved = new ContentValues();
        saved.put("name", "Saved by the user");
        saved.put("apn", apn);
        saved.put("current", 1);
        setPreferred(insertApn(saved));
    }

    /** Waits until ApnChangeWaiter has read the preferred APN and sleeps before its next look. */
    static void awaitApnWatch() {
        // A thread counts when it is in a timed wait with checkApnChanged on its stack, as a sleep
        // inside that method leaves it. Only threads of the current run are looked at.
        waitFor("the APN watch", () -> running.stream().anyMatch(thread -> thread.getState() == Thread.State.TIMED_WAITING
                && Arrays.stream(thread.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("checkApnChanged"))));
    }

    static int insertApn(ContentValues values) {
        Uri row = RuntimeEnvironment.getApplication().getContentResolver().insert(CARRIERS, values);
        // The provider's insert returns the carriers URI with the new row id appended; this parses
        // that id back.
        return Integer.parseInt(row.getLastPathSegment());
    }

    static void setPreferred(int id) {
        ContentValues values = new ContentValues();
        values.put("apn_id", id);
        // CarriersProvider deletes the single preferred row and inserts this one, whatever the
        // selection.
        RuntimeEnvironment.getApplication().getContentResolver().update(PREFERRED, values, null, null);
    }

    /** The requests with this path that the stand-in servers recorded since setUp. */
    static List<String> records(String path) {
        List<String> found = new ArrayList<String>();
        try {
            byte[] all = Files.readAllBytes(RECORDS);
            // The offset and the length are both byte counts, so the cut falls exactly at setUp's
            // end of file. A line matches when the path appears anywhere in it, host and query
            // included.
            for (String line : new String(all, (int) recordsStart, all.length - (int) recordsStart).split("\n"))
                if (line.contains(path))
                    found.add(line);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return found;
    }

    /** Taps the list entry shown with this text. */
    static void choose(Activity activity, String entry) {
        // Takes the first shown ListView in depth-first order, so a hidden list is never searched.
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().equals(entry)) {
                // Passes null as the view, so the app's item listener gets the position and id but
                // no clicked view.
                list.performItemClick(null, i, i);
                return;
            }
        // An entry that is not listed fails the test instead of passing silently.
        throw new AssertionError(entry + " is not listed");
    }

    /** The entries of the list on the screen. */
    static List<String> entries(Activity activity) {
        ListView list = find(activity.getWindow().getDecorView(), ListView.class);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            entries.add(list.getAdapter().getItem(i).toString());
        return entries;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // isShown also checks the ancestors, so a view inside a hidden parent is never returned,
        // even though hidden groups are still walked.
        if (type.isInstance(view) && view.isShown())
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The texts shown in the activity and in the dialogs on top of it. */
    static String screen(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        // getShownDialogs keeps every dialog that was ever shown, so isShowing leaves out the ones
        // dismissed since.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing())
                collect(dialog.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A hidden view ends the walk, so no text inside it is collected.
        if (!view.isShown())
            return;
        // Each non-empty text ends with a newline, so tests can search for a whole phrase with
        // contains.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
