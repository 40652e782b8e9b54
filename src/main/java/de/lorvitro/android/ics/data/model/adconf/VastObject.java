/*
 * Holds one VAST ad: its tag, a hasNext flag, and lists of impressions, tracking events, media
 * files and click-through URLs filled through the add methods. The add methods turn null arguments
 * into empty strings, and addClickThrough drops null or empty URLs, so strings stored through them
 * are never null. Callers read back impression URLs and the tracking URL for a playback stage
 * named by one of the CREATIVE constants. The object crosses component boundaries as a Parcelable
 * whose read and write order must match field for field.
 */
package de.lorvitro.android.ics.data.model.adconf;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class VastObject implements Parcelable {

    public String tag = "";
    public String adTitle = "";
    public String duration = "";
    public boolean hasNext = false;

    /**
     * The lists start empty and are appended to, both by the add methods and by readFromParcel.
     */
    public List<Impression> impressions = new ArrayList<Impression>();
    public List<TrackingEvent> trackingEvents = new ArrayList<TrackingEvent>();
    public List<MediaFile> mediafiles = new ArrayList<MediaFile>();
    public List<String> clickThroughs = new ArrayList<String>();

    public static final String CREATIVE_START = "start";
    public static final String CREATIVE_FIRST_QUARTILE = "firstQuartile";
    public static final String CREATIVE_MID_POINT = "midpoint";
    public static final String CREATIVE_THIRD_QUARTILE = "thirdQuartile";
    public static final String CREATIVE_COMPLETE = "complete";


    public VastObject(Parcel in) {
        readFromParcel(in);
    }

    public VastObject(String tag, boolean hasNext) {
        this.tag = tag;
        this.hasNext = hasNext;
    }

    public void addImpression(String id, String content) {
        content = content == null ? "" : content;
        id = id == null ? "" : id;
        impressions.add(new Impression(id, content));
    }

    public void addTrackingEvent(String event, String content) {
        event = event == null ? "" : event;
        content = content == null ? "" : content;
        trackingEvents.add(new TrackingEvent(event, content));
    }

    public void addClickThrough(String url) {
        if (url != null && !url.isEmpty()) {
            clickThroughs.add(url);
        }
    }

    public void addMediaFile(String url, String type, String width, String height, String bitrate, String delivery) {
        url = url == null ? "" : url;
        type = type == null ? "" : type;
        width = width == null ? "" : width;
        height = height == null ? "" : height;
        bitrate = bitrate == null ? "" : bitrate;
        delivery = delivery == null ? "" : delivery;

        mediafiles.add(new MediaFile(url, type, width, height, delivery, bitrate));
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Tag: " + tag);
        sb.append(", adTitle: " + adTitle);
        sb.append(", duration: " + duration);
        sb.append(", impressions: " + impressions.toString());
        sb.append(", trackingevents: " + trackingEvents.toString());
        sb.append(", mediafiles: " + mediafiles.toString());
        return sb.toString();
    }

    /**
     * Returns a new list of URLs in the order the impressions were added; changing it leaves the
     * impressions untouched.
     */
    public List<String> getImpressionUrls() {
        ArrayList<String> urls = new ArrayList<String>();
        for (Impression i : impressions) {
            urls.add(i.url);
        }
        return urls;
    }

    /**
     * Returns the URL of the first tracking event whose name equals type exactly, so
     * CREATIVE_MID_POINT finds an event named midpoint; gives null when none matches. A null type
     * also gives null, since equals is called on the stored name.
     */
    public String getCreative(String type) {
        for (TrackingEvent te : trackingEvents) {
            if (te.event.equals(type)) {
                return te.url;
            }
        }
        return null;
    }

    public String getTrackingEvent() {
        return null;
    }

    /**
     * Hands out the live list, so callers that add to it change this object.
     */
    public List<String> getClickThroughs() {
        return clickThroughs;
    }

    public static final Creator<VastObject> CREATOR = new Parcelable.Creator<VastObject>() {
        public VastObject createFromParcel(Parcel source) {
            return new VastObject(source);
        }

        public VastObject[] newArray(int size) {
            return new VastObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private void readFromParcel(Parcel in) {
        tag = in.readString();
        adTitle = in.readString();
        duration = in.readString();
        // The flag travels as a one-element boolean array; readBooleanArray needs an array of that
        // same length, one.
        boolean[] hasNextArray = new boolean[1];
        in.readBooleanArray(hasNextArray);
        hasNext = hasNextArray[0];
        // readList appends into the existing lists, which the field initializers have already set
        // to empty, and the class loader lets it find the Parcelable creators of the element
        // types.
        in.readList(impressions, VastObject.class.getClassLoader());
        in.readList(trackingEvents, VastObject.class.getClassLoader());
        in.readList(mediafiles, VastObject.class.getClassLoader());
        in.readList(clickThroughs, VastObject.class.getClassLoader());
    }

    /**
     * Any change in field order here needs the same change in in.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeString(adTitle);
        dest.writeString(duration);
        dest.writeBooleanArray(new boolean[]{hasNext});
        dest.writeList(impressions);
        dest.writeList(trackingEvents);
        dest.writeList(mediafiles);
        dest.writeList(clickThroughs);
    }
}
