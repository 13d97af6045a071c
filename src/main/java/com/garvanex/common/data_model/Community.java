/*
 * Holds one community's id, name, address, coordinates, website and phone number, and can be
 * passed through an Android Parcel. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them: three strings, two doubles, then two strings. Changing one side
 * without the other shifts every later field.
 */
package com.garvanex.common.data_model;

import android.os.Parcel;
import android.os.ParcelFormatException;
import android.os.Parcelable;

public class Community implements Parcelable {

    private String communityId;
    private String communityName;
    private String communityAddress;
    private double latitude;
    private double longitude;
    private String websiteUri;
    private String communityPhoneNumber;


    /**
     * Each holds the exact name of one field as text. They are not final, so any code can reassign
     * them.
     */
    public static String communityIdString = "communityId";
    public static String communityNameString = "communityName";
    public static String communityAddressString = "communityAddress";
    public static String latitudeString = "latitude";
    public static String longitudeString = "longitude";
    public static String websiteUriString = "websiteUri";
    public static String communityPhoneNumberString = "communityPhoneNumber";

    /**
     * Leaves every string null and both coordinates at 0.0.
     */
    public Community() {
    }

    public Community(String communityId, String communityName, String communityAddress, double latitude, double longitude, String websiteUri, String communityPhoneNumber) {
        this.communityId = communityId;
        this.communityName = communityName;
        this.communityAddress = communityAddress;
        this.latitude = latitude;
        this.longitude = longitude;
        this.websiteUri = websiteUri;
        this.communityPhoneNumber = communityPhoneNumber;
    }

    /**
     * Reads id, name, address, latitude, longitude, website and phone, the same sequence
     * writeToParcel uses.
     */
    public Community(Parcel in) {
        communityId = in.readString();
        communityName = in.readString();
        communityAddress = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        websiteUri = in.readString();
        communityPhoneNumber = in.readString();
    }

    /**
     * Parcel readers use this to rebuild a community through the Parcel constructor and to
     * allocate arrays of a given size.
     */
    public static final Creator<Community> CREATOR = new Creator<Community>() {
        @Override
        public Community createFromParcel(Parcel in) {
            return new Community(in);
        }

        @Override
        public Community[] newArray(int size) {
            return new Community[size];
        }
    };

    public String getCommunityId() {
        return communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getWebsiteUri() {
        return websiteUri;
    }

    public String getCommunityAddress() {
        return communityAddress;
    }

    public String getCommunityPhoneNumber() {
        return communityPhoneNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        try {
            dest.writeString(communityId);
            dest.writeString(communityName);
            dest.writeString(communityAddress);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
            dest.writeString(websiteUri);
            dest.writeString(communityPhoneNumber);
        } catch (ParcelFormatException e) {
            e.printStackTrace();
        }
    }
}
