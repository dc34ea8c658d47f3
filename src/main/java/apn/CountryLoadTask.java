/*
 * Runs one load of a CountryApns list off the main thread and reports to its LoadCallback. Before
 * the load starts, the task registers the owner as a cancellable and as a load listener and calls
 * onLoadStarted. On success, the cancellable is removed and onLoadFinished follows. On failure the
 * owner's list becomes EMPTY_ON_ERROR and retryLoad runs from the background thread; no finish
 * callback is sent.
 */
package apn;

import android.os.AsyncTask;

import app.core.DebugLog;
import app.network.ConfigLoader;

class CountryLoadTask extends AsyncTask<Void, Void, Void> {

    final CountryApns owner;
    private boolean failed = false;

    private final LoadCallback callback;
    private boolean forceRefresh = false;

    public CountryLoadTask(CountryApns countryApns, LoadCallback callback, boolean forceRefresh) {
        super();
        this.owner = countryApns;
        this.callback = callback;
        this.forceRefresh = forceRefresh;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.addCancellable(owner);
        callback.onLoadStarted();
        callback.addLoadListener(owner);
    }

    protected Void loadApns(Void... params) {
        try {
            owner.apns = ConfigLoader.loadNetworks(owner, forceRefresh);
        } catch (Exception e) {
            owner.apns = CountryApns.EMPTY_ON_ERROR;
            DebugLog.logException(e);
            failed = true;
            // Blocks this worker for the two-second retry delay before the next task is posted.
            owner.retryLoad();
            // A cancelled load is being removed by the one who cancelled it, on the main thread.
            if (!isCancelled())
                callback.removeLoadListener(owner);
        }
        return null;
    }

    protected void notifyLoaded(Void result) {
        // Skipped after a failure; AsyncTask does not call onPostExecute for a cancelled task, so
        // cancelled loads never reach here.
        if (callback != null && !failed) {
            callback.removeCancellable(owner);
            callback.onLoadFinished(forceRefresh);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadApns(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        notifyLoaded(result);
    }
}
