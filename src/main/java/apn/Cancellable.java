/*
 * Contract for a load that can be cancelled or started again.
 */
package apn;

public interface Cancellable {

    void cancel();

    void retry();
}
