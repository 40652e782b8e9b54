/*
 * Parcelable pair of an ad event name, such as VastObject's CREATIVE_START, and the URL tied to
 * that event.
 */
package de.lorvitro.android.ics.data.model.adconf;

import android.os.Parcel;
import android.os.Parcelable;

public class TrackingEvent implements Parcelable {

    /**
     * Matched by exact string equality in VastObject.getCreative.
     */
    public String event;
    public String url;

    public TrackingEvent(String event, String url) {
        this.event = event;
        this.url = url;
    }

    public TrackingEvent(Parcel in) {
        readFromParcel(in);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Event: " + event);
        sb.append(", content: " + url);
        return sb.toString();
    }

    public static final Creator<TrackingEvent> CREATOR = new Parcelable.Creator<TrackingEvent>() {
        public TrackingEvent createFromParcel(Parcel source) {
            return new TrackingEvent(source);
        }

        public TrackingEvent[] newArray(int size) {
            return new TrackingEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(event);
        dest.writeString(url);
    }

    /**
     * Reads event then url, mirroring writeToParcel; the two must stay in the same order because
     * both are plain strings and a swap would not raise an error.
     */
    private void readFromParcel(Parcel in) {
        event = in.readString();
        url = in.readString();
    }
}
