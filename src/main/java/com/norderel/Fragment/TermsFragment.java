/*
 * Renders TermsActivity.htmlstring in the layout's WebView with loadData, as text/html in UTF-8;
 * the string is read again each time the view is created.
 */
package com.norderel.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norderel.Activity.TermsActivity;
import com.norderel.R;

/** The terms in the main screen, the same text that TermsActivity shows. */
public class TermsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        webView.loadData(TermsActivity.htmlstring, "text/html", "UTF-8");
        return view;
    }
}
