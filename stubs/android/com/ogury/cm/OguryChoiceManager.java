// Stand-in for the Ogury SDK (not served by the registry): no ad is ever available.
package com.ogury.cm;

public class OguryChoiceManager {

    /**
     * Empty here; the SDK's enum lists the possible consent answers.
     */
    public enum Answer {
    }
}
