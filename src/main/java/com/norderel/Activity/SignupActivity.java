/*
 * Collects a new user's name, phone number, email and password, checks them locally, then
 * registers the user in two server steps. The first POST asks the server to send a code for the
 * phone number. The code in that reply is kept in a field and compared with four digits typed into
 * a dialog. Only on a match does a second POST register the user; a success reply stores the
 * returned id and a one-element user list in preferences and opens the main screen. The activity
 * is also the TextWatcher that moves focus across the four code boxes, and server messages or JSON
 * failures are shown as toasts.
 */
package com.norderel.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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

/**
 * The activity is the TextWatcher attached to the four code boxes of the verify dialog; its own
 * onClick is empty, because every button here gets its own anonymous listener instead.
 */
public class SignupActivity extends AppCompatActivity implements View.OnClickListener , TextWatcher {
    TextView txvback;
    TextView btnregister;
    EditText etxfirstname;
    EditText etxlastname;
    EditText etxphonnumber;
    EditText etxemail;
    EditText etxpassword;
    EditText etxconfirmpassword;
    CheckBox checkBox;
    TextView txvterms;
    /**
     * These four boxes are null until verifydialog runs, and each new dialog reassigns them, so
     * the watcher and the Verify button always read the boxes of the latest dialog.
     */
    EditText etx1;
    EditText etx2;
    EditText etx3;
    EditText etx4;
    /**
     * Only signupAPI shows this spinner; it is dismissed by parseRegisterResponse or by either
     * request's error listener.
     */
    ACProgressFlower dialogprogress;

    /**
     * Holds the code from the last successful sendVerifyCode reply, empty before that; each resend
     * overwrites it, so a code from an earlier reply stops matching.
     */
    String verifycode = "";

    /**
     * Sent as the "token" parameter on registration; it stays empty unless preferences hold a
     * non-empty token.
     */
    String devicetoken = "";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        checkBox = (CheckBox)findViewById(R.id.checkbox_signup);
        // The agreement box starts unticked on every creation, so checkvalid fails until the user
        // ticks it.
        checkBox.setChecked(false);

