// Plays the Places picker for runs and tests: builds the result intent that PlacePicker.getPlace
// reads.
package com.garvanex.host;

import android.content.Intent;

import com.google.android.gms.location.places.ui.PlacePicker;

public final class PlacePickerService {
    private PlacePickerService() {
    }

    public static Intent answer(String id, String name, String address, double lat, double lng) {
        return new Intent().putExtra(PlacePicker.EXTRA_ID, id).putExtra(PlacePicker.EXTRA_NAME, name)
                .putExtra(PlacePicker.EXTRA_ADDRESS, address)
                .putExtra(PlacePicker.EXTRA_LATITUDE, lat).putExtra(PlacePicker.EXTRA_LONGITUDE, lng);
    }
}
