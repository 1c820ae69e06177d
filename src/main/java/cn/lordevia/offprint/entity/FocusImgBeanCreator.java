/*
 * Rebuilds FocusImgBean objects from a Parcel through their Parcel constructor, and allocates
 * arrays of null entries when Android unparcels.
 */
package cn.lordevia.offprint.entity;

import android.os.Parcel;
import android.os.Parcelable;

final class FocusImgBeanCreator implements Parcelable.Creator<FocusImgBean> {
    FocusImgBeanCreator() {
    }

    @Override
    public FocusImgBean createFromParcel(Parcel parcel) {
        return new FocusImgBean(parcel);
    }

    @Override
    public FocusImgBean[] newArray(int size) {
        return new FocusImgBean[size];
    }
}
