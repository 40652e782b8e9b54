/*
 * A process-wide mutable flag, held as a boxed Boolean, that starts as false.
 */
package de.lorvitro.android.ics.utils;

public class SmartAdUtil {

    public static Boolean showTestAd = false;

}
