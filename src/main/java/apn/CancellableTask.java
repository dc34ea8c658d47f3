/*
 * Contract for a task whose in-flight request can be aborted on demand.
 */
package apn;

/**
 * A task whose running request can be cancelled.
 */
public interface CancellableTask {

    void cancelTask();
}
