/*
 * Signs a user in by posting email and password to /login, saves the returned user as a
 * one-element list in preferences, and opens MainActivity. On create it asks for any missing
 * permissions. If a stored user with a non-zero id exists, it fills the fields with that user's
 * saved email and password and calls loginAPI at once, so a returning user does not retype them.
 * The links to SignupActivity and ForgotActivity each finish this screen. A non-empty token
 * preference is read before each request and sent with it.
 */
package com.norderel.Activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norderel.Constant.Constant;
import com.norderel.Constant.Reqconst;
import com.norderel.NorderelApplication;
import com.norderel.Model.UserModel;
import com.norderel.Preference.Preference;
import com.norderel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity {
    EditText etxname,etxpassword;
    ACProgressFlower dialogprogress;
    /**
     * Stays empty unless PREFKEY_TOKEN holds a non-empty value when loginAPI runs; it is sent as
     * the "token" parameter.
     */
    String devicetoken = "";
    TextView btnsignup, txvsign, txvforgot;
    /**
     * Requested together with request code 101 whenever at least one is not granted.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WAKE_LOCK,
            Manifest.permission.CALL_PHONE};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs before any view is looked up, so the permission prompt appears as the screen opens.
        checkAllPermission();
        dialogprogress = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait...")
                .fadeColor(Color.DKGRAY).build();

        etxname = (EditText) findViewById(R.id.etx_emailid);
        etxpassword = (EditText) findViewById(R.id.etx_password);
        btnsignup = (TextView) findViewById(R.id.btn_signup);
        txvsign = (TextView) findViewById(R.id.btn_sign);
        btnsignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this,SignupActivity.class);
                startActivity(intent);
                finish();
            }
        });
        txvsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkvalid()){
                    loginAPI();
                }
            }
        });
        // The checks run in this order so get(0) is never reached on a null or empty list. An id
        // of 0 counts as no saved user.
        if (Preference.getInstance().getSharedPreference(this, "usermodel") != null &&
                Preference.getInstance().getSharedPreference(this, "usermodel").size() > 0 &&
                Preference.getInstance().getSharedPreference(this, "usermodel").get(0).getId() != 0){
            UserModel usermodel = Preference.getInstance().getSharedPreference(this, "usermodel").get(0);
            String useremail = usermodel.getEmail();
            String password = usermodel.getPassword();
            etxname.setText(useremail);
            etxpassword.setText(password);
            // The request is asynchronous, so the rest of onCreate still runs. Volley delivers the
            // response on the main thread after onCreate returns.
            loginAPI();
        }

        txvforgot = (TextView) findViewById(R.id.txv_forgot);
        txvforgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this,ForgotActivity.class);
                startActivity(intent);
                finish();
            }
        });
        Keyboard();
    }
    /**
     * Email is checked before password, so at most one toast shows. No format check is made on
     * either field.
     */
    private boolean checkvalid(){
        boolean bvalid = false;

        if (etxname.getText().toString().length() == 0){
            Toast.makeText(this,"Please enter user email",Toast.LENGTH_SHORT).show();
        }else if(etxpassword.getText().toString().length() == 0){
            Toast.makeText(this,"Please enter password",Toast.LENGTH_SHORT).show();
        }else{
            bvalid = true;
        }
        return bvalid;
    }
    void Keyboard() {
        LinearLayout lytContainer = (LinearLayout) findViewById(R.id.lyt_container);
        lytContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etxname.getWindowToken(), 0);
                return false;
            }
        });
    }


    public void loginAPI(){
        dialogprogress.show();
        String tag_string_req = "tag";
        String baseurl = Reqconst.baseurl;
        // The stored token is copied only when non-empty; otherwise devicetoken keeps its earlier
        // value.
        if (Preference.getInstance().getValue(this,Reqconst.PREFKEY_TOKEN,"") != null && Preference.getInstance().getValue(this,Reqconst.PREFKEY_TOKEN,"").length() > 0){
            devicetoken = Preference.getInstance().getValue(this,Reqconst.PREFKEY_TOKEN,"");
        }

        StringRequest myRequest= new StringRequest(Request.Method.POST,
                baseurl+"/login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseLoginResponse(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error============", String.valueOf(error));
                dialogprogress.dismiss();
            }
        }){
            // Fields are read when Volley builds the body, so the auto-filled values from onCreate
            // are the ones sent.
            protected Map<String,String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                Log.d("userinfo==",etxname.getText().toString());
                params.put("user_email",etxname.getText().toString());
                params.put("user_password",etxpassword.getText().toString());
                params.put("token",devicetoken);

                return params;
            }

        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        NorderelApplication.getInstance().addToRequestQueue(myRequest, tag_string_req);

    }
    /**
     * Reads the user from "user_info", where ForgotActivity reads "user". Unlike that path, it
     * does not write PREFKEY_TOKEN. Any non-"success" message shows the fixed credentials toast,
     * whatever the server text; a missing key shows "Network Error".
     */
    public void parseLoginResponse(String json){
        dialogprogress.dismiss();
        JSONObject object,userobject;
        try {
            object = new JSONObject(json);
            String result_code = object.getString("message");
            if (result_code.equals("success")){
                // Price arrives in hundredths, e.g. 999 becomes 9.99f.
                Constant.price = object.getInt("price") / 100.0f;
                userobject = object.getJSONObject("user_info");
                UserModel usermodel = new UserModel();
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
                ArrayList<UserModel> usermodels = new ArrayList<UserModel>();
                usermodels.add(usermodel);
                Preference.getInstance().putSharedPreference(this,"usermodel",usermodels);
                Preference.getInstance().put(this,"userid", String.valueOf(usermodel.getId()));
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();

            }else {
                Toast.makeText(this,"Incorrect email or password",Toast.LENGTH_SHORT).show();
            }
        }catch (JSONException e){
            e.printStackTrace();
            Toast.makeText(this,"Network Error",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Above SDK 9 it sets a thread policy that permits all operations, so main-thread network or
     * disk calls are not flagged. It then requests the permission list only if some entry is not
     * granted.
     */
    public void checkAllPermission(){
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 101);
        }
    }
    /**
     * Returns true without checking when below Android M or when context or permissions is null.
     * Otherwise it returns false at the first permission not granted, logging once for each
     * granted one it passes.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
                Log.d("return==","permission");
            }
        }
        return true;
    }
}
