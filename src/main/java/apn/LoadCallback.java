/*
 * Receives load start, failure and finish events from CountryLoadTask.
 */
package apn;

public interface LoadCallback extends CancellableHolder {

    void onLoadStarted();

    void onLoadFailed();

    void onLoadFinished(boolean refreshed);

}
