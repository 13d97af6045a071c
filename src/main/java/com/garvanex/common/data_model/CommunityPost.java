/*
 * Describes one community post: who posted it, its file and thumbnail locations, size,
 * description, file type, creation time and whether it is active. It is Parcelable. Equality and
 * hashing use only description and file, while the adapter and list identify posts by key.
 */
package com.garvanex.common.data_model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import java.util.Date;

public class CommunityPost implements Parcelable {
    public String uid;
    public String imageUrl;
    public String name;
    /**
     * CommunityPostsList compares it to skip duplicates, and DataAdapter hashes it for stable ids.
     * No constructor sets it and it is not written to the Parcel, so it must be assigned
     * separately.
     */
    public String key;
    public String file;
    public int height;
    public int width;
    public String description;
    public String fileType;
    /**
     * Milliseconds since the epoch. Posts are sorted newest first on it, so a post from the empty
     * constructor keeps 0 and sorts last.
     */
    public long date;
    /**
     * Inactive posts are never added to a CommunityPostsList.
     */
    public boolean isActive;
    public String thumbnailLocation;



    public static String _uid = "_uid";
    public static String _name = "_name";
    public static String _state = "_state";
    public static String _imageUrl = "_imageUrl";
    public static String _file = "_file";
    public static String _height = "_height";
    public static String _width = "_width";
    public static String _description = "_description";
    public static String _fileType = "_fileType";
    public static String _key = "_key";
    public static String _date = "_date";

    public static String _thumbnailLocation = "_thumbnailLocation";

    /**
     * Leaves every field at its default, so date is 0 and key is null.
     */
    public CommunityPost() {

    }

    public CommunityPost(@Nullable String uid, @Nullable String imageUrl,
                         @Nullable String name, @Nullable String file,
                         int height, int width, String description,
                         String fileType, String thumbnailLocation,
                         boolean isActive) {
        this.uid = uid;
        this.imageUrl = imageUrl;
        this.name = name;
        this.file = file;
        this.height = height;
        this.width = width;
        this.description = description;
        this.fileType = fileType;
        // Records when this object was built, not when the file was made.
        this.date = new Date().getTime();
        this.thumbnailLocation = thumbnailLocation;
        this.isActive = isActive;
    }

    /**
     * Reads in the order writeToParcel writes, and key is not among the fields.
     */
    protected CommunityPost(Parcel in) {
        uid = in.readString();
        imageUrl = in.readString();
        name = in.readString();
        description = in.readString();
        file = in.readString();
        height = in.readInt();
        width = in.readInt();
        fileType = in.readString();
        date = in.readLong();
        thumbnailLocation = in.readString();
        // isActive travels as one byte, 1 for true and 0 for false.
        isActive = in.readByte() != 0;
    }

    public static final Creator<CommunityPost> CREATOR = new Creator<CommunityPost>() {
        @Override
        public CommunityPost createFromParcel(Parcel in) {
            return new CommunityPost(in);
        }

        @Override
        public CommunityPost[] newArray(int size) {
            return new CommunityPost[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommunityPost post = (CommunityPost) o;

        // Two posts with the same description and file are equal even when their keys or dates
        // differ.
        return description.equals(post.description) && file.equals(post.file);
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal posts get equal hashes.
        int result = description.hashCode();
        result = 31 * result + file.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "FILE{" +
                ", source='" + file +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(imageUrl);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(file);
        dest.writeInt(height);
        dest.writeInt(width);
        dest.writeString(fileType);
        dest.writeLong(date);
        dest.writeString(thumbnailLocation);
        dest.writeByte((byte) (isActive ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
