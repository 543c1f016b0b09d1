/*
 * A playback item with no fields, so it writes nothing to a parcel and reads back as a fresh,
 * empty item.
 */
package com.mivorio.dev660614.app731154;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The playback item that AudioServiceReceiver records from a broadcast.
 */
public final class AudioItem implements Parcelable {
    /**
     * Reads nothing from the parcel, which matches writeToParcel writing nothing.
     */
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem();
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public int describeContents() {
        // The item holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
