/*
 * Serializable public settings for AvoPlayer, which reads skipAd, vastTag and isTv and refuses to
 * start without a config.
 */
package net.norvezo.avo.avoandroid.main;

import java.io.Serializable;
import java.util.HashMap;

public class AvoConfig implements Serializable {
    public String advertisingId;

    public String vastTag;

    public boolean skipAd;
    public boolean onlyAd;

    public String contentUrl;
    public String movieSlug;
    public String bridgeUrl;
    public boolean isTv;

    public HashMap<String, String> adConfigQueryParameters;
}
