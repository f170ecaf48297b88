/*
 * A started service that sends the device's position to the server's updateUser endpoint on each
 * location fix, along with the user id read from the stored preferences. onStartCommand sets the
 * stored gpsstatus flag to "1" and asks both the GPS and the network provider for updates.
 * onDestroy removes them and sets the flag back to "0", so the flag tells other code whether
 * tracking is running. Each fix becomes one Volley POST put on the application's request queue,
 * and its response or error is only logged.
 */
package com.norderel.Utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norderel.Constant.Reqconst;
import com.norderel.NorderelApplication;
import com.norderel.Preference.Preference;

import java.util.HashMap;
import java.util.Map;

/** Sends the mower's position to the server with each location fix while it runs. */
public class GpsService extends Service implements LocationListener {

    LocationManager locationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is written before the providers are asked, so it reads "1" even when both
        // registrations fail.
        Preference.getInstance().put(this, "gpsstatus", "1");
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                // An update comes at most once every 60000 ms (60 s), and only after 10 m of
                // movement. A provider that fails, through a missing permission
                // (SecurityException) or an unknown provider (IllegalArgumentException), is logged
                // and skipped so the other can still register.
                locationManager.requestLocationUpdates(provider, 60000, 10, this);
            } catch (SecurityException | IllegalArgumentException e) {
                Log.d("gpsservice==", String.valueOf(e));
            }
        }
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again, which registers the listeners anew.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where the service is destroyed before onStartCommand has run.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        Preference.getInstance().put(this, "gpsstatus", "0");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }

    @Override
    public void onLocationChanged(final Location location) {
        StringRequest myRequest = new StringRequest(Request.Method.POST, Reqconst.baseurl + "/updateUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=updateposition", response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error============", String.valueOf(error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // The id is read when Volley builds the body, so an empty string is sent if no
                // user id is stored.
                params.put("user_id", Preference.getInstance().getValue(GpsService.this, "userid", ""));
                params.put("user_latitude", String.valueOf(location.getLatitude()));
                params.put("user_longitude", String.valueOf(location.getLongitude()));
                return params;
            }
        };
        // A 10 s timeout with 0 retries means a lost update is not resent; the next fix sends a
        // fresh position instead.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    /**
     * This and the two callbacks below are empty; LocationListener requires them.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
