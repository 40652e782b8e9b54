/*
 * Holds the process-wide current country and maps two-letter country codes to the single-letter
 * codes used for blocking checks.
 */
package de.lorvitro.android.ics.data.model;

import com.google.gson.annotations.SerializedName;

public class Country {

    public static String COUNTRY_CODE_UNKNOWN = "unknown";

    private static Country currentCountry = new Country(COUNTRY_CODE_UNKNOWN);

    public static Country getCurrentCountry() {
        return currentCountry;
    }

    public static void setCurrentCountry(Country country) {
        // A null country is ignored, so the current country is never null.
        if (country == null) {
            return;
        }
        currentCountry = country;
    }

    @SerializedName("country")
    public String code;

    public Country(String code) {
        this.code = code;
    }

    public String getLorvitroCountryCode() {
        // Matching is case-sensitive, so "de" falls through to "unknown".
        if (this.code.equals("DE")) {
            return "G";
        } else if (this.code.equals("CH")) {
            return "S";
        } else if (this.code.equals("AT")) {
            return "A";
        }
        return COUNTRY_CODE_UNKNOWN;
    }
}
