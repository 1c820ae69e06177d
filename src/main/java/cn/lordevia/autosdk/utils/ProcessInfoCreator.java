package cn.lordevia.autosdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable.Creator of ProcessManager$ProcessInfo.
 */
class ProcessInfoCreator implements Parcelable.Creator<ProcessManager$ProcessInfo> {

    @Override
    public ProcessManager$ProcessInfo createFromParcel(Parcel source) {
        return new ProcessManager$ProcessInfo(source);
    }

    @Override
    public ProcessManager$ProcessInfo[] newArray(int size) {
        return new ProcessManager$ProcessInfo[size];
    }
}
