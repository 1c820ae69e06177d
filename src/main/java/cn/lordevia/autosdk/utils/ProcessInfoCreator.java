/*
 * Rebuilds ProcessInfo objects from parcels for ProcessInfo.CREATOR, handing each parcel to the
 * constructor that reads fields in write order.
 */
package cn.lordevia.autosdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of ProcessInfo.
 */
class ProcessInfoCreator implements Parcelable.Creator<ProcessInfo> {

    @Override
    public ProcessInfo createFromParcel(Parcel source) {
        return new ProcessInfo(source);
    }

    @Override
    public ProcessInfo[] newArray(int size) {
        return new ProcessInfo[size];
    }
}
