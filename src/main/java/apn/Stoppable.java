/*
 * Contract with a single stop call, for tasks that keep running until told to halt.
 */
package apn;

/**
 * A task that can be told to stop its business.
 */
public interface Stoppable {

    void stop();
}
