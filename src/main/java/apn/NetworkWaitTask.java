/*
 * Runs a background wait for mobile data over a new APN profile and reports the outcome to a
 * NetworkCallback. waitForConnection calls ScreenHelper.setEnabled(false), then backs up and
 * deletes the current APNs and inserts the profile's APNs. It makes the last inserted id the
 * default, waits three seconds, then polls mobile connectivity once a second. It publishes a
 * countdown on each pass, and at the count of 30 it fetches a network list. At the end it calls
 * ApnManager.restoreApns, and it undoes more of these changes on failure. stop() cancels the task,
 * which ends the wait through an interrupted sleep.
 */
package apn;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import app.network.NetworkListFetcher;
import util.ScreenHelper;

public class NetworkWaitTask extends AsyncTask<Void, Integer, WaitResult> implements Stoppable {

  private final Context context;
  private ApnSetting settings;
  private NetworkCallback listener;

  public NetworkWaitTask(Context context, ApnSetting settings,
                         NetworkCallback listener) {
    if (context == null) throw new RuntimeException("parameter cannot be null");
    this.context = context;
    this.settings = settings;
    this.listener = listener;
  }

  @Override
  protected WaitResult doInBackground(Void... params) {
    return waitForConnection(params);
  }

  @Override
  protected void onPostExecute(WaitResult result) {
    notifyResult(result);
  }

  @Override
  protected void onProgressUpdate(Integer... progress) {
    reportProgress(progress);
  }

  protected final WaitResult waitForConnection(Void... voids) {

    WaitResult result = WaitResult.FAILURE;
    int[] apnIds = null;

    try {

      ScreenHelper.setEnabled(false, context);

      ApnManager.backupCurrentApns(context);
      ApnManager.deleteCurrentApns(context);

      apnIds = ApnManager.insertApnsForProfile(context, settings);
      // Only the last inserted id becomes the default; -1 in that slot skips the wait and leaves
      // the result at FAILURE.
      int apnId = apnIds[apnIds.length - 1];

      if (apnId != -1) {

        ApnManager.setDefaultApnId(apnId, context);
        Thread.sleep(3000);

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Up to 60 one-second checks, about a minute after the 3 s pause; the values published run
        // 60, 59, down to 1.
        int timesRemainingToTry = 60;
        boolean connected = false;

        do {

          publishProgress(timesRemainingToTry);
          Thread.sleep(1000);

          // halfway through the wait
          if (timesRemainingToTry == 30) {
            // Fetch errors are swallowed so a failed fetch cannot end the wait early.
            try {
              String url = NetworkListFetcher.baseUrl + "DK";
              new NetworkListFetcher(url).fetchNetworks();
            } catch (Exception ignored) {
            }
          }

          NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

          // A null NetworkInfo leaves connected as it was, so that pass counts as not connected.
          if (info != null)
            connected = info.isConnected();

          timesRemainingToTry--;
        } while (!connected && timesRemainingToTry > 0);

        if (connected)
          result = WaitResult.SUCCESS;
      }
    } catch (InterruptedException e) {
      // stop() interrupts the sleeps; this turns Wi-Fi back on and drops the inserted APNs.
      ScreenHelper.setEnabled(true, context);
      ApnManager.deleteApnsByIds(apnIds, context);
      result = WaitResult.FAILURE;
    }

    // On success the new APNs stay and Wi-Fi stays off; on failure the old APNs are restored.
    boolean restoreDefault = (result == WaitResult.FAILURE);
    boolean deleteOld = (result == WaitResult.FAILURE);
    ApnManager.restoreApns(context, restoreDefault, deleteOld);

    return result;
  }

  /**
   * Not reached after stop(), since AsyncTask calls onCancelled instead of onPostExecute.
   */
  protected final void notifyResult(WaitResult result) {
    if (context != null) {
      if (result == WaitResult.SUCCESS)
        listener.onSuccess();
      else
        listener.onFailure();

      // Detaches this task from the listener once the outcome has been reported.
      listener.removeLoadListener(this);
    }

    super.onPostExecute(result);
  }

  protected final void reportProgress(Integer... progress) {
    super.onProgressUpdate(progress);
    // progress[0] is the remaining number of tries published by the polling loop.
    if (context != null)
      listener.onProgress(progress[0]);
  }

  @Override
  public final void stop() {
    // Passing true interrupts the worker thread, so a pending Thread.sleep throws
    // InterruptedException and the catch block rolls back.
    cancel(true);
  }

}
