/*
 * Recovers a forgotten password in two steps. The phone number is posted to /resetPassword, and a
 * "success" reply gives a user_id and verify_code, which are kept in fields before a four-box code
 * dialog opens. The typed digits are compared on the device against the stored code, and a match
 * swaps the phone layout for the new-password layout. Submitting posts user_id and the new
 * password to /updateUser. A successful reply is parsed into a UserModel and saved to preferences,
 * then MainActivity starts. The progress spinner is shown before each request and dismissed in
 * every response or error path.
 */
package com.norderel.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.norderel.Utils.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the screen buttons and as the TextWatcher for the dialog's
 * four code boxes.
 */
public class ForgotActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    TextView btncancel, btnreset, btnverfy;
    EditText etxphone, etxnewpassword;
    Dialog dialog;
    ACProgressFlower dialogprogress;
    /**
     * Null until verifydialog runs, and rebound to the new dialog's boxes on each run;
     * afterTextChanged reads all four.
     */
    EditText etx1, etx2, etx3, etx4;

    LinearLayout lytsendverify, lytresetpass;
    /**
     * Set from the verify_code of each successful /resetPassword reply, so a resend replaces the
     * code the dialog compares against.
     */
    String verifycode = "";
    /**
     * Filled from the same reply and later sent as user_id to /updateUser; it stays 0 until a
     * successful reply arrives.
     */
    int userid = 0;
    TextView txvback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        // The screen starts on the phone step with the reset step hidden; only a correct code in
        // the dialog swaps them.
        lytsendverify = (LinearLayout) findViewById(R.id.lyt_sendverify);
        lytsendverify.setVisibility(View.VISIBLE);
        lytresetpass = (LinearLayout) findViewById(R.id.lyt_updatepasswrd);
        lytresetpass.setVisibility(View.GONE);
        btnverfy = (TextView) findViewById(R.id.btn_very);
        btnverfy.setOnClickListener(this);
        btnreset = (TextView) findViewById(R.id.btn_reset);
        btnreset.setOnClickListener(this);
        btncancel = (TextView) findViewById(R.id.btn_cancel);
        btncancel.setOnClickListener(this);
        txvback = (TextView) findViewById(R.id.txv_backsignup);
        txvback.setOnClickListener(this);

        etxphone = (EditText) findViewById(R.id.etx_phonenumer);
        etxnewpassword = (EditText) findViewById(R.id.etx_newpassword);
        // One spinner is shared by both requests; each parser and error handler dismisses it.
        dialogprogress = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait...")
                .fadeColor(Color.DKGRAY).build();
        Keyboard();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.txv_backsignup:
                Intent intent = new Intent(ForgotActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_very:
                // Only non-emptiness is checked. Status 0 tells parseverifyResponse to open the
                // code dialog once the reply succeeds.
                if (etxphone.getText().toString().length()> 0){
                    sendverify(etxphone.getText().toString(),0);
                }else {
                    Toast.makeText(_context,"Please enter phone number.",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_reset:
                // Only non-emptiness is checked; updateprofile reads the field again when the
                // request body is built.
                if (etxnewpassword.getText().toString().length()> 0){
                    updateprofile();
                }else{
                    Toast.makeText(_context,"Please enter new password.",Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.btn_cancel:
                Intent intent1 = new Intent(ForgotActivity.this,LoginActivity.class);
                startActivity(intent1);
                finish();
                break;
        }
    }
    /**
     * Builds a fresh dialog on each call. It cannot be cancelled by back or an outside touch, so
     * only its cancel button or a matching code closes it.
     */
    public void verifydialog(){
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.verifydialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txvcancel = (TextView) dialog.findViewById(R.id.btn_cancel);
        TextView txvverify = (TextView) dialog.findViewById(R.id.btn_verify);
        txvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txvverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Joins the four boxes in order, e.g. "4","0","7","1" gives "4071", which must
                // equal verifycode exactly; a blank box shortens the string and fails the match.
                String enteredverifycode = etx1.getText().toString()+etx2.getText().toString()+etx3.getText().toString()+etx4.getText().toString();
                if (verifycode.equals(enteredverifycode)){
                    dialog.dismiss();
                    lytsendverify.setVisibility(View.GONE);
                    lytresetpass.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ForgotActivity.this,"Incorrect verify code. Please enter again.",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // Resends with status 1, so the reply refreshes userid and verifycode without stacking a
        // second dialog over this one.
        TextView txvresent = (TextView) dialog.findViewById(R.id.etx_resend);
        txvresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etxphone.getText().toString().length()> 0){
                    sendverify(etxphone.getText().toString(),1);
                }else {
                    Toast.makeText(_context,"Please enter phone number.",Toast.LENGTH_SHORT).show();
                }
            }
        });
        etx1 = (EditText) dialog.findViewById(R.id.etx1);
        etx2 = (EditText) dialog.findViewById(R.id.etx2);
        etx3 = (EditText) dialog.findViewById(R.id.etx3);
        etx4 = (EditText) dialog.findViewById(R.id.etx4);
        // All four boxes share one watcher, which cannot tell which box changed, so
        // afterTextChanged rechecks every box.
        etx1.addTextChangedListener(this);
        etx2.addTextChangedListener(this);
        etx3.addTextChangedListener(this);
        etx4.addTextChangedListener(this);

        dialog.show();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * The checks run in order and each later one overrides the focus, so the cursor lands after
     * the last filled box. For example, with boxes 1 and 2 filled, focus moves to etx2 and then to
     * etx3. Once box 4 has text, the keyboard is hidden and focus stays on etx4. The same checks
     * also run after a deletion.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (etx1.getText().length() >= 1){
            etx2.requestFocus();
        }
        if (etx2.getText().length() >= 1){
            etx3.requestFocus();
        }
        if (etx3.getText().length() >= 1){
            etx4.requestFocus();
        }
        if (etx4.getText().length() >= 1){
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etx4.getWindowToken(), 0);
            etx4.requestFocus();
        }

    }
    /**
     * Any touch on the container hides the keyboard; returning false leaves the touch unconsumed,
     * so child views still get it.
     */
    void Keyboard() {
        LinearLayout lytContainer = (LinearLayout) findViewById(R.id.lyt_container);
        lytContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etxphone.getWindowToken(), 0);
                return false;
            }
        });
    }