        txvback= (TextView) findViewById(R.id.txv_backsignup);
        txvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returning to login finishes this screen so it is not left on the back stack.
                Intent intent = new Intent(SignupActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnregister = (TextView)findViewById(R.id.btn_register);
        btnregister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent to the server until every local check passes.
                if (checkvalid()){
                    sendverifycode();
                }
            }
        });


        etxfirstname = (EditText) findViewById(R.id.etx_name);
        etxlastname = (EditText)findViewById(R.id.etx_lastname);
        etxphonnumber = (EditText)findViewById(R.id.etx_phonenumber);
        etxemail = (EditText) findViewById(R.id.etx_email);
        etxpassword = (EditText) findViewById(R.id.etx_password);
        etxconfirmpassword = (EditText) findViewById(R.id.etx_confirmpassword);



        txvterms = (TextView) findViewById(R.id.txv_terms);
        txvterms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished here, so coming back from the terms keeps the typed
                // fields.
                Intent intent = new Intent(SignupActivity.this, TermsActivity.class);
                startActivity(intent);
            }
        });

        dialogprogress = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait...")
                .fadeColor(Color.DKGRAY).build();

        Keyboard();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so one tap shows at most one
     * toast; the result is true only when every check passes. Lengths are taken untrimmed, so a
     * field holding only spaces counts as filled here, although signupAPI later trims it.
     */
    private boolean checkvalid() {
        boolean flag = false;
        if (etxfirstname.getText().toString().length() == 0){
            Toast.makeText(this, "Please enter first name.", Toast.LENGTH_SHORT).show();
        }else if (etxlastname.getText().toString().length() == 0){
            Toast.makeText(this, "Please enter last name.", Toast.LENGTH_SHORT).show();
        }else if (etxphonnumber.getText().toString().length() == 0){
            Toast.makeText(this, "Please enter phone number.", Toast.LENGTH_SHORT).show();
        }else if (etxemail.getText().toString().length() == 0){
            Toast.makeText(this, "Please enter email address", Toast.LENGTH_SHORT).show();
        }else if (etxpassword.getText().toString().length() == 0){
            Toast.makeText(this, "Please enter password", Toast.LENGTH_SHORT).show();
        }else if (etxconfirmpassword.getText().toString().length() == 0){
            Toast.makeText(this, "Please enter confirmpassword", Toast.LENGTH_SHORT).show();
        }else if (!etxpassword.getText().toString().equals(etxconfirmpassword.getText().toString())){
            Toast.makeText(this, "Please enter correct password", Toast.LENGTH_SHORT).show();
        }else if (!checkBox.isChecked()){
            Toast.makeText(this, "Please check Joe Mow user agreement.", Toast.LENGTH_SHORT).show();
        }else
            flag = true;
        return flag;
    }

    /**
     * Builds a fresh dialog on every call; back presses and outside touches cannot close it, only
     * Cancel, Verify or Resend do.
     */
    public void verifydialog(){
        final Dialog dialog = new Dialog(SignupActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.verifydialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window background is swapped for the transparent colour so that only the layout's
        // own content is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final TextView txvcancel = (TextView)dialog.findViewById(R.id.btn_cancel);

        final TextView txvverify  = (TextView) dialog.findViewById(R.id.btn_verify);

        txvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        txvverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The digits are joined in box order, so boxes holding 1, 2, 3 and 4 give "1234";
                // an empty box shortens the string, and the comparison then fails.
                String enteredverifycode = etx1.getText().toString() + etx2.getText().toString() + etx3.getText().toString() + etx4.getText().toString();

                if (verifycode.equals(enteredverifycode)){
                    // The registration request is only queued here and runs asynchronously, so the
                    // dialog closes before any reply arrives.
                    signupAPI();
                    dialog.dismiss();
                }else
                    Toast.makeText(SignupActivity.this, "Incorrect verify code. Please enter again.", Toast.LENGTH_SHORT).show();
            }
        });

        TextView txvresent = (TextView) dialog.findViewById(R.id.etx_resend);
        txvresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This dialog closes first; a new one appears only when parseverifyphonenumber
                // receives a new code, so a failed resend leaves no dialog on screen.
                dialog.dismiss();
                sendverifycode();
            }
        });

        // The listeners above read these fields only when clicked, so assigning the boxes after
        // wiring the buttons still works.
        etx1 = (EditText)dialog.findViewById(R.id.etx1);
        etx2 = (EditText)dialog.findViewById(R.id.etx2);
        etx3 = (EditText)dialog.findViewById(R.id.etx3);
        etx4 = (EditText)dialog.findViewById(R.id.etx4);

        // One watcher serves all four boxes, which is why afterTextChanged ignores its Editable
        // and checks every box.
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
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2){

    }
    @Override
    public void afterTextChanged(Editable editable) {

        // The checks run from box 1 to box 4 on every edit, so focus ends after the last filled
        // box in that chain; with boxes 1 and 2 filled, focus moves to 2 and then to 3. Clearing a
        // box does not move focus back.
        if (etx1.getText().length() >= 1)
            etx2.requestFocus();

        if (etx2.getText().length() >= 1)
            etx3.requestFocus();

        if (etx3.getText().length() >= 1)
            etx4.requestFocus();

        if (etx4.getText().length() >= 1){
            // Once the fourth box has a digit, the keyboard is hidden so the Verify button is in
            // view.
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etx4.getWindowToken(), 0);
        etx4.requestFocus();
        }
    }
    @Override
    public void onClick(View v) {
    }

    /**
     * Any touch on the container hides the soft keyboard. The first-name field only supplies the
     * window token, so the keyboard is hidden whichever field has focus. Returning false lets the
     * touch carry on to the views below.
     */
    void Keyboard(){
        final LinearLayout lytContainer = (LinearLayout) findViewById(R.id.lyt_container);
        lytContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etxfirstname.getWindowToken(), 0);
                return false;
            }
        });

    }

    public void signupAPI(){
        // The token is read with an empty default and copied only when it is non-empty.
        if(Preference.getInstance().getValue(this, Reqconst.PREFKEY_TOKEN, "")!= null && Preference.getInstance().getValue(this, Reqconst.PREFKEY_TOKEN, "").length() > 0 ){
            devicetoken = Preference.getInstance().getValue(this, Reqconst.PREFKEY_TOKEN, "");
        }
        // The spinner appears before the request is queued and is closed in the error listener or
        // in parseRegisterResponse.
        dialogprogress.show();

        StringRequest myRequest = new StringRequest(Request.Method.POST,
                Reqconst.baseurl + "/registerUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=====",String.valueOf(response));
                        parseRegisterResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error============",String.valueOf(error));
                        dialogprogress.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_firstname", etxfirstname.getText().toString().trim());
                params.put("user_lastname", etxlastname.getText().toString().trim());
                params.put("user_phonenumber", etxphonnumber.getText().toString().trim());
                params.put("user_password", etxpassword.getText().toString().trim());
                params.put("user_email",etxemail.getText().toString().trim());

                params.put("token", devicetoken);


                return params;
            }
        };

        // A 10-second timeout with zero retries means the POST is never resent, and a timeout
        // reaches the error listener after about 10 s.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }


    /**
     * The spinner is dismissed first so that it closes on every path, including a JSON failure.
     */
    public void parseRegisterResponse(String json){
        dialogprogress.dismiss();
        try {
            JSONObject object = new JSONObject(json);
            Log.d("response==>",json);

            // "success" is the only accepted value, and any other message is shown verbatim. A
            // missing key throws JSONException, which shows "Network Error".
            String result_code = object.getString("message");

            if (result_code.equals("success")){

                // The integer is divided by 100, so 2550 becomes 25.5f, stored in the static
                // Constant.price.
                Constant.price = object.getInt("price") / 100.0f;

                // Apart from the id taken from the reply, the model is filled from the form
                // fields, with fixed values for marks, type and photo.
                UserModel usermodel = new UserModel();

                usermodel.setId(object.getInt("user_id"));
                usermodel.setFirstname(etxfirstname.getText().toString().trim());
                usermodel.setLastname(etxlastname.getText().toString().trim());
                usermodel.setPhonenumber(etxphonnumber.getText().toString().trim());
                usermodel.setEmail(etxemail.getText().toString().trim());
                usermodel.setPassword(etxpassword.getText().toString().trim());
                usermodel.setAvgmarks("0");
                usermodel.setUsertype("1");
                usermodel.setPhotourul("");

                // The user is stored as a single-element list under "usermodel", alongside the id
                // as a string under "userid".
                ArrayList<UserModel> usermodels = new ArrayList<>();
                usermodels.add(usermodel);

                Preference.getInstance().put(this, "userid", String.valueOf(usermodel.getId()));
                Preference.getInstance().putSharedPreference(this, "usermodel", usermodels);




                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                // Finishing means back from the main screen does not return to signup.
                finish();


            }else {
                Toast.makeText(this, result_code, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts only the trimmed phone number and shows no spinner; its reply is handled by
     * parseverifyphonenumber.
     */
    public void sendverifycode(){
        StringRequest myRequest = new StringRequest(Request.Method.POST,
                Reqconst.baseurl + "/sendVerifyCode",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseverifyphonenumber(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error============",String.valueOf(error));
                        dialogprogress.dismiss();
                    }
                })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("phonenumber", etxphonnumber.getText().toString().trim());
                return params;
            }
        };
        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    private void parseverifyphonenumber(String response) {

        // The response carries the verification code, so it is not logged.
        try {
            JSONObject object = new JSONObject(response);

            String result_code = object.getString("message");

            if (result_code.equals("success")){

                // A missing "verify_code" key throws before the dialog opens, so the user sees
                // "Network Error" and no dialog.
                verifycode = object.getString("verify_code");

                // Each successful reply opens a new dialog, including the replies to resends.
                verifydialog();

            }else {
                Toast.makeText(this, result_code, Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(this, "Network Error", Toast.LENGTH_SHORT).show();
        }

    }
}
