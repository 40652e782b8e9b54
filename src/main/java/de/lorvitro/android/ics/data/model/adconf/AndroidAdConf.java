/*
 * Holds an ad configuration passed between Android components as a Parcelable: a streamer string,
 * an HTML5 server string and one VastObject per ad position, such as PRE_ROLL or POST_ROLL. Adding
 * a second VAST object for the same position replaces the first. The parcel writes streamer, then
 * html5Server, then the map, and readFromParcel reads them back in that same order.
 */
package de.lorvitro.android.ics.data.model.adconf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AndroidAdConf implements Parcelable {

    public static final String PRE_ROLL = "pre-roll";
    public static final String POST_ROLL = "post-roll";

    private String streamer;
    private String html5Server;

    private Map<String, VastObject> position2Vast = new ConcurrentHashMap<String, VastObject>();

    public AndroidAdConf(Parcel in) {
        readFromParcel(in);
    }

    public AndroidAdConf() {
    }

    public static final Creator<AndroidAdConf> CREATOR = new Creator<AndroidAdConf>() {
        public AndroidAdConf createFromParcel(Parcel source) {
            return new AndroidAdConf(source);
        }

        public AndroidAdConf[] newArray(int size) {
            return new AndroidAdConf[size];
        }
    };

    public void addVastObject(String position, String base64Vast, String has_next) {
        // hasNext is true for any non-empty has_next value and false for null or empty, so its
        // content is never inspected.
        position2Vast.put(position, new VastObject(base64Vast, has_next != null && !has_next.isEmpty()));
    }

    public VastObject getScheduleItem(String position) {
        return position2Vast.get(position);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(streamer);
        dest.writeString(html5Server);
        dest.writeMap(position2Vast);
    }

    private void readFromParcel(Parcel in) {
        streamer = in.readString();
        html5Server = in.readString();
        // The class loader lets the parcel find the VastObject creator when it rebuilds the map
        // values.
        position2Vast = (Map<String, VastObject>) in.readHashMap(AndroidAdConf.class.getClassLoader());
    }

    public String toString() {
        return "adconf";
    }

    public Collection<VastObject> getVastObjects() {
        return position2Vast.values();
    }

    /**
     * Same lookup as getScheduleItem; an unknown position gives null.
     */
    public VastObject getVastForPosition(String position) {
        return position2Vast.get(position);
    }

    public String getStreamer() {
        return streamer;
    }

    public void setStreamer(String streamer) {
        this.streamer = streamer;
    }

    public String getHtml5Server() {
        return html5Server;
    }

    public void setHtml5Server(String html5Server) {
        this.html5Server = html5Server;
    }
}
