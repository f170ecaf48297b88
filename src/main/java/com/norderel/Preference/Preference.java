/*
 * Stores string settings and the signed-in user in one private SharedPreferences file, reached
 * through a singleton that is created on first use. Lists of models are turned into JSON text by
 * Gson when saved and rebuilt from it when read. The list methods go through put and getValue, so
 * every key lives in the same file.
 */
package com.norderel.Preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norderel.Model.CompletedjobModel;
import com.norderel.Model.UserModel;

import java.util.ArrayList;

/**
 * Keeps the app's settings and the signed-in user in SharedPreferences, so they last across starts.
 * Model lists are stored as JSON.
 */
public class Preference {

    private static final String PREF_NAME = "norderel";
    private static Preference mInstance;
    private final Gson gson = new Gson();

    /**
     * Synchronized so that two threads calling this for the first time cannot each create an
     * instance.
     */
    public static synchronized Preference getInstance() {
        if (mInstance == null) {
            mInstance = new Preference();
        }
        return mInstance;
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void put(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getValue right after this already sees the new value.
        getPreferences(context).edit().putString(key, value).apply();
    }

    public String getValue(Context context, String key, String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public void putSharedPreference(Context context, String key, ArrayList<UserModel> usermodels) {
        put(context, key, gson.toJson(usermodels));
    }

    public ArrayList<UserModel> getSharedPreference(Context context, String key) {
        String json = getValue(context, key, "");
        // A missing key, or one saved as an empty string, gives a new empty list rather than null,
        // so callers can test isEmpty after logout.
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // UserModel objects rather than plain maps.
        return gson.fromJson(json, new TypeToken<ArrayList<UserModel>>() {}.getType());
    }

    public void putSharedJobPreference(Context context, String key, ArrayList<CompletedjobModel> jobmodels) {
        put(context, key, gson.toJson(jobmodels));
    }
}
