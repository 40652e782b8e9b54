/*
 * Single-method listener that receives the ad's data as a string when an ad is clicked.
 */
package net.norvezo.avo.avoandroid.main;

public interface AvoAdClickListener {
    void onAdClick(String adData);
}
