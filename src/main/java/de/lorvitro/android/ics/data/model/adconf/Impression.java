/*
 * Parcelable pair of an ad impression id and its URL, kept in VastObject's impression list.
 */
package de.lorvitro.android.ics.data.model.adconf;

import android.os.Parcel;
import android.os.Parcelable;

public class Impression implements Parcelable {

    public String id;
    public String url;

    public Impression(String id, String url) {
        this.id = id;
        this.url = url;
    }

    public Impression(Parcel in) {
        readFromParcel(in);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("Id: " + id);
        sb.append(", content: " + url);
        return sb.toString();
    }

    /**
     * Rebuilds instances from a parcel through the Parcel constructor; Android needs this static
     * field named CREATOR to unparcel the class.
     */
    public static final Creator<Impression> CREATOR = new Parcelable.Creator<Impression>() {
        public Impression createFromParcel(Parcel source) {
            return new Impression(source);
        }

        public Impression[] newArray(int size) {
            return new Impression[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
    }

    /**
     * Reads id then url, the same order writeToParcel writes them; swapping either side would mix
     * up the two fields.
     */
    private void readFromParcel(Parcel in) {
        id = in.readString();
        url = in.readString();
    }
}
