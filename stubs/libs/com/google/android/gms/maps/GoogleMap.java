// Stand-in for Google Play services Maps (com.google.android.gms.maps): keeps markers and the camera
// target (shown as text by SupportMapFragment) and feeds "my location" fixes from the LocationManager.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final SupportMapFragment fragment;
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private OnMyLocationChangeListener myLocationListener;
    private LocationManager locationManager;

    private final LocationListener locationListener = new LocationListener() {
        @Override public void onLocationChanged(Location location) {
            if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
        }
        // Implemented for devices before API 30, where these are abstract.
        @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
        @Override public void onProviderEnabled(String provider) {}
        @Override public void onProviderDisabled(String provider) {}
    };

    GoogleMap(SupportMapFragment fragment) { this.fragment = fragment; }

    public void setMyLocationEnabled(boolean enabled) {
        stopLocationUpdates();
        Context context = fragment.getContext();
        if (!enabled || context == null) return;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return;
        locationManager = lm;
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (lm.isProviderEnabled(p)) lm.requestLocationUpdates(p, 0, 0, locationListener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission or provider missing: no fixes from it
            }
        }
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) { myLocationListener = listener; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        fragment.refresh();
        return marker;
    }

    public void clear() {
        markers.clear();
        fragment.refresh();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        fragment.refresh();
    }

    void stopLocationUpdates() {
        if (locationManager != null) locationManager.removeUpdates(locationListener);
        locationManager = null;
    }

    /** Text shown by the fragment's view. */
    String describe() {
        StringBuilder sb = new StringBuilder("Map");
        if (camera != null && camera.target != null) {
            sb.append(String.format(Locale.US, "\nCamera: %.5f, %.5f (zoom %.0f)",
                    camera.target.latitude, camera.target.longitude, camera.zoom));
        }
        for (Marker m : markers) {
            LatLng p = m.getPosition();
            sb.append(String.format(Locale.US, "\n• %s: %s", m.getTitle(),
                    p == null ? "?" : String.format(Locale.US, "%.5f, %.5f", p.latitude, p.longitude)));
        }
        return sb.toString();
    }
}
