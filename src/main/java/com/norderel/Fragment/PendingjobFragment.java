/*
 * Fetches the jobs near the signed-in user from the server and shows them in a list, then pops up
 * a dialog with how many were found. onAttach stores the host activity, which everything else uses
 * as its context. onCreateView builds a progress indicator and starts the POST in
 * getPendingjobAPI. Volley hands the reply to parsegetPendingjobResponse, which fills the list and
 * calls currentjobalert. onAttach must run before onCreateView, and onDestroyView closes the
 * indicator and cancels the request in flight.
 */
package com.norderel.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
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
import com.norderel.Adapter.PendingjoblistAdapter;
import com.norderel.Constant.Reqconst;
import com.norderel.NorderelApplication;
import com.norderel.Model.CompletedjobModel;
import com.norderel.Model.PendingjobModel;
import com.norderel.Preference.Preference;
import com.norderel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingjobFragment extends Fragment {
    /**
     * Set in onAttach. It serves as the context for the progress indicator, toasts, adapter,
     * dialog and preference lookup.
     */
    MainActivity mMainActivity;
    /**
     * Shown when a request starts. It is closed on error, at the start of parsing, or in
     * onDestroyView, whichever happens first.
     */
    ACProgressFlower dialogprogress;
    View view;
    ListView lstpending;
    PendingjoblistAdapter pendingjoblistAdapter;
    /**
     * Holds the latest request so onDestroyView can cancel it.
     */
    StringRequest myRequest;
ArrayList<PendingjobModel>pendingjobModels=new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_pendingjob, container, false);
        // Uses the activity stored in onAttach, which the framework calls before onCreateView.
        dialogprogress = new ACProgressFlower.Builder(mMainActivity)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait...")
                .fadeColor(Color.DKGRAY).build();


        lstpending=(ListView)view.findViewById(R.id.lst_pending);

        // Runs on every view creation, so the list is fetched again each time the view is
        // recreated.
        getPendingjobAPI();


        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a MainActivity.
        mMainActivity = (MainActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // a list that answers after the view is gone has nowhere to show; onCreateView asks again
        dialogprogress.dismiss();
        myRequest.cancel();
    }




    public void getPendingjobAPI() {
        dialogprogress.show();

        // Volley calls both listeners below on the main thread, so they can touch views directly.
        myRequest = new StringRequest(Request.Method.POST, Reqconst.baseurl + "/getNearByJobs",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=====", String.valueOf(response));
                        // Parsing closes the progress indicator itself.
                        parsegetPendingjobResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error============", String.valueOf(error));
                        // Only the indicator is closed here. The list keeps whatever adapter it
                        // already had, or stays empty, and no message is shown.
                        dialogprogress.dismiss();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                // The user id comes from preferences under "userid" and falls back to the given
                // default when nothing is stored.
                params.put("user_id",Preference.getInstance().getValue(mMainActivity,"userid",""));

                return params;
            }

        };

        // Each attempt times out after 10 * 1000 = 10000 ms. With 0 retries the POST is sent only
        // once, so the backoff multiplier has no effect.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The request is queued under the tag "tag".
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");

    }

    private void parsegetPendingjobResponse(String response) {
        // The indicator is closed before parsing, so it also goes away when the JSON is malformed.
        dialogprogress.dismiss();
        try {
            JSONObject object = new JSONObject(response);
            Log.d("response=pendingjob=>", response);
            // Only the exact value "success" leads to the list; any other value shows a toast. A
            // missing "message" key throws and lands in the catch block.
            String result_code = object.getString("message");

            ArrayList<CompletedjobModel> jobmodels = new ArrayList<>();


            if (result_code.equals("success")) {

                JSONArray Jobs = object.getJSONArray("jobs");

                // Every key read below must be present in every entry. One missing key throws and
                // aborts the whole parse, so no partial list is ever shown.
                for (int i = 0; i < Jobs.length(); i++) {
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
                    jobmodel.setDistance(Job.getString("distance"));


                    jobmodels.add(jobmodel);
                }



                // A new adapter is built on each response, replacing the previous list completely.
                pendingjoblistAdapter=new PendingjoblistAdapter(mMainActivity,jobmodels);
                lstpending.setAdapter(pendingjoblistAdapter);
                // For example, 3 entries give "You have 3 jobs near you.". The dialog also appears
                // when the array is empty, showing 0.
                currentjobalert(String.valueOf(jobmodels.size()));
            } else {
                Toast.makeText(mMainActivity, "Network Error.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mMainActivity, "Network Error", Toast.LENGTH_SHORT).show();

        }

    }




    /**
     * Reuses the willyoucreatedialog layout as a one-button notice: the cancel button and the
     * divider are hidden, leaving only Okay.
     */
    public  void currentjobalert(String size)
    {
        final Dialog dialog = new Dialog(mMainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.willyoucreatedialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        // With both flags off, neither Back nor a touch outside closes the dialog; only the Okay
        // button does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final TextView txvcurrent = (TextView) dialog.findViewById(R.id.txv_text);
        txvcurrent.setText("You have "+size+" jobs near you.");
        final TextView txvcancel = (TextView) dialog.findViewById(R.id.txv_cancel);
        TextView txvverify = (TextView) dialog.findViewById(R.id.txv_okay);
        txvverify.setText("Okay");
        ImageView imvdiv=(ImageView)dialog.findViewById(R.id.imv_div);
        imvdiv.setVisibility(View.GONE);

        // This listener is attached, but the button is hidden two steps later, so it never fires.
        txvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        txvcancel.setVisibility(View.GONE);

        txvverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Okay only closes the dialog; nothing else changes.
                dialog.dismiss();

            }
        });
        dialog.show();
    }
}
