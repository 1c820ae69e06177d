/*
 * Carries one carousel entry between components as a Parcelable: book and package name are public
 * fields, the other strings are set through setters, and only the image URL has a getter.
 */
package cn.lordevia.offprint.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the home carousel: its image URL and, from the banner data, its id, action, raw
 * data, the book it opens or the package it names.
 */
public class FocusImgBean implements Parcelable {
    public static final Parcelable.Creator<FocusImgBean> CREATOR = new FocusImgBeanCreator();

    public BookInfo book;
    public String packageName;
    private String id;
    private String action;
    private String data;
    private String imageUrl;

    public FocusImgBean() {
    }

    public FocusImgBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Reads in exactly the order writeToParcel writes: book, package name, id, action, data, image
     * URL; changing one side alone shifts every later field.
     */
    FocusImgBean(Parcel parcel) {
        // The book goes through Java serialization rather than Parcelable, so BookInfo and its
        // contents must stay Serializable.
        book = (BookInfo) parcel.readSerializable();
        packageName = parcel.readString();
        id = parcel.readString();
        action = parcel.readString();
        data = parcel.readString();
        imageUrl = parcel.readString();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(book);
        dest.writeString(packageName);
        dest.writeString(id);
        dest.writeString(action);
        dest.writeString(data);
        dest.writeString(imageUrl);
    }
}
