// Stand-in for the Places API's Place: the place the picker stand-in's result intent carries.
package com.google.android.gms.location.places;

import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;

/**
 * A plain class set by its constructor, whereas the library's Place is an interface with more
 * getters.
 */
public class Place {
    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;
    private final Uri websiteUri;
    private final String phoneNumber;

    public Place(String id, String name, String address, LatLng latLng, Uri websiteUri, String phoneNumber) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
        this.websiteUri = websiteUri;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public CharSequence getName() {
        return name;
    }

    public CharSequence getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public Uri getWebsiteUri() {
        return websiteUri;
    }

    public CharSequence getPhoneNumber() {
        return phoneNumber;
    }
}
