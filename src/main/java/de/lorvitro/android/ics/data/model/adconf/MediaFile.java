/*
 * Describes one media file of an ad configuration, with every attribute kept as a String, and
 * passes it between Android components as a Parcelable. writeToParcel and readFromParcel must use
 * the same field order. CREATOR rebuilds an instance through the Parcel constructor.
 */
package de.lorvitro.android.ics.data.model.adconf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields travel through the Parcel in a fixed order: url, type, width, height, delivery, bitrate.
 */
public class MediaFile implements Parcelable {

    public String url;
    public String type;
    /**
     * Width, height and bitrate are kept as text. toString joins width and height with an x,
     * giving for example 1280x720.
     */
    public String width;
    public String height;
    public String delivery;
    public String bitrate;

    public MediaFile(String url, String type, String width, String height, String delivery, String bitrate) {
        this.url = url;
        this.type = type;
        this.width = width;
        this.height = height;
        this.delivery = delivery;
        this.bitrate = bitrate;
    }

    /**
     * Fills the fields through readFromParcel. A Parcel that writeToParcel did not write would
     * assign its values to the wrong fields.
     */
    public MediaFile(Parcel in) {
        readFromParcel(in);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Url: " + url);
        sb.append(", type: " + type);
        sb.append(", size: " + width + "x" + height);
        sb.append(", delivery: " + delivery);
        sb.append(", bitrate: " + bitrate);
        return sb.toString();
    }

    public static final Creator<MediaFile> CREATOR = new Parcelable.Creator<MediaFile>() {
        public MediaFile createFromParcel(Parcel source) {
            return new MediaFile(source);
        }

        public MediaFile[] newArray(int size) {
            return new MediaFile[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(type);
        dest.writeString(width);
        dest.writeString(height);
        dest.writeString(delivery);
        dest.writeString(bitrate);
    }

    /**
     * Must read in the same order as writeToParcel writes.
     */
    private void readFromParcel(Parcel in) {
        url = in.readString();
        type = in.readString();
        width = in.readString();
        height = in.readString();
        delivery = in.readString();
        bitrate = in.readString();
    }
}
