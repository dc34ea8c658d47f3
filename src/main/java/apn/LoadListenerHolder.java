/*
 * Registry of Stoppable listeners that CountryLoadTask adds and removes.
 */
package apn;

public interface LoadListenerHolder {

    void addLoadListener(Stoppable listener);

    void removeLoadListener(Stoppable listener);

}
