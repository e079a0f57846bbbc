/*
 * Holds one captured image's path, timestamp, name and type, sorts entities newest first by time,
 * and flattens them into a Parcel so they can pass between Android components.
 */
package com.zenreno.zal.picturesedit.screen;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptureImageEntity implements Comparable, Parcelable {

    public String path;
    public long time;
    public String name;
    public int type;

    public CaptureImageEntity() {
    }

    // Newest first.
    @Override
    public int compareTo(Object o) {
        if (o instanceof CaptureImageEntity) {
            // The other object's time is compared to this one's, which reverses the natural order.
            // With this.time 100 and other.time 200 the result is positive, so the 200 entry sorts
            // first.
            return Long.compare(((CaptureImageEntity) o).time, time);
        }
        // Any object that is not a CaptureImageEntity compares as equal instead of throwing.
        return 0;
    }

    private CaptureImageEntity(Parcel in) {
        // Fields are read in the same order writeToParcel writes them (path, time, name, type).
        // Changing one order without the other misreads the parcel.
        path = in.readString();
        time = in.readLong();
        name = in.readString();
        type = in.readInt();
    }

    public static final Creator<CaptureImageEntity> CREATOR = new Creator<CaptureImageEntity>() {
        @Override
        public CaptureImageEntity createFromParcel(Parcel in) {
            return new CaptureImageEntity(in);
        }

        @Override
        public CaptureImageEntity[] newArray(int size) {
            return new CaptureImageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(time);
        dest.writeString(name);
        dest.writeInt(type);
    }
}
