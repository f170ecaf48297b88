/*
 * Turns typed address text into a posted job in three network steps. Each edit of the search field
 * sends a Places autocomplete request, unless searchstatus marks the edit as a picked suggestion.
 * parseAutocompleteResponse fills mAutoCompleteList with the predictions, but only while the field
 * still holds the text they were asked for. Placedetails turns a place id into coordinates and
 * hands them to createJobAPI, which posts the job under the stored user's id;
 * parseCreatejobResponse then passes the new job id to MainActivity. One progress dialog spans the
 * last two requests: it opens in Placedetails and closes on whichever later step ends the chain.
 */
package com.norderel.Fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import cc.cloudist.acplibrary.ACProgressConstant;
import cc.cloudist.acplibrary.ACProgressFlower;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norderel.Activity.MainActivity;
import com.norderel.Adapter.MainsearchlistAdapter;
import com.norderel.Constant.Constant;
import com.norderel.Constant.Reqconst;
import com.norderel.Model.CompletedjobModel;
import com.norderel.Model.LocationModel;
import com.norderel.NorderelApplication;
import com.norderel.Preference.Preference;
import com.norderel.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The client's home: type the lawn's address, pick a suggestion, and the mowing job is posted there. */
public class HomeFragment extends Fragment {

    /**
     * Set in onAttach, which runs before onCreateView, so the progress dialog and the adapter get
     * a live context; a host that is not a MainActivity fails the cast.
     */
    MainActivity mMainActivity;
    View view;
    ACProgressFlower dialogprogress;
    /**
     * Replaced on each successful post; only its id is filled, and the other fields stay empty
     * strings.
     */
    public CompletedjobModel jobmodel = new CompletedjobModel();
    // false while a picked suggestion is written into the search field, so that it is not looked up again
    public boolean searchstatus = true;
    /**
     * Hidden when the field is emptied or a lookup returns no predictions, and shown only when at
     * least one prediction arrives.
     */
    public ListView mAutoCompleteList;
    public EditText etxsearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        // Published so other classes can reach this instance; cleared in onDestroyView.
        Constant.homeFragment = this;
        dialogprogress = new ACProgressFlower.Builder(mMainActivity)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait...")
                .fadeColor(Color.DKGRAY).build();

        mAutoCompleteList = (ListView) view.findViewById(R.id.lst_search);
        etxsearch = (EditText) view.findViewById(R.id.etx_search);
        etxsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A skipped edit only resets the flag, so the next typed change is looked up
                // again; the list's visibility is left as it was.
                if (!searchstatus) {
                    searchstatus = true;
                } else if (editable.toString().trim().length() > 0) {
                    // Every non-blank edit sends its own request, so typing "12 M" sends four:
                    // "1", "12", "12" again because the trailing space is trimmed, and "12 M";
                    // answers for older text are dropped in parseAutocompleteResponse.
                    getAutocompleteAPI(editable.toString().trim());
                } else {
                    mAutoCompleteList.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the shared reference only if no newer instance has replaced it, so an old view
        // being destroyed cannot unregister a recreated fragment.
        if (Constant.homeFragment == this) {
            Constant.homeFragment = null;
        }
    }

    /**
     * Form-encodes text for a query string, so "12 Main St" becomes "12+Main+St"; UTF-8 is always
     * supported, so the fallback to raw text is not expected to run.
     */
    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    public void getAutocompleteAPI(final String input) {
        // Uses Volley's default retry policy, unlike the other two requests; a failure is only
        // logged, and the previous list stays on screen.
        StringRequest myRequest = new StringRequest(Request.Method.GET,
                Reqconst.placesurl + "autocomplete/json?input=" + encode(input) + "&key=" + Reqconst.PLACES_KEY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseAutocompleteResponse(response, input);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error============", String.valueOf(error));
            }
        });
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    private void parseAutocompleteResponse(String response, String input) {
        // an answer to text that has been changed since is dropped
        if (!etxsearch.getText().toString().trim().equals(input)) {
            return;
        }
        try {
            // A response without "predictions", or any prediction lacking "description" or
            // "place_id", throws and leaves the old list and its visibility untouched.
            JSONArray predictions = new JSONObject(response).getJSONArray("predictions");
            ArrayList<LocationModel> locationModels = new ArrayList<>();
            for (int i = 0; i < predictions.length(); i++) {
                JSONObject prediction = predictions.getJSONObject(i);
                LocationModel locationModel = new LocationModel();
                locationModel.setLocationname(prediction.getString("description"));
                locationModel.setPlaceid(prediction.getString("place_id"));
                locationModels.add(locationModel);
            }
            // The adapter gets this fragment as well as the list and the context.
            mAutoCompleteList.setAdapter(new MainsearchlistAdapter(mMainActivity, locationModels, this));
            mAutoCompleteList.setVisibility(locationModels.size() > 0 ? View.VISIBLE : View.GONE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void Placedetails(String placeid, final String name) {
        // Opened here and kept open through createJobAPI; the failure paths below and
        // parseCreatejobResponse each dismiss it.
        dialogprogress.show();
        StringRequest myRequest = new StringRequest(Request.Method.GET,
                Reqconst.placesurl + "details/json?placeid=" + encode(placeid) + "&key=" + Reqconst.PLACES_KEY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Reads result.geometry.location; getString turns the numeric lat and
                            // lng into text, which is what createJobAPI posts, and the name passed
                            // in becomes the job address.
                            JSONObject location = new JSONObject(response).getJSONObject("result")
                                    .getJSONObject("geometry").getJSONObject("location");
                            createJobAPI(name, location.getString("lat"), location.getString("lng"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialogprogress.dismiss();
                            Toast.makeText(mMainActivity, "Network Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error============", String.valueOf(error));
                // A network failure closes the dialog and is only logged.
                dialogprogress.dismiss();
            }
        });
        // A 10-second timeout with zero retries, so a request that times out fails once instead of
        // being sent again.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    public void createJobAPI(final String address, final String latitude, final String longitude) {
        StringRequest myRequest = new StringRequest(Request.Method.POST, Reqconst.baseurl + "/createJob",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=====", String.valueOf(response));
                        parseCreatejobResponse(response);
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
                Map<String, String> params = new HashMap<>();
                params.put("job_client", String.valueOf(Preference.getInstance().getSharedPreference(mMainActivity, "usermodel").get(0).getId()));
                params.put("job_address", address);
                params.put("job_latitude", latitude);
                params.put("job_longitude", longitude);
                return params;
            }
        };
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    private void parseCreatejobResponse(String response) {
        // Dismissed first so that success, a server refusal and a malformed reply all close the
        // dialog.
        dialogprogress.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            String result_code = object.getString("message");
            // Only the exact text "success" counts; any other message is shown to the user as it
            // came.
            if (result_code.equals("success")) {
                jobmodel = new CompletedjobModel();
                // A success reply without an int job_id falls into the catch below and shows
                // "Network Error".
                jobmodel.setId(object.getInt("job_id"));
                mMainActivity.waitforreviewalert(String.valueOf(jobmodel.getId()));
            } else {
                Toast.makeText(mMainActivity, result_code, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mMainActivity, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }
}
