// Stand-in for Google Play services Maps (com.google.android.gms.maps.model): a marker added to a GoogleMap.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    /** Used by GoogleMap.addMarker (different package, hence public). */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }
}
