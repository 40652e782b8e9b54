/*
 * Holds one app-wide Otto event bus whose registrations and posts must run on the main thread.
 */
package de.lorvitro.android.ics.utils.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusUtils {

    private final static Bus sBus = new Bus(ThreadEnforcer.MAIN);

    public static Bus getBus() {
        return sBus;
    }
}
