/*
 * Turns a list of completed jobs into list rows showing the other party's name, the charged time,
 * the rating, the amount paid and the completion date. Each row reads the first stored user model
 * from preferences: user type "2" shows the client name and hides the amount, and any other type
 * shows the worker name and a price worked out from the charged minutes. The date comes from a
 * timestamp in seconds and is formatted as MM/dd/yyyy in the device's time zone. Row views are
 * recycled through a tagged holder, so each call must reset every field it sets.
 */
package com.norderel.Adapter;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.norderel.Activity.MainActivity;
import com.norderel.NorderelApplication;
import com.norderel.Model.CompletedjobModel;
import com.norderel.Model.UserModel;
import com.norderel.Preference.Preference;
import com.norderel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class CompletedjoblistAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes the
     * caller makes to that list show up here once the view is refreshed.
     */
    private ArrayList<CompletedjobModel> jobs = new ArrayList<CompletedjobModel>();

    private MainActivity _context;
    ImageLoader _imageLoader;

    public CompletedjoblistAdapter(MainActivity context, ArrayList<CompletedjobModel> jobs) {

        this._context = context;
        this.jobs = jobs;
        this._imageLoader = NorderelApplication.getInstance().getImageLoader();

    }

    @Override
    public int getCount() {
        return jobs.size();
    }

    @Override
    public Object getItem(int position) {
        return jobs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a job.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @SuppressWarnings("static-access")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomHolder holder;
        final CompletedjobModel item = jobs.get(position);
        // A new row is inflated and its child views looked up once, then cached in a holder on the
        // view's tag; a recycled row only fetches that holder back.
        if (convertView == null) {
            holder = new CustomHolder();
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(_context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.completedjobitem, parent, false);

            holder.txvworkername = (TextView)convertView.findViewById(R.id.txv_worker);
            holder.txvtime = (TextView)convertView.findViewById(R.id.txv_chargedtime);
            holder.ratingBar = (SimpleRatingBar) convertView.findViewById(R.id.rating);
            holder.txvamountpaid = (TextView)convertView.findViewById(R.id.txv_chargedcost);
            holder.txvcompleteddate = (TextView)convertView.findViewById(R.id.txv_completeddate);

            convertView.setTag(holder);
        } else {
            holder = (CustomHolder) convertView.getTag();
        }
        holder.txvtime.setText(item.getRequestchargedtime());
        holder.ratingBar.setRating(item.getRating());


        // Assumes the stored user list exists and holds at least one entry, since get(0) is called
        // for every row.
        if (Preference.getInstance().getSharedPreference(_context, "usermodel").get(0).getUsertype().equals("2")){
            holder.txvworkername.setText(item.getClientname());
            holder.txvamountpaid.setVisibility(View.GONE);

        }else {
            holder.txvworkername.setText(item.getWorkername());
            // Visibility is set again here because a recycled row may still carry GONE from an
            // earlier bind.
            holder.txvamountpaid.setVisibility(View.VISIBLE);

            // $66 covers the first 60 minutes, longer jobs are charged pro rata
            if (Integer.parseInt(item.getRequestchargedtime()) > 60) {
                // For 90 minutes this gives 66 * 90 / 60 = 99, shown as "$99.00". The check uses
                // Integer.parseInt, so a charged time such as "90.5" throws before the Double
                // formula runs.
                holder.txvamountpaid.setText(String.format("$%.2f", 66 * Double.parseDouble(item.getRequestchargedtime()) / 60 ));
            } else {
                // At 60 minutes or less the text is the flat "$66", with no decimal places.
                holder.txvamountpaid.setText("$66");
            }
        }


        // Calendar.getInstance() uses the default zone, so dates follow the device's current time
        // zone.
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();

        /* date formatter in local timezone */
        Log.d("Time zone: ",tz.getDisplayName());

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        sdf.setTimeZone(tz);
        // job timestamp is given in seconds
        String localTime = sdf.format(new Date(Long.parseLong(item.getJobtimestamp())*1000));

        Log.d("Time: " , localTime);

        holder.txvcompleteddate.setText(localTime);

        convertView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){

            }

        });

        return convertView;
    }

    /**
     * Caches one row's child views so a recycled row skips the findViewById lookups.
     */
    public class CustomHolder {
        public TextView txvworkername;
        public TextView txvcompleteddate;
        public TextView txvtime;
        public TextView txvamountpaid;
        public SimpleRatingBar ratingBar;
    }
}
