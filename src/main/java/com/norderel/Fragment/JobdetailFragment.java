/*
 * Shows the worker's current job on a map and moves it through start, pause, restart, end and
 * client rating with POST requests. onAttach stores the hosting MainActivity. onCreateView binds
 * the views and asks for the map, and onMapReady stores the map and then fetches the working job.
 * That response fills the shared jobmodel, which every later request reads for its ids. The slider
 * or a confirmed button sends an action through startJobAPI, and after an end the rating dialog
 * opens; a submitted rating marks the stored user available and switches to the pending jobs
 * screen. The counters end, toglebuttonstatus and mapupdatestatus keep the rating dialog, the
 * slider reveal and the camera move from repeating.
 */
package com.norderel.Fragment;

import android.Manifest;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.norderel.Activity.MainActivity;
import com.norderel.Constant.Reqconst;
import com.norderel.NorderelApplication;
import com.norderel.Model.CompletedjobModel;
import com.norderel.Model.UserModel;
import com.norderel.Preference.Preference;
import com.norderel.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ng.max.slideview.SlideView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both callbacks are implemented here: the three action buttons share onClick, and the map
 * fragment calls onMapReady.
 */
public class JobdetailFragment extends Fragment implements OnMapReadyCallback, View.OnClickListener {


    //Activity of this fragment
    MainActivity mMainActivity;
    View view;

    /**
     * Latest device position, written by the location listener in onMapReady; both stay 0.0 until
     * the first fix arrives.
     */
    double currentlat=0.0, currentlng=0.0;
    GoogleMap mMap;
    /**
     * 0 until the first location fix moves the camera, then 1, so later fixes add markers without
     * moving the view.
     */
    int mapupdatestatus=0;
    /**
     * Starts as an empty model so its getters can be called before any response.
     * parseWorkingjobResponse swaps in a new instance, and startJobAPI and ProvideFeedbackAPI read
     * the request, worker, client and job ids from whichever instance is current.
     */
    CompletedjobModel jobmodel=new CompletedjobModel();
    /**
     * Holds the HTML anchor for the job's position once onCreateView or a parse has rebuilt it;
     * the bare initial URL is overwritten before anything is displayed.
     */
    String href="https://www.google.com/maps/";
    SlideView slideView;
    /**
     * 0 while an end can still be requested. It is raised after a successful endJob, or when a
     * status "11" response opens the rating dialog, which blocks the complete button and a second
     * rating dialog. Start, pause, restart and a sent rating reset it to 0.
     */
    int end=0;
    /**
     * Lets a status "5" response reveal the slider only the first time; after the increment, later
     * status "5" responses leave the layout as it is.
     */
    int toglebuttonstatus=0;
    LinearLayout lytwork;

    TextView pausejob, restartjob, jobcomplete, txvgooglemap, txvloactionname;
    //progress dialog
    ACProgressFlower dialogprogress;

