package com.branerix.idm.mdm;

/**
 * Contract for a component that starts and stops receiving events; callers pair each subscribe
 * with an unsubscribe.
 */
public interface MDMProcessor {

    /**
     * Subscribe to receive events.
     */
    void subscribe();

    /**
     * Unsubscribe from receiving events.
     */
    void unsubscribe();
}
