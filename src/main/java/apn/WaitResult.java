/*
 * Outcome of the wait: mobile data connected, or it did not.
 */
package apn;

public enum WaitResult {
  SUCCESS, FAILURE
}
