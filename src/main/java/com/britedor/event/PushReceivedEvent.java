/*
 * Immutable event carrying the brand ID set once at construction.
 */
package com.britedor.event;

public class PushReceivedEvent {
    public final int brandID;

    public PushReceivedEvent(final int brandID) {
        this.brandID = brandID;
    }
}
