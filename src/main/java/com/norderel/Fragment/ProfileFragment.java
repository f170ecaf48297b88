/*
 * Edits the stored user through the server and copies accepted edits into the local copy.
 * onCreateView assigns view first; setupimages then uses it to find the two images, builds the
 * progress dialog and returns the first stored user, which prefills the fields. Save sends the
 * trimmed fields to updateUserAPI, which adds user_id and posts them. parseUpdateuserResponse then
 * writes the edit back into the stored user through setuserfields. ToworkerFragment reuses this
 * path with its own layout, its own fields and its own setuserfields.
 */
package com.norderel.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.norderel.Activity.MainActivity;
import com.norderel.Constant.Constant;
import com.norderel.Constant.Reqconst;
import com.norderel.Model.UserModel;
import com.norderel.NorderelApplication;
import com.norderel.Preference.Preference;
import com.norderel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** Shows the signed-in user's details, photo and certificate, and saves edits with updateUser. */
public class ProfileFragment extends Fragment {

    MainActivity mMainActivity;
    View view;
    ACProgressFlower dialogprogress;
    public ImageView imvprofile, imvcirti;
    /**
     * Looked up only in fragment_profile; in ToworkerFragment they stay null, which is why
     * setuserfields is overridden there.
     */
    EditText etxfirstname, etxlastname, etxphonenumber, etxaddress, etxpostcode, etxbirthday, etxaboutme;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Registered for other classes; onDestroyView clears it only if it still points to this
        // instance.
        Constant.profileFragment = this;
        // Must come after the inflate, because setupimages finds its views through view.
        UserModel usermodel = setupimages();

        etxfirstname = (EditText) view.findViewById(R.id.etx_firstname);
        etxlastname = (EditText) view.findViewById(R.id.etx_lastname);
        etxphonenumber = (EditText) view.findViewById(R.id.etx_phonenumber);
        etxaddress = (EditText) view.findViewById(R.id.etx_address);
        etxpostcode = (EditText) view.findViewById(R.id.etx_postcode);
        etxbirthday = (EditText) view.findViewById(R.id.etx_birthday);
        etxaboutme = (EditText) view.findViewById(R.id.etx_aboutme);
        etxfirstname.setText(usermodel.getFirstname());
        etxlastname.setText(usermodel.getLastname());
        etxphonenumber.setText(usermodel.getPhonenumber());
        etxaddress.setText(usermodel.getAddress());
        etxpostcode.setText(usermodel.getPostcode());
        etxbirthday.setText(usermodel.getBirthday());
        etxaboutme.setText(usermodel.getAboutme());

        TextView btnsave = (TextView) view.findViewById(R.id.btn_save);
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First name is the only required field; the others may be sent empty.
                if (etxfirstname.getText().toString().trim().length() == 0) {
                    Toast.makeText(mMainActivity, "Please enter first name.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The keys are the updateUser field names; user_id is added later in getParams.
                Map<String, String> params = new HashMap<>();
                params.put("user_firstname", etxfirstname.getText().toString().trim());
                params.put("user_lastname", etxlastname.getText().toString().trim());
                params.put("user_phonenumber", etxphonenumber.getText().toString().trim());
                params.put("user_address", etxaddress.getText().toString().trim());
                params.put("user_postcode", etxpostcode.getText().toString().trim());
                params.put("user_birthday", etxbirthday.getText().toString().trim());
                params.put("user_aboutme", etxaboutme.getText().toString().trim());
                updateUserAPI(params);
            }
        });
        return view;
    }

    // The photo and certificate of this screen and of ToworkerFragment: shown from the stored user, a tap replaces them.
    UserModel setupimages() {
        // Built here rather than in onCreateView so that ToworkerFragment, which calls only this
        // method, also has the dialog before updateUserAPI shows it.
        dialogprogress = new ACProgressFlower.Builder(mMainActivity)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait...")
                .fadeColor(Color.DKGRAY).build();
        // Takes the first entry of the stored user list, the user every screen here works with.
        UserModel usermodel = Preference.getInstance().getSharedPreference(mMainActivity, "usermodel").get(0);
        imvprofile = (ImageView) view.findViewById(R.id.imv_profile);
        imvcirti = (ImageView) view.findViewById(R.id.imv_certi);
        // The placeholder shows until the image arrives, and dontAnimate skips the fade-in.
        Glide.with(this).load(usermodel.getPhotourul()).placeholder(R.drawable.user_2).fitCenter().dontAnimate().into(imvprofile);
        Glide.with(this).load(usermodel.getCerti()).placeholder(R.drawable.icon_uploadcerti).fitCenter().dontAnimate().into(imvcirti);
        imvprofile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 0 here and 1 for the certificate, so MainActivity can tell the two picks
                // apart.
                mMainActivity.selectimage(0);
            }
        });
        imvcirti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.selectimage(1);
            }
        });
        return usermodel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (Constant.profileFragment == this) {
            Constant.profileFragment = null;
        }
    }

    public void updateUserAPI(final Map<String, String> fields) {
        dialogprogress.show();
        StringRequest myRequest = new StringRequest(Request.Method.POST, Reqconst.baseurl + "/updateUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=====", String.valueOf(response));
                        parseUpdateuserResponse(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error============", String.valueOf(error));
                dialogprogress.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Builds a fresh map each time Volley asks, so the caller's map never gains
                // user_id; user_id is read from the stored user at send time.
                Map<String, String> params = new HashMap<>(fields);
                params.put("user_id", String.valueOf(Preference.getInstance().getSharedPreference(mMainActivity, "usermodel").get(0).getId()));
                return params;
            }
        };
        // A 10-second timeout with zero retries, so a timed-out update is not sent a second time.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    private void parseUpdateuserResponse(String response) {
        dialogprogress.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            String result_code = object.getString("message");
            // The server's result text is shown before success is checked, so it also appears on
            // failure; a reply missing result or message ends in the catch with "Network Error",
            // even if message was "success".
            Toast.makeText(mMainActivity, object.getString("result"), Toast.LENGTH_SHORT).show();
            if (result_code.equals("success")) {
                ArrayList<UserModel> usermodels = new ArrayList<>();
                // Rereads the stored user instead of keeping the one from onCreateView, edits it
                // through setuserfields and stores it back as a one-item list.
                UserModel usermodel = Preference.getInstance().getSharedPreference(mMainActivity, "usermodel").get(0);
                setuserfields(usermodel);
                usermodels.add(usermodel);
                Preference.getInstance().putSharedPreference(mMainActivity, "usermodel", usermodels);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mMainActivity, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    // the saved fields, kept in the stored user
    void setuserfields(UserModel usermodel) {
        // Reads the fields when the reply arrives, so any text typed after Save was pressed is
        // what gets stored.
        usermodel.setFirstname(etxfirstname.getText().toString().trim());
        usermodel.setLastname(etxlastname.getText().toString().trim());
        usermodel.setPhonenumber(etxphonenumber.getText().toString().trim());
        usermodel.setAddress(etxaddress.getText().toString().trim());
        usermodel.setPostcode(etxpostcode.getText().toString().trim());
        usermodel.setBirthday(etxbirthday.getText().toString().trim());
        usermodel.setAboutme(etxaboutme.getText().toString().trim());
    }
}