    /**
     * Only the rating dialog is kept here so parseratingjobResponse can dismiss it;
     * startjobdialog's confirmation uses its own local Dialog.
     */
    Dialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_jobdetail, container, false);
        // The map loads asynchronously, and the working job is fetched only in onMapReady, so
        // every view the parsers touch must be bound in this method.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // mMainActivity is set in onAttach, which runs before onCreateView, so the builder has a
        // context here.
        dialogprogress = new ACProgressFlower.Builder(mMainActivity)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait...")
                .fadeColor(Color.DKGRAY).build();


        txvgooglemap=(TextView)view.findViewById(R.id.txv_googlemap);
        // Link built from the initial empty model; parseWorkingjobResponse replaces it with the
        // real coordinates. For example, latitude "12.5" and longitude "3.4" give the query
        // q=12.5,3.4.
        href="<a href='https://www.google.com/maps/?q="+jobmodel.getJoblatitude()+","+
                jobmodel.getJoblongitude()+"'>Click to open with Google Maps</a>";

        Spanned html= Html.fromHtml(" <br />" + href);
        // LinkMovementMethod makes the anchor tappable; without it the Spanned text would render
        // but the link would not open.
        txvgooglemap.setMovementMethod(LinkMovementMethod.getInstance());
        txvgooglemap.setText(html);

        lytwork=(LinearLayout)view.findViewById(R.id.lyt_work);
        // Hidden until a response shows a status other than "5", or until startJob succeeds.
        lytwork.setVisibility(View.GONE);

        pausejob=(TextView)view.findViewById(R.id.btn_pause);
        pausejob.setOnClickListener(this);
        restartjob=(TextView)view.findViewById(R.id.btn_restart);
        restartjob.setOnClickListener(this);
        jobcomplete=(TextView)view.findViewById(R.id.btn_complete);
        jobcomplete.setOnClickListener(this);
        txvloactionname=(TextView)view.findViewById(R.id.txv_locationname);
        // Tapping the client name and address block calls the client through MainActivity, using
        // the phone number in the current model.
        txvloactionname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMainActivity.phonecall(jobmodel.getClientphonenumber());
            }
        });
        slideView = (SlideView)view.findViewById(R.id.slider3);
        // Finishing the slide starts the job at once, without the confirmation dialog that the
        // button actions go through.
        slideView.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {
                startJobAPI("startJob");
            }
        });

        return view;
    }

    @Override
    public void onClick(View v) {
        // Each action checks local state first. Pause is refused with a toast when the status is
        // already "4", restart only proceeds from status "4", and complete only while end is 0.
        switch (v.getId()) {
            case R.id.btn_pause:
                if(jobmodel.getJobstatus().equals("4")){
                    Toast.makeText(mMainActivity, "You already paused this job.", Toast.LENGTH_SHORT).show();
                }
                else {
                    startjobdialog("Would you like pause your job?", "pauseJob");
                }
                break;
            case R.id.btn_restart:
                if(jobmodel.getJobstatus().equals("4")) {
                    startjobdialog("Would you like restart your job?", "restartJob");
                }
                break;
            case R.id.btn_complete:
                if(end==0) {
                    startjobdialog("Would you like end your job?", "endJob");
                }
                break;
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        mMainActivity = (MainActivity) context;

    }
    /**
     * Shows the rating dialog after a job ends. Cancel and outside touches are disabled, so it can
     * only be left by submitting. chargedtime is shown as minutes exactly as given: "25" yields
     * "The total amount of time for the job was 25min."
     */
    public void provideratingicon(String chargedtime){
        //Creating dialog

        dialog = new Dialog(mMainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ratingdialog);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView txvcost=(TextView)dialog.findViewById(R.id.txv_cost);
        TextView txvname=(TextView)dialog.findViewById(R.id.txv_name);
        String addtionalchargedtime="The total amount of time for the job was "+chargedtime+"min.";
        txvcost.setText(addtionalchargedtime);
        txvname.setText("Rate "+jobmodel.getClientname());

        final SimpleRatingBar simpleRatingBar = (SimpleRatingBar) dialog.findViewById(R.id.rating);
        TextView txvsubmit=(TextView)dialog.findViewById(R.id.imv_remove);
        txvsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rating goes out as the float's string form, so three stars become "3.0".
                ProvideFeedbackAPI(String.valueOf(simpleRatingBar.getRating()));
            }
        });
        dialog.show();
    }
    /**
     * Posts the logged-in user's id, taken from the first stored user model, and passes the body
     * to parseWorkingjobResponse; an error is only logged and the progress dialog dismissed.
     */
    public void getWorkingjob(){
        StringRequest myRequest = new StringRequest(Request.Method.POST,
                Reqconst.baseurl + "/getWorkingJob",  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response=====", String.valueOf(response));
                parseWorkingjobResponse(response);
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

                //userid
                params.put("user_id", String.valueOf(Preference.getInstance().getSharedPreference(mMainActivity, "usermodel").get(0).getId()));
                return params;
            }
        };

        // 10-second timeout with zero retries, so the POST is sent once and a slow server produces
        // an error rather than a repeated request.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Access the RequestQueue through your singleton class.
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }
    /**
     * On a "success" message, rebuilds jobmodel from the "job" object and refreshes the link,
     * buttons and map. Any other message shows a network-error toast. A missing or wrongly typed
     * key jumps to the JSONException catch after the progress dialog has already been dismissed.
     */
    private void parseWorkingjobResponse(String response) {
        dialogprogress.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.d("response=jobdetail=>", response);
            if (jsonObject.getString("message").equals("success")) {
                JSONObject Job=jsonObject.getJSONObject("job");
                jobmodel=new CompletedjobModel();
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
                jobmodel.setClientphonenumber(Job.getString("client_phonenumber"));

                href="<a href='https://www.google.com/maps/?q="+jobmodel.getJoblatitude()+","+
                        jobmodel.getJoblongitude()+"'>Click to open on google map</a>";
                Log.d("href==",href);
                Spanned html= Html.fromHtml(" <br />" + href);
                txvgooglemap.setMovementMethod(LinkMovementMethod.getInstance());
                txvgooglemap.setText(html);

                // Status "5" shows only the slider. Every other status shows the work buttons: "4"
                // shows restart, "3" shows pause, and other statuses leave both buttons as they
                // were.
                if(jobmodel.getJobstatus().equals("5")){
                    if(toglebuttonstatus==0){
                        lytwork.setVisibility(View.GONE);
                        slideView.setVisibility(View.VISIBLE);
                        toglebuttonstatus++;
                    }
                }
                else {
                    lytwork.setVisibility(View.VISIBLE);
                    slideView.setVisibility(View.GONE);
                    // Status "11" with end at 0 opens the rating dialog with the server's charged
                    // time; raising end stops the complete button or another response from opening
                    // it again.
                    if (jobmodel.getJobstatus().equals("11") && end == 0) {
                        provideratingicon(jobmodel.getRequestchargedtime());
                        end++;
                    }
                    if (jobmodel.getJobstatus().equals("4")) {
                        restartjob.setVisibility(View.VISIBLE);
                        pausejob.setVisibility(View.GONE);
                    }
                    else if (jobmodel.getJobstatus().equals("3")) {
                        restartjob.setVisibility(View.GONE);
                        pausejob.setVisibility(View.VISIBLE);
                    }
                }
                // clear() removes every marker, including the "My location" markers added by the
                // location listener, before the job marker is placed again. mMap is set here
                // because this request is only sent from onMapReady after the assignment.
                mMap.clear();
                txvloactionname.setText(jobmodel.getClientname()+"\n"+jobmodel.getJobaddress()+"\nPhone Number: "+
                        jobmodel.getClientphonenumber());
                // Coordinates arrive as strings and are converted to doubles only here, for the
                // marker.
                LatLng joblocation = new LatLng(Double.parseDouble(jobmodel.getJoblatitude()), Double.parseDouble(jobmodel.getJoblongitude()));
                mMap.addMarker(new MarkerOptions().position(joblocation).title("Job location"));
            } else {
                Toast.makeText(mMainActivity, "Network Error.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // the working job needs no location: load it without waiting for a permission or a fix
        getWorkingjob();
        // My-location display is turned on when either fine or coarse permission is granted; with
        // neither, the map shows only the job marker.
        if ((ActivityCompat.checkSelfPermission(mMainActivity,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || ActivityCompat.checkSelfPermission(mMainActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            //Location Permission already granted
            mMap.setMyLocationEnabled(true);

            if (mMap != null) {
                // Each fix stores the position and adds another "My location" marker; these pile
                // up until the next working-job parse clears the map.
                mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                    @Override
                    public void onMyLocationChange(Location location) {
                        currentlat = location.getLatitude();
                        currentlng = location.getLongitude();
                        LatLng mylocation = new LatLng(currentlat, currentlng);
                        mMap.addMarker(new MarkerOptions().position(mylocation).title("My location"));
                        // Only the first fix animates the camera, to zoom level 13 on the device's
                        // position.
                        if (mapupdatestatus == 0) {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mylocation, 13));
                            mapupdatestatus = 1;
                        }
                    }
                });

            }

        }

    }


    /**
     * apiname is appended to the base URL as the endpoint: "pauseJob" posts to baseurl +
     * "/pauseJob", and the parser uses the same string to choose its branch. request_id comes from
     * the current model, so a working job must already be parsed.
     */
    public void startJobAPI(final String apiname){
        dialogprogress.show();
        StringRequest myRequest = new StringRequest(Request.Method.POST,
                Reqconst.baseurl + "/"+apiname,  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response=====", String.valueOf(response));
                parsestartjobResponse(response, apiname);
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

                params.put("request_id", jobmodel.getRequestid());
                return params;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Access the RequestQueue through your singleton class.
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    /**
     * Dismisses the progress dialog first, then acts only on a "success" message; a malformed body
     * shows a network-error toast from the catch.
     */
    private void parsestartjobResponse(String response, String apiname) {
        dialogprogress.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.d("response=uploadcard=>", response);
            if (jsonObject.getString("message").equals("success")) {
                // startJob only switches the views and leaves the stored status unchanged.
                // pauseJob and restartJob also write "4" or "3" into the model, so the onClick
                // checks see the new state without another fetch.
                if(apiname.equals("startJob")) {
                    Toast.makeText(mMainActivity, "Job started", Toast.LENGTH_SHORT).show();

                    lytwork.setVisibility(View.VISIBLE);
                    slideView.setVisibility(View.GONE);

                    pausejob.setVisibility(View.VISIBLE);
                    restartjob.setVisibility(View.GONE);
                    end=0;
                }
                else if(apiname.equals("pauseJob")){
                    Toast.makeText(mMainActivity, "Job paused", Toast.LENGTH_SHORT).show();
                    jobmodel.setJobstatus("4");

                    pausejob.setVisibility(View.GONE);
                    restartjob.setVisibility(View.VISIBLE);
                    end=0;
                }
                else if (apiname.equals("restartJob")){
                    Toast.makeText(mMainActivity, "Job restarted", Toast.LENGTH_SHORT).show();
                    jobmodel.setJobstatus("3");

                    pausejob.setVisibility(View.VISIBLE);
                    restartjob.setVisibility(View.GONE);
                    end=0;
                }
                else if (apiname.equals("endJob")){
                    // Raising end first blocks the complete button for this job. The response must
                    // carry chargedTime, which the rating dialog displays.
                    end++;
                    Toast.makeText(mMainActivity, "Job Ended", Toast.LENGTH_SHORT).show();

                    Log.d("completed resonse==", response);
                    String chargedtime=jsonObject.getString("chargedTime");
                    provideratingicon(chargedtime);
                }
            } else {
                Toast.makeText(mMainActivity, "Network Error.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mMainActivity, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * marks is the rating text from the dialog. The worker is the sender and the client the
     * receiver, with the fixed rating_type "1" and the job id from the current model.
     */
    public void ProvideFeedbackAPI(final String marks){
        dialogprogress.show();
        StringRequest myRequest = new StringRequest(Request.Method.POST,
                Reqconst.baseurl + "/sendFeedback",  new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response=====", String.valueOf(response));
                parseratingjobResponse(response);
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

                // the worker rates the client
                params.put("rating_sender", jobmodel.getWorkerid());
                params.put("rating_receiver", String.valueOf(jobmodel.getClientid()));
                params.put("rating_type", "1");
                params.put("rating_marks", String.valueOf(marks));
                params.put("rating_job", String.valueOf( jobmodel.getId()));
                return params;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Access the RequestQueue through your singleton class.
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }
    /**
     * On success, marks the worker available again, leaves this screen and closes the rating
     * dialog; on failure the dialog stays open so the rating can be resent.
     */
    private void parseratingjobResponse(String response) {
        dialogprogress.dismiss();
        try {
            JSONObject jsonObject = new JSONObject(response);
            Log.d("response=uploadcard=>", response);
            if (jsonObject.getString("message").equals("success")) {
                //update to available
                ArrayList<UserModel> usermodels=new ArrayList<>();
                // Only the first stored user is changed, and it is written back as a one-element
                // list under "usermodel", replacing the stored list.
                UserModel usermodel = Preference.getInstance().getSharedPreference(mMainActivity, "usermodel").get(0);
                usermodel.setUseravailable("1");
                usermodels.add(usermodel);
                Preference.getInstance().putSharedPreference(mMainActivity, "usermodel", usermodels);
                // end goes back to 0 before switching to PendingjobFragment and retitling the
                // screen "Jobs".
                end=0;
                mMainActivity.beginTransction(new PendingjobFragment());
                mMainActivity.txvtitle.setText("Jobs");
                dialog.dismiss();
            } else {
                Toast.makeText(mMainActivity, "Network Error.", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(mMainActivity, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds a confirmation dialog that cannot be cancelled by back or outside touches. Okay sends
     * apiname through startJobAPI and closes; cancel only closes.
     */
    public void startjobdialog(String detailstring, final String apiname) {
        //Creating dialog
        final Dialog dialog = new Dialog(mMainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.willyoucreatedialog);
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView txvcurrent=(TextView)dialog.findViewById(R.id.txv_text);
        txvcurrent.setText(detailstring);
        TextView txvcancel=(TextView)dialog.findViewById(R.id.txv_cancel);
        TextView txvverify=(TextView)dialog.findViewById(R.id.txv_okay);
        txvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txvverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is queued before the dialog closes, and its result arrives later in
                // parsestartjobResponse.
                startJobAPI(apiname);
                dialog.dismiss();
            }
        });

        dialog.show();

    }
}
