/*
 * Fetches and lists the logged-in user's completed jobs. onAttach keeps the host MainActivity, and
 * later steps need it. onCreateView sets the heading and cost column from the stored user, builds
 * the progress dialog, then calls getCompletedjobAPI. That method posts the user id. On success,
 * parseCompletedjobResponse turns the JSON into models and sets a fresh adapter. onDestroyView
 * closes the dialog and cancels the pending request, so no callback touches a destroyed view.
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
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.norderel.Activity.MainActivity;
import com.norderel.Adapter.CompletedjoblistAdapter;
import com.norderel.Constant.Reqconst;
import com.norderel.NorderelApplication;
import com.norderel.Model.CompletedjobModel;
import com.norderel.Model.UserModel;
import com.norderel.Preference.Preference;
import com.norderel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobcompletedFragment extends Fragment {

    MainActivity mMainActivity;
    View view;
    ListView lstcompletd;
    CompletedjoblistAdapter completedjoblistAdapter;
    ArrayList<CompletedjobModel> completedjobModels=new ArrayList<>();
    ACProgressFlower dialogprogress;
    StringRequest myRequest;
    TextView txvtitle;
    LinearLayout lytcost;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view= inflater.inflate(R.layout.fragment_jobcompleted, container, false);
        lstcompletd=(ListView)view.findViewById(R.id.lst_completed);
        txvtitle=(TextView)view.findViewById(R.id.txv_title);
        lytcost=(LinearLayout)view.findViewById(R.id.lyt_amount);

        // Takes the first saved user model, so the "usermodel" preference must hold at least one
        // entry or get(0) throws.
        UserModel loginUserInfo = Preference.getInstance().getSharedPreference(
                mMainActivity,
                "usermodel").get(0);
        // A usertype of "2" heads the name column with the client and hides the amount row. Any
        // other value heads it with the mower and shows the amount.
        if(loginUserInfo.getUsertype().equals("2")){
            txvtitle.setText("Client's Name");
            lytcost.setVisibility(View.GONE);
        }
        else
        {
            txvtitle.setText("Mower's Name");
            lytcost.setVisibility(View.VISIBLE);
        }
        // Built before the request is sent, because getCompletedjobAPI shows this dialog at once
        // and both callbacks dismiss it.
        dialogprogress =new ACProgressFlower.Builder(mMainActivity)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait...")
                .fadeColor(Color.DKGRAY)
                .build();

        getCompletedjobAPI();
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast needs the host to be MainActivity, otherwise attaching throws
        // ClassCastException. mMainActivity is used as the Context for dialogs, toasts,
        // preferences and the adapter.
        mMainActivity = (MainActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a list that answers after the view is gone has nowhere to show; onCreateView asks again
        dialogprogress.dismiss();
        myRequest.cancel();
    }

    /**
     * Shows the dialog and queues a POST to the completed-jobs endpoint. The response string goes
     * to parseCompletedjobResponse, and a network error closes the dialog with a toast. The
     * request is stored in myRequest so onDestroyView can cancel it.
     */
    public void getCompletedjobAPI() {
        dialogprogress.show();

        myRequest = new StringRequest(Request.Method.POST, Reqconst.baseurl + "/getCompletedJobs",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=====", String.valueOf(response));
                        parseCompletedjobResponse(response);

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error============", String.valueOf(error));
                dialogprogress.dismiss();
                Toast.makeText(mMainActivity, "Network Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            // Volley calls this when it builds the body, so the user id is read from preferences
            // at send time, not when the request was created.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                UserModel loginUserInfo = Preference.getInstance().getSharedPreference(
                        mMainActivity,
                        "usermodel").get(0);
                params.put("user_id", String.valueOf(loginUserInfo.getId()));

                return params;
            }
        };
        // 10000 ms timeout, 0 retries and the default backoff multiplier, so there is one attempt
        // that fails after 10 s.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Adding request to request queue
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }
    private void parseCompletedjobResponse(String response) {
        // Dismissed first so the dialog closes on every path, including a parse failure or a
        // non-success message.
        dialogprogress.dismiss();
        String result_code;

        try {
            JSONObject object = new JSONObject(response);
            Log.d("response=uploadcard=>", response);
            // The server's "message" field acts as the result code. Only the exact string
            // "success" leads to parsing the jobs; anything else shows a toast and leaves the list
            // as it was.
            result_code = object.getString("message");
            // A new list on each response, so a reload replaces the rows instead of appending to
            // them.
            ArrayList<CompletedjobModel> completedjobModels = new ArrayList<>();
            if (result_code.equals("success")) {
                JSONArray Jobs = object.getJSONArray("jobs");
                for (int i = 0; i < Jobs.length(); i++) {
                    // Each key is read with a getter that throws JSONException when the key is
                    // absent. One incomplete job therefore abandons the whole list.
                    JSONObject Job = Jobs.getJSONObject(i);
                    CompletedjobModel jobmodel = new CompletedjobModel();
                    jobmodel.setId(Job.getInt("job_id"));
                    jobmodel.setJobaddress(Job.getString("job_address"));
                    jobmodel.setJoblatitude(Job.getString("job_latitude"));
                    jobmodel.setJoblongitude(Job.getString("job_longitude"));
                    jobmodel.setJobstatus(Job.getString("job_status"));
                    jobmodel.setJobclientid(Job.getString("job_client"));
                    jobmodel.setJobtimestamp(Job.getString("job_timestamp"));
                    jobmodel.setRequestchargedtime(Job.getString("request_chargedtime"));
                    jobmodel.setRequestid(Job.getString("request_id"));
                    jobmodel.setRequesttime(Job.getString("request_time"));
                    jobmodel.setClientid(Job.getString("client_id"));
                    jobmodel.setClientname(Job.getString("client_name"));
                    jobmodel.setWorkerid(Job.getString("worker_id"));
                    jobmodel.setWorkername(Job.getString("worker_name"));
                    jobmodel.setWorkerlatitude(Job.getString("worker_latitude"));
                    jobmodel.setWorkerlongitude(Job.getString("worker_longitude"));
                    jobmodel.setRequesttime(Job.getString("request_time"));

                    // org.json returns the text "null" for a JSON null. Unrated jobs therefore
                    // skip the parse and keep the model's default rating, while "4.5" becomes
                    // 4.5f.
                    if(!Job.getString("rating_marks").equals("null")){
                        jobmodel.setRating(Float.parseFloat(Job.getString("rating_marks")));
                    }
                    completedjobModels.add(jobmodel);
                }
                // A new adapter is bound each time rather than updating an existing one, which
                // drops any previous rows.
                completedjoblistAdapter = new CompletedjoblistAdapter(mMainActivity, completedjobModels);
                lstcompletd.setAdapter(completedjoblistAdapter);
            } else {
                Toast.makeText(mMainActivity, "Network Error.", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            // Rows parsed before the failure are never shown, because the adapter is only set
            // after the loop finishes.
            e.printStackTrace();
            Toast.makeText(mMainActivity, "Network Error", Toast.LENGTH_SHORT).show();

        }
    }
}
