package com.branerix.idm.helpers;

/**
 * RequestActions.java is an enum class which is used for Accept and Decline actions validation
 */

public enum RequestActions {
    /**
     * The ints are the values exchanged through getValue; Accept is 1 and Decline is 2.
     */
    Accept(1), Decline(2);

    private final int value;

    RequestActions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
