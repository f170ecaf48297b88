/*
 * Lists pending jobs with their address and distance, each row carrying an accept icon. Tapping
 * the icon passes that row's job model to the main activity's acceptance prompt. Rows are recycled
 * through a holder on the view's tag, and the click listener is rebound on each bind.
 */
package com.norderel.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norderel.Activity.MainActivity;
import com.norderel.Model.CompletedjobModel;
import com.norderel.R;

import java.util.ArrayList;

public class PendingjoblistAdapter extends BaseAdapter {

    private ArrayList<CompletedjobModel> jobs = new ArrayList<CompletedjobModel>();

    private MainActivity _context;

    public PendingjoblistAdapter(MainActivity context, ArrayList<CompletedjobModel> jobs) {

        this._context = context;
        // Holds the caller's list directly, so changes made to it appear after the list view
        // refreshes.
        this.jobs = jobs;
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
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @SuppressWarnings("static-access")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomHolder holder;
        // New rows inflate the layout and cache their three child views in the holder; recycled
        // rows take the holder from the tag.
        if (convertView == null) {
            holder = new CustomHolder();
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(_context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.pendingjobitem, parent, false);

            holder.txvaddress = (TextView)convertView.findViewById(R.id.txv_address);
            holder.txvdistance = (TextView)convertView.findViewById(R.id.txv_distance);
            holder.imvaccept = (ImageView)convertView.findViewById(R.id.imv_accept);

            convertView.setTag(holder);
        } else {
            holder = (CustomHolder) convertView.getTag();
        }
        final CompletedjobModel item = jobs.get(position);
        holder.txvaddress.setText(item.getJobaddress());
        // The distance string is parsed and rounded to two decimals, so "3.14159" becomes "3.14".
        // Non-numeric text throws NumberFormatException, and the default locale may print a comma
        // as the separator.
        holder.txvdistance.setText(String.format("%.2f",Double.parseDouble(item.getDistance())));

        // The listener is rebound on each call, so the captured item always matches the row
        // currently shown.
        holder.imvaccept.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                _context.doyouwanttoacceptthisjob(item);
            }

        });
        return convertView;
    }

    public class CustomHolder {
        public TextView txvaddress;
        public TextView txvdistance;
        public ImageView imvaccept;

    }
}
