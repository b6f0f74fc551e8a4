/*
 * Realm-storable copy of an Android Location that keeps only latitude, longitude and provider.
 */
package fr.elnobex.ladepeche.model;

import android.location.Location;

import io.realm.RealmObject;

public class DeviceLocation extends RealmObject {

    private double latitude;
    private double longitude;
    private String provider;

    public DeviceLocation() {
    }

    public DeviceLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        provider = location.getProvider();
    }

    /**
     * Builds a fresh Location on each call, so accuracy, time and altitude are not restored.
     */
    public Location getLocation() {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }
}
