package com.norderel.Utils;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/** The app's base screen: keeps the activity as _context for its toasts and dialogs. */
public class BaseActivity extends AppCompatActivity {

    public Context _context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _context = this;
    }
}
