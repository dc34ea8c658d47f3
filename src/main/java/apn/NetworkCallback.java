/*
 * Callbacks for the progress and outcome of waiting for mobile data.
 */
package apn;

public interface NetworkCallback extends LoadListenerHolder {
  void onSuccess();
  void onFailure();
  void onProgress(int timesRemainingToTry);
}
