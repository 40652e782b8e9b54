/*
 * Carries one playback event type string, set by the constructor.
 */
package de.lorvitro.android.ics.utils;

public class AlexaPlayBackEvent {
    public String type= "";
    public AlexaPlayBackEvent(String type) {
        this.type = type;
    }


}
