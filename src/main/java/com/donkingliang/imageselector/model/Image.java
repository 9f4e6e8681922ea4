/*
 * Carries one picture's path, added date, name and MIME type, and implements Parcelable so it can
 * pass through a Parcel; the Parcel constructor and CREATOR rebuild what writeToParcel wrote.
 */
package com.donkingliang.imageselector.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 图片实体类，用于封装图片信息.
 */
public class Image implements Parcelable {
    /**
     * 图片路径
     */
    private String path;

    /**
     * 图片添加日期
     */
    private long date;

    /**
     * 图片名称
     */
    private String name;

    /**
     * 图片的MIME类型
     */
    private String mimeType;


    protected Image(Parcel in) {
        // The read order must match writeToParcel exactly (path, date, name, mimeType); swapping
        // two reads would put values into the wrong fields.
        path = in.readString();
        date = in.readLong();
        name = in.readString();
        mimeType = in.readString();
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    public Image(String path, long date, String name, String mimeType) {
        this.path = path;
        this.date = date;
        this.name = name;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public long getDate() {
        return date;
    }

    public boolean isGif() {
        // Only an exact, case-sensitive match counts, so a null type or image/GIF gives false.
        return "image/gif".equals(mimeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(date);
        dest.writeString(name);
        dest.writeString(mimeType);

    }
}
