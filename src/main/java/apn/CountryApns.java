/*
 * Holds one country's APN list and drives its loading. Creating an instance starts a
 * CountryLoadTask at once, and the task fills apns in the background. A failed load calls
 * retryLoad, which waits two seconds and posts a fresh task to the main thread, up to ten times
 * per startLoad. After that, LoadCallback.onLoadFailed is called. cancel, cancelLoad and stop all
 * cancel the current task, and only stop also drops it.
 */
package apn;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("rawtypes")
public final class CountryApns implements Cancellable, Stoppable, Comparable {

    /**
     * These are distinct empty lists: apns starts as EMPTY_APNS and a failed load sets
     * EMPTY_ON_ERROR, so the two cases differ by reference.
     */
    public static final List EMPTY_LIST = new ArrayList<Void>(0);
    public static final List EMPTY_APNS = new ArrayList<ApnSettings>(0);
    public static final List EMPTY_ON_ERROR = new ArrayList<ApnSettings>(0);

    private final LoadCallback callback;
    private CountryLoadTask loadTask;

    private boolean forceRefresh;
    private String simOperator;

    /**
     * Always returns 0 through compareCountries, so every instance compares as equal to every
     * other.
     */
    public int compareTo(Object o) {
        return compareCountries((CountryApns) o);
    }

    public int compareCountries(CountryApns lhs) {
        return 0;
    }

    private int retriesLeft = 10;
    private String displayName = "'";
    private String countryCode = "";
    /**
     * Written by CountryLoadTask from its background thread.
     */
    List apns = EMPTY_APNS;

    public CountryApns(String name, String countryCode, LoadCallback callback, String simOperator) {
        this.displayName = name;
        // Upper-cased here, so a null code throws NullPointerException and equals receives codes
        // that are already upper-case.
        this.countryCode = countryCode.toUpperCase();
        this.callback = callback;
        this.simOperator = simOperator;
        startLoad(true);
    }

    public CountryApns(String countryCode, LoadCallback callback, String simOperator) {
        // The display name is the country's name in the default locale's language, e.g. code de
        // with an English default gives Germany.
        this(new Locale(Locale.getDefault().getLanguage(), countryCode).getDisplayCountry(new Locale(Locale.getDefault().getLanguage(), countryCode)), countryCode, callback, simOperator);
    }

    public String getDisplayName() {
        return displayName;
    }

    public void cancelLoad() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    public boolean isForceRefresh() {
        return forceRefresh;
    }

    public void startLoad(boolean forceRefresh) {
        // Resets the retry budget, so each call allows ten fresh retries; forceRefresh is recorded
        // only after the task has been started.
        retriesLeft  = 10;
        loadTask = new CountryLoadTask(this, callback, forceRefresh);
        loadTask.execute();
        this.forceRefresh = forceRefresh;
    }

    public List getApns() {
        return apns;
    }

    public String toString() {
        return displayName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((countryCode == null) ? 0 : countryCode.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        CountryApns other = (CountryApns) obj;
        if (countryCode == null) {
            if (other.countryCode != null)
                return false;
        } else if (!countryCode.toUpperCase().equals(other.countryCode.toUpperCase()))
            return false;
        if (displayName == null) {
            if (other.displayName != null)
                return false;
        } else if (!displayName.equals(other.displayName))
            return false;
        return true;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getSimOperator() {
        return simOperator;
    }

    @Override
    public void cancel() {
        // Unlike cancelLoad and stop, this cancels only a task whose status is RUNNING; a pending
        // or finished task is left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }
    }

    /**
     * Called from CountryLoadTask's background thread, so the sleep blocks that worker. With
     * retries left, a new task is posted to the main looper; once they run out, onLoadFailed runs
     * on the calling thread.
     */
    public void retryLoad() {
        if (retriesLeft > 0) {
            retriesLeft--;
            // Sleep 2 seconds before each retry
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                // stop() or cancel() interrupted the wait: the load is given up.
                e.printStackTrace();
                return;
            }
            // The new task starts on the main thread, where its callbacks must run.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    retry();
                }
            });
        } else {
            callback.onLoadFailed();
        }
    }

    @Override
    public void retry() {
        // Always forces a refresh and leaves retriesLeft untouched, so the count keeps falling
        // across retries.
        loadTask = new CountryLoadTask(this, callback, true);
        loadTask.execute();
    }

    @Override
    public void stop() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }
}
