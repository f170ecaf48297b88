/*
 * Shows place suggestions for the home screen search as a list of names. New results are appended
 * to the list, and a tap on a row hands that place back to the HomeFragment passed to the
 * constructor. That fragment's search flag, suggestion list view and search field are written
 * directly before its place lookup is called with the place id and name.
 */
package com.norderel.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.norderel.Activity.MainActivity;
import com.norderel.Fragment.HomeFragment;
import com.norderel.NorderelApplication;
import com.norderel.Model.LocationModel;
import com.norderel.R;

import java.util.ArrayList;

public class MainsearchlistAdapter extends BaseAdapter {

    private ArrayList<LocationModel> locations = new ArrayList<LocationModel>();

    private MainActivity _context;
    ImageLoader _imageLoader;
    HomeFragment homeFragment;

    public MainsearchlistAdapter(MainActivity context, ArrayList<LocationModel> locations, HomeFragment homeFragment) {

        this._context = context;
        // The list is shared with the caller, so setUserDatas below also grows the caller's list.
        this.locations = locations;
        this._imageLoader = NorderelApplication.getInstance().getImageLoader();
        this.homeFragment = homeFragment;

    }

    /**
     * Appends rather than replaces, so earlier suggestions stay in place unless the list is
     * cleared elsewhere; notifyDataSetChanged makes the list view rebind with the new count.
     */
    public void setUserDatas(ArrayList<LocationModel> newlocations) {
        locations.addAll(newlocations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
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
        // Only new rows are inflated; recycled rows get their cached holder back from the tag.
        if (convertView == null) {
            holder = new CustomHolder();
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(_context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mainsearchlyt, parent, false);

            holder.loationname = (TextView)convertView.findViewById(R.id.loc_name);

            convertView.setTag(holder);
        } else {
            holder = (CustomHolder) convertView.getTag();
        }

        final LocationModel item = locations.get(position);
        holder.loationname.setText(item.getLocationname());

        // A new listener is set on every bind, so a recycled row always acts on the item now shown
        // in it rather than the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // The flag is cleared and the suggestion list hidden before the field text
                // changes, so anything reacting to that change already sees the search as closed.
                homeFragment.searchstatus = false;
                homeFragment.mAutoCompleteList.setVisibility(View.GONE);
                homeFragment.etxsearch.setText(item.getLocationname());
                homeFragment.Placedetails(item.getPlaceid(), item.getLocationname());
            }

        });

        return convertView;
    }

    public class CustomHolder {
        public TextView loationname;
        public TextView locationaddress;

    }
}
