/*
 * Receives push messages, forwards each notification body inside the app as a local broadcast with
 * action "message" and extra "content". When the body holds the feedback phrase and a logged-in
 * user with a non-zero id is stored, it logs in again with the stored email and password. A
 * successful login response overwrites the stored user model and user id, then a "rating"
 * broadcast is sent. The local broadcaster set up in onCreate is used by both the message path and
 * the response parser.
 */
package com.norderel.Firebase;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.messaging.RemoteMessage;
import com.norderel.Constant.Reqconst;
import com.norderel.NorderelApplication;
import com.norderel.Model.UserModel;
import com.norderel.Preference.Preference;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Assigned in onCreate; both broadcast points depend on that having run first.
     */
    private LocalBroadcastManager broadcaster;

    @Override
    public void onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());


            String messagebody = remoteMessage.getNotification().getBody();

            Intent intent = new Intent("message");
            intent.putExtra("content", messagebody);
            // The body may be null, and it is broadcast even then; the feedback check below guards
            // against null itself.
            broadcaster.sendBroadcast(intent);

            // new feedback changes the stored user data, so log in again to refresh it
            if (messagebody != null && messagebody.contains("You have got feedback from") && Preference.getInstance().getSharedPreference(this, "usermodel") != null
                    && Preference.getInstance().getSharedPreference(this, "usermodel").size() > 0
                    && Preference.getInstance().getSharedPreference(this, "usermodel").get(0).getId() != 0){
                // A user id of 0 counts as not logged in, so no re-login is attempted in that
                // case.
                UserModel usermodel = Preference.getInstance().getSharedPreference(this, "usermodel").get(0);
                String useremail = usermodel.getEmail();
                String password = usermodel.getPassword();
                loginAPI(useremail, password);
            }

        }


    }

    public void loginAPI(final String useremail, final String password) {
        // When no token is stored, the literal text "null" is sent as the token instead of an
        // empty value.
        String devicetoken = "null";
        if (Preference.getInstance().getValue(this, Reqconst.PREFKEY_TOKEN, "") != null
                && Preference.getInstance().getValue(this, Reqconst.PREFKEY_TOKEN, "").length() > 0){
            devicetoken = Preference.getInstance().getValue(this, Reqconst.PREFKEY_TOKEN, "");
        }

        // The anonymous request class can only capture a final local, so the chosen token is
        // copied into one.
        final String finalDevicetoken = devicetoken;
        StringRequest myRequest = new StringRequest(Request.Method.POST,
                Reqconst.baseurl+"/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        parseLoginResponse(response);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("user_email",useremail);
                params.put("user_password",password);
                params.put("token", finalDevicetoken);

                return params;
            }
        };
        // A 10 second timeout with 0 retries means a single attempt per notification.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request runs on the application's shared queue, and parseLoginResponse is called
        // later from the response callback.
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");

    }

    public void parseLoginResponse(String json) {
        try {
            JSONObject object = new JSONObject(json);

            // Any message other than "success" leaves preferences untouched; a missing "message"
            // key throws JSONException, which is caught below.
            if (object.getString("message").equals("success")){
                JSONObject userobject = object.getJSONObject("user_info");
                UserModel usermodel = new UserModel();

                // Every key is read with getInt or getString, which throw if a key is missing, so
                // one absent field stops parsing before anything is saved and no partial user is
                // stored.
                usermodel.setId(userobject.getInt("user_id"));
                usermodel.setFirstname(userobject.getString("user_firstname"));
                usermodel.setLastname(userobject.getString("user_lastname"));
                usermodel.setPhonenumber(userobject.getString("user_phonenumber"));
                usermodel.setEmail(userobject.getString("user_email"));
                usermodel.setPassword(userobject.getString("user_password"));
                usermodel.setAddress(userobject.getString("user_address"));
                usermodel.setPostcode(userobject.getString("user_postcode"));
                usermodel.setBirthday(userobject.getString("user_birthday"));
                usermodel.setLatitude(userobject.getString("user_latitude"));
                usermodel.setLongitude(userobject.getString("user_longitude"));
                usermodel.setAboutme(userobject.getString("user_aboutme"));
                usermodel.setUsertype(userobject.getString("user_type"));
                usermodel.setToken(userobject.getString("token"));
                usermodel.setUseravailable(userobject.getString("user_available"));
                usermodel.setPhotourul(userobject.getString("user_photourl"));
                usermodel.setCompanyname(userobject.getString("user_companyname"));
                usermodel.setUserabn(userobject.getString("user_abn"));
                usermodel.setUseracn(userobject.getString("user_acn"));
                usermodel.setCerti(userobject.getString("user_cerifileurl"));
                usermodel.setUnread(userobject.getString("user_unread"));
                usermodel.setStripetoken(userobject.getString("user_stripe_token"));
                usermodel.setAvgmarks(userobject.getString("user_avgmarks"));


                // Stored as a one-element list, matching readers that take get(0) from
                // "usermodel".
                ArrayList<UserModel> usermodels = new ArrayList<UserModel>();
                usermodels.add(usermodel);

                Preference.getInstance().putSharedPreference(this, "usermodel", usermodels);
                // The id is also kept under its own "userid" key as a string.
                Preference.getInstance().put(this, "userid", String.valueOf(usermodel.getId()));

                // Sent only after both values are saved, so receivers that reread preferences see
                // the new data.
                Intent intent = new Intent("rating");
                broadcaster.sendBroadcast(intent);
            }

        } catch (JSONException e) {
            // Malformed JSON is only printed; nothing is stored or broadcast.
            e.printStackTrace();
        }

    }

}
