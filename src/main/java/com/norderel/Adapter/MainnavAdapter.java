/*
 * Fills the navigation menu list: each entry's text and icon are bound into a row inflated from
 * the navitem layout. A new row has its child views cached in a holder stored on the view's tag,
 * and a recycled row reads that holder back instead of repeating the lookups.
 */
package com.norderel.Adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norderel.Activity.MainActivity;
import com.norderel.Model.MainnaveModel;
import com.norderel.R;

import java.util.ArrayList;

public class MainnavAdapter extends BaseAdapter {

    private ArrayList<MainnaveModel> navitems = new ArrayList<MainnaveModel>();

    private MainActivity _context;

    public MainnavAdapter(MainActivity context, ArrayList<MainnaveModel> navitems) {

        this._context = context;
        // This is the caller's own list, not a copy, so the menu shows whatever that list
        // currently holds.
        this.navitems = navitems;
    }

    @Override
    public int getCount() {
        return navitems.size();
    }

    @Override
    public Object getItem(int position) {
        return navitems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the entries are reordered.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @SuppressWarnings("static-access")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CustomHolder holder;
        // Inflation and the findViewById calls happen only for new rows, and the holder is
        // attached with setTag so that recycled rows can reuse it.
        if (convertView == null) {
            holder = new CustomHolder();
            LayoutInflater inflater = (LayoutInflater) _context
                    .getSystemService(_context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.navitem, parent, false);

            holder.title = (TextView)convertView.findViewById(R.id.txv_item);
            holder.imviconitem = (ImageView)convertView.findViewById(R.id.imv_itemicon);
            holder.imvarrowitem = (ImageView)convertView.findViewById(R.id.imv_arrow);

            convertView.setTag(holder);
        } else {
            holder = (CustomHolder) convertView.getTag();
        }

            MainnaveModel item = navitems.get(position);
            holder.title.setText(item.getNavcontent());
            // setImageResource takes an int, so getIconname must return a drawable resource id,
            // not a file name.
            holder.imviconitem.setImageResource(item.getIconname());

        return convertView;
    }

    public class CustomHolder {
        public LinearLayout lytitem;
        public TextView title;
        public ImageView imvarrowitem;
        public ImageView imviconitem;

    }
}