/////////////////=========Server Connect==========================
    public void sendverify(final String phonenumber, final int status){
        // Status is passed through to the parser: 0 for the first send, 1 for a resend from the
        // dialog.
        dialogprogress.show();
        String baseurl = Reqconst.baseurl;
        String tag_string_req = "tag";
        StringRequest myRequest= new StringRequest(Request.Method.POST,
                baseurl+"/resetPassword",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseverifyResponse(response,status);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error============", String.valueOf(error));
                Toast.makeText(_context,"Network Error",Toast.LENGTH_SHORT).show();
                dialogprogress.dismiss();
            }
        }){
            protected Map<String,String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();

                params.put("phonenumber",phonenumber);
                return params;
            }

        };
        // 10-second timeout with zero retries, so each tap makes exactly one attempt.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        NorderelApplication.getInstance().addToRequestQueue(myRequest, tag_string_req);

    }

    /**
     * On "success", user_id and verify_code must both be present; a missing key throws and shows
     * "Network Error". Any other message text is shown to the user as a toast, as received.
     */
    private void parseverifyResponse(String response, int status) {
        dialogprogress.dismiss();
        JSONObject object;
        try {
            object = new JSONObject(response);
            String result_code = object.getString("message");
            if (result_code.equals("success")){
                userid = object.getInt("user_id");
                verifycode = object.getString("verify_code");
                if (status == 0){
                    verifydialog();
                }

            }else{
                Toast.makeText(this,result_code,Toast.LENGTH_SHORT).show();
            }
        }catch(JSONException e){
            e.printStackTrace();
            Toast.makeText(this,"Network Error",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Needs userid from a successful /resetPassword reply; the button that calls it only becomes
     * visible after the code matches.
     */
    public void updateprofile(){
        dialogprogress.show();
        String baseurl = Reqconst.baseurl;
        String tag_string_req = "tag";
        StringRequest myRequest= new StringRequest(Request.Method.POST,
                baseurl+"/updateUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseUpdateuserResponse(response);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike sendverify, a network failure here only hides the spinner and shows no
                // toast.
                Log.d("error============", String.valueOf(error));
                dialogprogress.dismiss();
            }
        }){
            // Volley calls this when building the body, so the password is read at send time, not
            // at tap time.
            protected Map<String,String> getParams() throws com.android.volley.AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();

                params.put("user_id",String.valueOf(userid));
                params.put("user_password",etxnewpassword.getText().toString());
                return params;
            }

        };
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        NorderelApplication.getInstance().addToRequestQueue(myRequest, tag_string_req);

    }
    /**
     * A reply counts only when message is "success" and result, price, user and every listed user
     * key are present. A missing key throws before anything is stored, so preferences change only
     * on a complete reply.
     */
    private void parseUpdateuserResponse(String response) {
        dialogprogress.dismiss();
        JSONObject object,userobject;
        try {
            object = new JSONObject(response);

            String result_code = object.getString("message");
            object.getString("result");
            if (result_code.equals("success")){
                // The price is sent in hundredths and stored as a float, e.g. 1250 becomes 12.5.
                Constant.price = object.getInt("price") / 100.0f;
                userobject = object.getJSONObject("user");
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
                // Saved as a one-element list under "usermodel"; LoginActivity reads index 0 of
                // this list to sign in automatically.
                ArrayList<UserModel> usermodels = new ArrayList<UserModel>();
                usermodels.add(usermodel);
                // The returned token is saved under PREFKEY_TOKEN, which loginAPI sends with each
                // later login.
                Preference.getInstance().put(this,Reqconst.PREFKEY_TOKEN,usermodel.getToken());
                Preference.getInstance().putSharedPreference(this,"usermodel",usermodels);
                Preference.getInstance().put(this,"userid", String.valueOf(usermodel.getId()));
                Intent intent = new Intent(this,MainActivity.class);
                startActivity(intent);
                finish();
            }else{
                Toast.makeText(this,result_code,Toast.LENGTH_SHORT).show();
            }
        }catch(JSONException e){
            e.printStackTrace();
            dialogprogress.dismiss();
            Toast.makeText(this,"Network Error",Toast.LENGTH_SHORT).show();
        }
    }

}
