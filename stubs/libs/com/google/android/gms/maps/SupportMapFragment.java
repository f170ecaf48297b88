// Stand-in for Google Play services Maps (com.google.android.gms.maps): a support Fragment whose view is a
// light-green panel listing the GoogleMap's markers and camera target; getMapAsync hands out the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap(this);
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private TextView text;

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (getContext() == null) {
            pending.add(callback);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { callback.onMapReady(map); }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback c : ready) getMapAsync(c);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFFDCEFD8);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text = new TextView(context);
        text.setPadding(pad, pad, pad, pad);
        text.setTextColor(0xFF33502E);
        root.addView(text);
        refresh();
        return root;
    }

    @Override
    public void onDestroyView() {
        text = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        map.stopLocationUpdates();
        super.onDestroy();
    }

    void refresh() {
        if (text != null) text.setText(map.describe());
    }
}
