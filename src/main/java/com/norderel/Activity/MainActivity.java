/*
 * Runs the signed-in user's main screen: a side drawer menu plus one fragment container whose
 * content is swapped by menu taps, push messages and server replies. onCreate reads the first
 * saved "usermodel" entry, picks the start fragment from its type and availability, fills the
 * drawer header and builds the menu whose row order the click listener relies on. Local "message"
 * broadcasts lead to getWorkingjob, whose reply and the message text choose which job-stage dialog
 * to show. A picked image goes through crop, rescale, multipart upload and a user update before
 * the saved user and visible images are refreshed. One progress spinner and the static
 * Constant.mainActivity reference are shared by all of these paths.
 */
package com.norderel.Activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.bumptech.glide.Glide;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.norderel.Adapter.MainnavAdapter;
import com.norderel.Constant.Constant;
import com.norderel.Constant.Reqconst;
import com.norderel.Fragment.AboutappFragment;
import com.norderel.Fragment.HomeFragment;
import com.norderel.Fragment.JobcompletedFragment;
import com.norderel.Fragment.JobdetailFragment;
import com.norderel.Fragment.PendingjobFragment;
import com.norderel.Fragment.ProfileFragment;
import com.norderel.Fragment.TermsFragment;
import com.norderel.Fragment.ToworkerFragment;
import com.norderel.NorderelApplication;
import com.norderel.Model.CompletedjobModel;
import com.norderel.Model.MainnaveModel;
import com.norderel.Model.UserModel;
import com.norderel.Preference.Preference;
import com.norderel.R;
import com.norderel.Utils.BaseActivity;
import com.norderel.Utils.BitmapUtils;
import com.norderel.Utils.GpsService;
import com.norderel.Utils.MultiPartRequest;
import com.soundcloud.android.crop.Crop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Drawer root; the nav icon opens it and every menu tap closes it before acting.
     */
    public DrawerLayout mDrawerLayout;
    /**
     * Created in setupDrawer during onCreate, which must run before onPostCreate and
     * onConfigurationChanged use it.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    ListView lstlayout;
    /**
     * Path of the image in progress: first the camera's temp file, then its size-limited copy, and
     * after cropping the final 900x900 PNG that is uploaded.
     */
    String _photoPath = "";
    /**
     * Content URI handed to the camera and then to the cropper; for gallery picks it holds the URI
     * the gallery returned.
     */
    private Uri _imageCaptureUri;
    /**
     * Toolbar title, set next to most fragment switches so the header names the shown screen.
     */
    public TextView txvtitle;
    public CircleImageView imvprofile;
    TextView txvname;
    /**
     * Star rating in the drawer header, set in onCreate and reset whenever a "rating" broadcast
     * arrives.
     */
    public SimpleRatingBar mRatingbar;
    /**
     * Job-stage dialogs are kept as fields so each later stage can close the earlier one:
     * successalert closes the waiting dialog, startjobdialog closes the accepted one, and the
     * rating dialog closes the started one.
     */
    public Dialog dialog, accepteddialog, waitforreveiwdialog, startjobdialog, provideratingtoworkerdialog;
    /**
     * Single spinner shared by every request below; it is shown before a request is queued and
     * dismissed by its error listener or response parser.
     */
    ACProgressFlower dialogprogress;
    /**
     * Cached copy of the saved user, reloaded from preferences in onCreate, setupnavigation,
     * ratingreceiver and parsesendacceptResponse, so it can lag behind saves made elsewhere.
     */
    UserModel usermodel = new UserModel();
    ImageView imvnav;
    /**
     * Last job read by parseWorkingjobResponse; each successful parse replaces it with a new
     * object.
     */
    CompletedjobModel jobmodel = new CompletedjobModel();


    /**
     * Builds the screen in a fixed order: views and drawer, header, click handling, start
     * fragment, header data, then the menu adapter last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Static handle other classes use to reach this activity; onDestroy clears it so a
        // destroyed instance is not kept.
        Constant.mainActivity = this;

        // Built once and reused for all requests.
        dialogprogress = new ACProgressFlower.Builder(this)
                .direction(ACProgressConstant.DIRECT_CLOCKWISE)
                .themeColor(Color.WHITE)
                .text("Please wait...")
                .fadeColor(Color.DKGRAY).build();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        imvnav = (ImageView) findViewById(R.id.imv_draw);
        imvnav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.openDrawer(GravityCompat.START);
                // Closes the keyboard so it does not cover the opened drawer.
                hideSoftKeyboard();
            }
        });
        setupDrawer();

        lstlayout = (ListView) findViewById(R.id.lst_nave);
        final LayoutInflater myinflater = getLayoutInflater();
        // Inflated with the list as parent only for layout params; addHeaderView attaches it.
        ViewGroup myHeader = (ViewGroup) myinflater.inflate(R.layout.header, lstlayout, false);
        // The header takes list position 0 and is not selectable, so the first menu row is
        // position 1 in the click listener below.
        lstlayout.addHeaderView(myHeader, null, false);

        txvtitle = (TextView) findViewById(R.id.txv_title);

        lstlayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mDrawerLayout.closeDrawers();
                hideSoftKeyboard();
                // Reads the saved user on every tap rather than the cached field, so availability
                // changed after onCreate is used.
                UserModel userModel = Preference.getInstance().getSharedPreference(MainActivity.this, "usermodel").get(0);
                // Type "2" uses the row order built by setprovidernavitem; any other type uses
                // setcustomernaveitem's order. For example, a type "2" user tapping "Completed
                // Jobs", the third row, arrives here as position 3.
                if (userModel.getUsertype().equals("2")) {
                    if (position == 1) {

                        // Availability "2" is saved by parsesendacceptResponse after a job is
                        // accepted, so the first row then opens that job's detail instead of the
                        // pending list; cancel, feedback and client-cancel paths reset it to "1".
                        if (!userModel.getUseravailable().equals("2")) {
                            beginTransction(new PendingjobFragment());
                            txvtitle.setText("Jobs");
                        } else {
                            beginTransction(new JobdetailFragment());
                            txvtitle.setText("Job Detail");
                        }

                    } else if (position == 2) {
                        beginTransction(new ProfileFragment());
                        txvtitle.setText("Profile");
                    } else if (position == 3) {
                        txvtitle.setText("Completed Jobs");
                        beginTransction(new JobcompletedFragment());

                    } else if (position == 4) {
                        beginTransction(new AboutappFragment());
                        txvtitle.setText("About Lawn Pal App");
                    } else if (position == 5) {
                        // Opens an external page; the current fragment and title stay as they are.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lawnpal.example/contact/"));
                        startActivity(browserIntent);
                    } else if (position == 6) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE"));
                        startActivity(intent);
                    } else if (position == 7) {
                        beginTransction(new TermsFragment());
                        txvtitle.setText("Terms & Condition");
                    } else if (position == 8) {
                        // Only sends the request; the user is signed out in parselogout once the
                        // server answers success.
                        logoutApi();
                    }
                } else {

                    // The customer menu has two leading rows, Home and the worker sign-up screen,
                    // so every later item sits one position further than in the provider menu:
                    // Terms is 8 and Logout is 9.
                    if (position == 1) {
                        beginTransction(new HomeFragment());
                        txvtitle.setText("Home");
                    } else if (position == 2) {
                        beginTransction(new ToworkerFragment());
                        txvtitle.setText("Mow for Lawn Pal");


                    } else if (position == 3) {
                        beginTransction(new ProfileFragment());
                        txvtitle.setText("Profile");
                    } else if (position == 4) {
                        txvtitle.setText("Completed Jobs");
                        beginTransction(new JobcompletedFragment());

                    } else if (position == 5) {
                        beginTransction(new AboutappFragment());
                        txvtitle.setText("About Lawn Pal App");
                    } else if (position == 6) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.lawnpal.example/contact/"));
                        startActivity(browserIntent);
                    } else if (position == 7) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=YOUR_APP_PACKAGE"));
                        startActivity(intent);
                    } else if (position == 9) {
                        logoutApi();
                    } else if (position == 8) {
                        beginTransction(new TermsFragment());
                        txvtitle.setText("Terms & Condition");
                    }
                }

            }
        });


        // Start screen: type "1" gets HomeFragment; any other type is treated as a provider and
        // gets the pending list, or the job detail when availability is "2".
        usermodel = Preference.getInstance().getSharedPreference(this, "usermodel").get(0);
        if (usermodel.getUsertype().equals("1")) {
            beginTransction(new HomeFragment());
            txvtitle.setText("Home");

        } else {
            if (!usermodel.getUseravailable().equals("2")) {

                beginTransction(new PendingjobFragment());
                txvtitle.setText("Jobs");
            } else {
                beginTransction(new JobdetailFragment());
                txvtitle.setText("Job Detail");
            }
        }


        imvprofile = (CircleImageView) myHeader.findViewById(R.id.imv_profile);

        /////////////initialize profileimage//////////////

        Log.d("profileimageurli==", usermodel.getPhotourul());
        // dontAnimate skips Glide's fade-in; the placeholder shows until the URL loads or when it
        // fails.
        Glide.with(this).load(usermodel.getPhotourul()).placeholder(R.mipmap.user).fitCenter().dontAnimate().into(imvprofile);


        txvname = (TextView) myHeader.findViewById(R.id.txv_name);
        txvname.setText(usermodel.getFirstname() + " " + usermodel.getLastname());

        mRatingbar = (SimpleRatingBar) myHeader.findViewById(R.id.rating);
        // Shows the saved average only when it is a real number other than "0"; an empty, "null"
        // or "0" value shows five stars. For example "3.5" shows three and a half stars, while "0"
        // shows five.
        if (!usermodel.getAvgmarks().isEmpty() && !usermodel.getAvgmarks().equals("null") && (usermodel.getAvgmarks() != null) && !usermodel.getAvgmarks().equals("0")) {
            mRatingbar.setRating(Float.parseFloat(usermodel.getAvgmarks()));
        } else {
            mRatingbar.setRating(5f);
        }

// Shows the address hint once: after the toast the flag is saved as "2", so later launches skip
// it.
if (Preference.getInstance().getValue(this,"firstloginstatus","").isEmpty()||(!Preference.getInstance().getValue(this,"firstloginstatus","").equals("2"))){
    Toast.makeText(this, "Enter the address for your mowing job and we'll check your area for a local Lawn Pal mower.", Toast.LENGTH_LONG).show();
    Preference.getInstance().put(this,"firstloginstatus","2");
}

        // Runs after addHeaderView because setupnavigation sets the list adapter, and older
        // ListView versions require headers to be added before the adapter.
        setupnavigation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Constant.mainActivity = null;
    }

    private void setupDrawer() {
        // The overrides rebuild the options menu each time the drawer finishes opening or closing.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                invalidateOptionsMenu();
            }
        };

        mDrawerToggle.setDrawerIndicatorEnabled(true);
        // Registers the toggle to receive drawer slide and state events.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the toggle indicator matches whether the drawer is open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the change on so the toggle can adjust its indicator.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back never pops a fragment, since beginTransction adds nothing to the back stack; it
        // asks to exit instead. "Yes" launches the home screen and then ends the process with
        // System.exit, while "No" just closes the dialog.
        new AlertDialog.Builder(this).setMessage("Are you sure you want to exit?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                System.exit(0);
            }
        }).setNegativeButton("No", null).show();
    }

    /**
     * Replaces whatever is in frame_container and adds nothing to the back stack, so only one
     * screen is held at a time. The commit is scheduled, not run at once, and the support library
     * throws IllegalStateException if commit runs after the activity has saved its state, which
     * matters because many callers are network callbacks.
     */
    public void beginTransction(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.commit();
    }


    /**
     * Menu choice follows the same rule as the start screen: type "1" gets the customer rows,
     * anything else the provider rows, which also starts the GPS service.
     */
    public void setupnavigation() {

        usermodel = Preference.getInstance().getSharedPreference(this, "usermodel").get(0);
        if (usermodel.getUsertype().equals("1")) {
            setcustomernaveitem();
        } else {
            setprovidernavitem();

        }
    }

    /**
     * Does nothing when no view has focus, because the window token comes from the focused view.
     */
    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = getCurrentFocus();
        if (focusedView != null) {
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }


    /**
     * Row ids are set on each model, but the click listener uses list position, not id, so the
     * order of add calls here must match the customer position branches in onCreate.
     */
    public void setcustomernaveitem() {
        ArrayList<MainnaveModel> customeritemmodels = new ArrayList<>();
        MainnaveModel nav = new MainnaveModel();

        // nav is declared first but added third; the add order, not declaration order, sets each
        // row's position.
        MainnaveModel nav9 = new MainnaveModel();
        nav9.setId(9);
        nav9.setIconname(R.drawable.icon_profile);
        nav9.setNavcontent("Home");
        customeritemmodels.add(nav9);

        MainnaveModel nav1 = new MainnaveModel();
        nav1.setId(1);
        nav1.setIconname(R.drawable.mow);
        nav1.setNavcontent("Mow for Lawn Pal");
        customeritemmodels.add(nav1);

        nav.setId(0);
        nav.setIconname(R.drawable.icon_profile);
        nav.setNavcontent("My Profile");
        customeritemmodels.add(nav);



        MainnaveModel nav2 = new MainnaveModel();
        nav2.setId(2);
        nav2.setIconname(R.drawable.icon_complete);
        nav2.setNavcontent("Completed Jobs");
        customeritemmodels.add(nav2);

        MainnaveModel nav3 = new MainnaveModel();
        nav3.setId(3);
        nav3.setIconname(R.drawable.icon_about);
        nav3.setNavcontent("About Lawn Pal App");
        customeritemmodels.add(nav3);

        MainnaveModel nav4 = new MainnaveModel();
        nav4.setId(4);
        nav4.setIconname(R.drawable.icon_contactus);
        nav4.setNavcontent("Contact us");
        customeritemmodels.add(nav4);


        MainnaveModel nav5 = new MainnaveModel();
        nav5.setId(5);
        nav5.setIconname(R.drawable.icon_rateapp);
        nav5.setNavcontent("Rate our App");
        customeritemmodels.add(nav5);

        MainnaveModel nav6 = new MainnaveModel();
        nav6.setId(6);
        nav6.setIconname(R.drawable.icon_terms);
        nav6.setNavcontent("Terms & Conditions");
        customeritemmodels.add(nav6);

        MainnaveModel nav7 = new MainnaveModel();
        nav7.setId(7);
        nav7.setIconname(R.drawable.logout);
        nav7.setNavcontent("Logout");
        customeritemmodels.add(nav7);

        MainnavAdapter mainnaveadapter = new MainnavAdapter(this, customeritemmodels);
        lstlayout.setAdapter(mainnaveadapter);
    }


    /**
     * Starts location updates before building the rows; the row order must match the provider
     * branches in onCreate's click listener.
     */
    public void setprovidernavitem() {

        uploadposition();
        ArrayList<MainnaveModel> provideritemmodels = new ArrayList<>();
        MainnaveModel nav1 = new MainnaveModel();
        nav1.setId(0);
        nav1.setIconname(R.drawable.icon_mow);
        nav1.setNavcontent("Jobs Pending");
        provideritemmodels.add(nav1);

        MainnaveModel nav = new MainnaveModel();
        nav.setId(1);
        nav.setIconname(R.drawable.icon_profile);
        nav.setNavcontent("My Profile");
        provideritemmodels.add(nav);

        MainnaveModel nav2 = new MainnaveModel();
        nav2.setId(2);
        nav2.setIconname(R.drawable.icon_complete);
        nav2.setNavcontent("Completed Jobs");
        provideritemmodels.add(nav2);

        MainnaveModel nav3 = new MainnaveModel();
        nav3.setId(3);
        nav3.setIconname(R.drawable.icon_about);
        nav3.setNavcontent("About Lawn Pal App");
        provideritemmodels.add(nav3);

        MainnaveModel nav4 = new MainnaveModel();
        nav4.setId(4);
        nav4.setIconname(R.drawable.icon_contactus);
        nav4.setNavcontent("Contact us");
        provideritemmodels.add(nav4);

        MainnaveModel nav5 = new MainnaveModel();
        nav5.setId(5);
        nav5.setIconname(R.drawable.icon_rateapp);
        nav5.setNavcontent("Rate our App");
        provideritemmodels.add(nav5);

        MainnaveModel nav6 = new MainnaveModel();
        nav6.setId(6);
        nav6.setIconname(R.drawable.icon_terms);
        nav6.setNavcontent("Terms & Conditions");
        provideritemmodels.add(nav6);

        MainnaveModel nav7 = new MainnaveModel();
        nav7.setId(7);
        nav7.setIconname(R.drawable.logout);
        nav7.setNavcontent("Logout");
        provideritemmodels.add(nav7);

        MainnavAdapter mainnaveadapter = new MainnavAdapter(this, provideritemmodels);
        lstlayout.setAdapter(mainnaveadapter);
    }


    // the photo (0) or certificate (1) of ProfileFragment and ToworkerFragment: asks for the permissions
    // that are missing, else offers the camera or the gallery
    public void selectimage(int imageselectstatus) {
        // Stored statically because the choice is needed later, when the crop result reaches
        // onActivityResult and decides whether to upload a photo or a certificate.
        Constant.imageselectstatus = imageselectstatus;
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When either permission is missing, both are requested and the method returns; the picker
        // is not reopened after the grant, so the user has to call it again, as
        // onRequestPermissionsResult tells them.
        if (!hasPermissions(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, Constant.PERMISSION);
            return;
        }
        // Item 0 opens the camera; any other index opens the gallery.
        new AlertDialog.Builder(this).setItems(new String[]{"Take a photo", "Choose from gallery"}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    doTakePhoto();
                } else {
                    doTakeGallery();
                }
            }
        }).show();
    }

    public void doTakeGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // Directory-style image MIME type, so the picker lists images for a single pick.
        intent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(intent, Constant.PICK_FROM_ALBUM);
    }


    public void doTakePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A fixed file name, so each capture overwrites the previous temp photo.
        _photoPath = BitmapUtils.getTempFolderPath() + "photo_temp.jpg";
        // The camera gets a content URI from the support FileProvider rather than a file URI; the
        // authority, package name plus ".provider", must match the provider declared for the app.
        _imageCaptureUri = FileProvider.getUriForFile(
                MainActivity.this,
                getApplicationContext()
                        .getPackageName() + ".provider",
                new File(_photoPath));

        intent.putExtra(MediaStore.EXTRA_OUTPUT, _imageCaptureUri);
        startActivityForResult(intent, Constant.PICK_FROM_CAMERA);
    }


    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        // Three request codes form one chain: a camera result is resized and then cropped, a
        // gallery result is cropped as is, and the crop result is rotated, scaled to 900x900 and
        // uploaded.
        switch (_requestCode) {
            case Constant.PICK_FROM_CAMERA:
                if (_resultCode == RESULT_OK) {
                    try {
                        String filename = "IMAGE_" + System.currentTimeMillis() + ".jpg";
                        // Loads the captured photo upright, then saves a size-limited copy under a
                        // timestamped name for the cropper to read.
                        Bitmap bmp = BitmapUtils.loadOrientationAdjustedBitmap(_photoPath);
                        String w_strFilePath = "";
                        String w_strLimitedImageFilePath = BitmapUtils.getUploadImageFilePath(bmp, filename);
                        if (w_strLimitedImageFilePath != null) {
                            w_strFilePath = w_strLimitedImageFilePath;
                        }
                        _photoPath = w_strFilePath;
                        // A new content URI for the resized copy, since that copy, not the raw
                        // capture, is the crop source.
                        _imageCaptureUri = FileProvider.getUriForFile(
                                MainActivity.this,
                                getApplicationContext()
                                        .getPackageName() + ".provider",
                                new File(_photoPath));
                        beginCrop(_imageCaptureUri);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "Error loading photo", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case Constant.PICK_FROM_ALBUM: {
                if (_resultCode == RESULT_OK) {
                    // The gallery URI is used directly as the crop source, without the resize step
                    // the camera path applies.
                    _imageCaptureUri = _data.getData();
                    beginCrop(_imageCaptureUri);
                }
            }

            break;

            case Crop.REQUEST_CROP: {
                if (_resultCode == RESULT_OK) {
                    try {

                        // Reads temp.png, the same destination beginCrop gave the cropper.
                        File outFile = BitmapUtils.getOutputMediaFile(this, "temp.png");
                        InputStream in = getContentResolver().openInputStream(Uri.fromFile(outFile));
                        BitmapFactory.Options bitOpt = new BitmapFactory.Options();
                        Bitmap bitmap = BitmapFactory.decodeStream(in, null, bitOpt);
                        in.close();

                        // The EXIF orientation of the cropped file decides the rotation; for 90,
                        // 180 or 270 a rotated copy is made and the source bitmap is recycled to
                        // free its memory, while normal or unknown values keep the bitmap as it
                        // is.
                        ExifInterface ei = new ExifInterface(outFile.getAbsolutePath());
                        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,

                                ExifInterface.ORIENTATION_NORMAL);
                        Bitmap rotatedBitmap;
                        switch (orientation) {
                            case ExifInterface.ORIENTATION_ROTATE_90:
                                rotatedBitmap = BitmapUtils.rotateImage(bitmap, 90);
                                bitmap.recycle();
                                break;

                            case ExifInterface.ORIENTATION_ROTATE_180:
                                rotatedBitmap = BitmapUtils.rotateImage(bitmap, 180);
                                bitmap.recycle();
                                break;


                            case ExifInterface.ORIENTATION_ROTATE_270:
                                rotatedBitmap = BitmapUtils.rotateImage(bitmap, 270);
                                bitmap.recycle();
                                break;
                            case ExifInterface.ORIENTATION_NORMAL:
                            default:
                                rotatedBitmap = bitmap;
                        }

                        // Always exactly 900x900; because the crop is square the image keeps its
                        // proportions. For example a 1200x1200 crop becomes 900x900, scaled by
                        // 0.75.
                        Bitmap w_bmpSizeLimited = Bitmap.createScaledBitmap(rotatedBitmap, 900, 900, true);
                        // The timestamped name gives each upload its own file instead of reusing
                        // temp.png.
                        File newFile = BitmapUtils.getOutputMediaFile(this, System.currentTimeMillis() + ".png");
                        BitmapUtils.saveOutput(newFile, w_bmpSizeLimited);
                        _photoPath = newFile.getAbsolutePath();
                        ///////////Uploadimage////////////////
                        int photostatus;
                        // Status 0 uploads a profile photo; any other stored value uploads a
                        // certificate.
                        if (Constant.imageselectstatus == 0) {
                            photostatus = 0;
                        } else {
                            photostatus = 1;
                        }
                        uploadimage(_photoPath, photostatus);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(MainActivity.this, "Error loading photo", Toast.LENGTH_SHORT).show();
                    }

                }
            }

            break;
        }
    }

    /**
     * Always writes to the same temp.png and forces a square aspect; the result comes back to
     * onActivityResult with Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(BitmapUtils.getOutputMediaFile(MainActivity.this, "temp.png"));
        Crop.of(source, destination).asSquare().start(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so broadcasts sent while the activity is
        // stopped are not received here.
        LocalBroadcastManager.getInstance(this).registerReceiver(messagereceiver, new IntentFilter("message"));
        LocalBroadcastManager.getInstance(this).registerReceiver(ratingreceiver, new IntentFilter("rating"));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messagereceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ratingreceiver);
    }

    /**
     * Takes the "content" extra as the push text and fetches the current job;
     * parseWorkingjobResponse later matches this text to pick a dialog. The local broadcast
     * manager already delivers on the main thread, so runOnUiThread runs the block at once.
     */
    private BroadcastReceiver messagereceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {

                    String message = intent.getExtras().getString("content");
                    Log.d("message===",message);
                    getWorkingjob(message);
                }
            });
        }
    };



    /**
     * Refreshes the header stars from the saved user with the same rule onCreate uses: a missing,
     * "null" or "0" average shows five stars.
     */
    private BroadcastReceiver ratingreceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            MainActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    usermodel = Preference.getInstance().getSharedPreference(MainActivity.this, "usermodel").get(0);
                    if (!usermodel.getAvgmarks().isEmpty() && !usermodel.getAvgmarks().equals("null") && (usermodel.getAvgmarks() != null) && !usermodel.getAvgmarks().equals("0")) {
                        mRatingbar.setRating(Float.parseFloat(usermodel.getAvgmarks()));
                    } else {
                        mRatingbar.setRating(5f);
                    }
                }
            });
        }
    };


    /**
     * Cannot be dismissed by back or an outside tap; "View" opens the pending jobs list and cancel
     * just closes it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void Aclientpostedajob() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.willyoucreatedialog);
        // Full-width window with a transparent background, so the layout's own background is what
        // shows.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txvtext = (TextView) dialog.findViewById(R.id.txv_text);
        txvtext.setText("A client posted a job near you!");

        TextView txvcancel = (TextView) dialog.findViewById(R.id.txv_cancel);
        TextView txvverify = (TextView) dialog.findViewById(R.id.txv_okay);
        txvverify.setText("View");

        txvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txvverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beginTransction(new PendingjobFragment());
                txvtitle.setText("Jobs");
                dialog.dismiss();
            }
        });

        dialog.show();
    }


//////---------------------waitforreviewdialog


@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public void waitforreviewalert(final String jobid) {
    // Tapping outside or back closes it without action; only the save button cancels the job on
    // the server, using the given job id.
    waitforreveiwdialog = new Dialog(this);
    waitforreveiwdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    waitforreveiwdialog.setContentView(R.layout.waitforreviewalert);
    waitforreveiwdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    waitforreveiwdialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));


    waitforreveiwdialog.setCancelable(true);
    waitforreveiwdialog.setCanceledOnTouchOutside(true);

    TextView txvsave = (TextView) waitforreveiwdialog.findViewById(R.id.txv_savecard);
    txvsave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CanceljobrequestAPI(jobid);
            waitforreveiwdialog.dismiss();
        }

    });


    ImageView imvremove = (ImageView) waitforreveiwdialog.findViewById(R.id.imv_remove);
    imvremove.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            waitforreveiwdialog.dismiss();
        }
    });


    waitforreveiwdialog.show();
}

    //////---------------------accepteddialog


@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public void successalert(String name, final String phonenumber, final int jobid) {

    // Replaces the waiting dialog with one showing the assigned worker's name and phone; tapping
    // the name calls that number and the save button cancels the job.
    if (waitforreveiwdialog!=null){
        waitforreveiwdialog.dismiss();
    }
    accepteddialog = new Dialog(this);
    accepteddialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    accepteddialog.setContentView(R.layout.successalertdialog);
    accepteddialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    accepteddialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));


    accepteddialog.setCancelable(false);
    accepteddialog.setCanceledOnTouchOutside(false);

    TextView txvname = (TextView) accepteddialog.findViewById(R.id.txv_name);
    // Underline marks the name as tappable for the phone call.
    txvname.setPaintFlags(txvname.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    txvname.setText(name + "\n" + "Phone Number: " + phonenumber);
    txvname.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            phonecall(phonenumber);
        }
    });


    TextView txvsave = (TextView) accepteddialog.findViewById(R.id.txv_savecard);
    txvsave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            accepteddialog.dismiss();

            CanceljobrequestAPI(String.valueOf(jobid));

        }
    });


    ImageView imvremove = (ImageView) accepteddialog.findViewById(R.id.imv_remove);
    imvremove.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            accepteddialog.dismiss();
        }
    });
    accepteddialog.show();
}

    //////---------------------startjobdialog

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public void startjobdialog(String name, final int jobid) {

    // Closes the accepted dialog and tells the user the named worker has started.
    if (accepteddialog!=null){
        accepteddialog.dismiss();
    }
    startjobdialog = new Dialog(this);
    startjobdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    startjobdialog.setContentView(R.layout.startjobdialog);
    startjobdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    startjobdialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));


    startjobdialog.setCancelable(true);
    startjobdialog.setCanceledOnTouchOutside(false);

    TextView txvname = (TextView) startjobdialog.findViewById(R.id.txv_name);

    // The name is HTML-escaped before it is wrapped in bold and underline tags, so any markup
    // characters in it show as text.
    String text = "<b><u>" + TextUtils.htmlEncode(name) + "</u></b>  has started the job.";
    txvname.setText(Html.fromHtml(text));


    TextView txvapply = (TextView) startjobdialog.findViewById(R.id.txv_apply);
    // Both action buttons are hidden, leaving only the remove icon, back and the timer to close
    // the dialog.
    txvapply.setVisibility(View.GONE);
    TextView txvsave = (TextView) startjobdialog.findViewById(R.id.txv_savecard);
    txvsave.setVisibility(View.GONE);

    txvsave.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CanceljobrequestAPI(String.valueOf(jobid));
            startjobdialog.dismiss();

        }
    });


    ImageView imvremove = (ImageView) startjobdialog.findViewById(R.id.imv_remove);
    imvremove.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startjobdialog.dismiss();
        }
    });

    // closes the dialog automatically after six seconds
    CountDownTimer timer = new CountDownTimer(6000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {

            startjobdialog.dismiss();
        }
    };

    timer.start();

    startjobdialog.show();
}


    //////---------------------provideratingworker

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public void provideratingtoworkerdialog(String name, final String workerid, final String clientid, final String jobid, String requrestchargedtime) {

    // Last job stage: closes the started-job dialog, shows the charge breakdown and asks for a
    // rating. Back and outside taps are ignored, and the dialog's only handled control submits the
    // rating.
    if (startjobdialog!=null){
        startjobdialog.dismiss();
    }

    provideratingtoworkerdialog = new Dialog(this);
    provideratingtoworkerdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    provideratingtoworkerdialog.setContentView(R.layout.provideratingtoworkerdialog);
    provideratingtoworkerdialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    provideratingtoworkerdialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

    provideratingtoworkerdialog.setCancelable(false);
    provideratingtoworkerdialog.setCanceledOnTouchOutside(false);

    // Local variable that hides the activity's title field; it sets the dialog's heading only.
    TextView txvtitle = (TextView) provideratingtoworkerdialog.findViewById(R.id.txv_title);

    String text = "<b><u>" + TextUtils.htmlEncode(name) + "</u></b>  has finished the mowing job.";
    txvtitle.setText(Html.fromHtml(text));

    TextView txvname = (TextView) provideratingtoworkerdialog.findViewById(R.id.txv_workername);
    txvname.setText("Rate " + name);

    TextView txvcontent = (TextView) provideratingtoworkerdialog.findViewById(R.id.txv_content);

    String content;
    // requrestchargedtime must be whole minutes in text form, or parseInt throws. With a
    // per-minute price p, 75 minutes gives chargedtime 15 and a total of p*60 + p*15 = p*75; 60
    // minutes or fewer is billed as the first-hour minimum p*60.
    if (Integer.parseInt(requrestchargedtime) > 60) {
        int chargedtime = Integer.parseInt(requrestchargedtime) - 60;
        float cost = Constant.price * chargedtime;
        // Only this branch formats the total to two decimals; the minimum-only branch prints the
        // float as Java renders it.
        content = "The total amount charged to your credit card is: Minimum Job charge(first hour): $" + String.valueOf(Constant.price * 60) + "\n" + "Additional time spent: " + String.valueOf(chargedtime) + "min\n" + "Total charge(inc GST): $" + String.format("%.2f", (Constant.price * 60) + cost);
    } else {
        content = "The total amount charged to your credit card is: Minimum Job charge(first hour): $" + String.valueOf(Constant.price * 60) + "\n" + "Additional time charge: 0min\n" + "Total charge(inc GST): $" + String.valueOf(Constant.price * 60);
    }
    txvcontent.setText(content);
    final SimpleRatingBar simpleRatingBar = (SimpleRatingBar) provideratingtoworkerdialog.findViewById(R.id.rating);

    TextView txvsubmit = (TextView) provideratingtoworkerdialog.findViewById(R.id.imv_remove);
    txvsubmit.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The rating goes out as float text, for example "4.0".
            ProvideFeedbackAPI(String.valueOf(simpleRatingBar.getRating()),workerid,clientid,jobid);
            provideratingtoworkerdialog.dismiss();
        }
    });
    provideratingtoworkerdialog.show();
}


public void CanceljobrequestAPI(final String jobid) {

    // Posts job_id to cancelJob; a transport error only hides the spinner, and the reply goes to
    // parseCanceljobResponse.
    dialogprogress.show();
    Log.d("jobidforcancel==",String.valueOf(jobmodel.getId()));
    StringRequest myRequest = new StringRequest(
            Request.Method.POST,
            Reqconst.baseurl + "/cancelJob",
            new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.d("response=====", String.valueOf(response));
                    parseCanceljobResponse(response);
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("error============", String.valueOf(error));
                    dialogprogress.dismiss();
                }
            }
    ) {
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            params.put("job_id",jobid);
            Log.d("jobidforcancel==",jobid);
            return params;
        }
    };

    // One attempt with a 10 second timeout and no retries.
    myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
}

    /**
     * Only the message "success" counts: the user is marked available "1" and saved, and Home is
     * shown. Any other message, or unparsable JSON, just shows a network error toast.
     */
    private void parseCanceljobResponse(String response) {
        dialogprogress.dismiss();

        try {
            JSONObject object = new JSONObject(response);
            Log.d("response=canceljob=>", response);
            String result_code = object.getString("message");

            if (result_code.equals("success")) {
                Toast.makeText(MainActivity.this, "The posted job has been cancelled.", Toast.LENGTH_SHORT).show();
                // Users are saved as a one-item list, which every reader takes with get(0), so the
                // whole list is rewritten with the updated user.
                ArrayList<UserModel> usermodels = new ArrayList<UserModel>();
                UserModel usermodel = Preference.getInstance().getSharedPreference(MainActivity.this, "usermodel").get(0);
                usermodel.setUseravailable("1");
                usermodels.add(usermodel);
                Preference.getInstance().putSharedPreference(MainActivity.this, "usermodel", usermodels);
                beginTransction(new HomeFragment());
                txvtitle.setText("Home");

            } else {
                Toast.makeText(MainActivity.this, "Network Error.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Asks for the current user's working job; the push text rides along to the parser because it,
     * not the reply, decides which dialog follows.
     */
    public void getWorkingjob(final String message) {

        dialogprogress.show();


        StringRequest myRequest = new StringRequest(
                Request.Method.POST,
                Reqconst.baseurl + "/getWorkingJob",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=====", String.valueOf(response));
                        parseWorkingjobResponse(response, message);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error============", String.valueOf(error));
                        dialogprogress.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(Preference.getInstance().getSharedPreference(MainActivity.this, "usermodel").get(0).getId()));
                return params;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    /**
     * With a job in the reply, jobmodel is filled and a job-stage dialog is chosen; with none, a
     * few other message texts are handled. Both branches match fixed English phrases with
     * contains, so they depend on the exact server wording.
     */
    private void parseWorkingjobResponse(String response, String message) {
        dialogprogress.dismiss();

        try {
            JSONObject object = new JSONObject(response);
            Log.d("responsegetworkingjob=>", response);
            final String result_code = object.getString("message");


            if (result_code.equals("success")) {

                // A JSON null job reads back from getString as the text "null", which sends
                // control to the no-job branch.
                if ((!object.getString("job").equals("null")) && (!object.getString("job").equals(null))) {
                    JSONObject Job = object.getJSONObject("job");

                    jobmodel = new CompletedjobModel();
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
                    jobmodel.setWorkerphonenumber(Job.getString("worker_phonenumber"));


                    // The worker's name is the text left after removing the phrase; for example "X
                    // has started the job" gives "X".
                    if (message.contains("has started the job")) {
                        startjobdialog(message.replace(" has started the job", ""), jobmodel.getId());
                    } else if (message.contains("has finished the mowing job. Please leave him a review")) {
                        provideratingtoworkerdialog(message.replace(" has finished the mowing job. Please leave him a review", ""), jobmodel.getWorkerid(), jobmodel.getClientid(), String.valueOf(jobmodel.getId()),jobmodel.getRequestchargedtime());
                    } else if (message.contains("You have got feedback from")) {

                    } else if (message.contains("Your job has been allocated to")) {

                        // "Your job has been allocated to X" leaves "X" for the accepted dialog,
                        // and the job is also handed to the home fragment when one exists.
                        String name = message.replace("Your job has been allocated to ", "");
                        successalert(name, jobmodel.getWorkerphonenumber(), jobmodel.getId());

                        if (Constant.homeFragment != null) {
                            Constant.homeFragment.jobmodel = jobmodel;
                        }
                    }
                } else {

                    // Without a job, a nearby-job notice shows a toast and the view dialog.
                    if (message.contains("A client posted a job near you")){
                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                        Aclientpostedajob();
                    }else if (message.contains("Sorry but client cancelled this job.")){
                        // A client cancel frees the user: availability is set back to "1", saved,
                        // and the pending jobs list is shown.
                        ArrayList<UserModel> usermodels = new ArrayList<UserModel>();
                        UserModel usermodel = Preference.getInstance().getSharedPreference(MainActivity.this, "usermodel").get(0);
                        usermodel.setUseravailable("1");
                        usermodels.add(usermodel);
                        Preference.getInstance().putSharedPreference(MainActivity.this, "usermodel", usermodels);

                            beginTransction(new PendingjobFragment());
                            txvtitle.setText("Jobs");

                    }else if (message.contains("There is a job near you.")){

                    }


                }


            } else {
                Toast.makeText(MainActivity.this, "Network Error.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }


    }



    /**
     * Posts a rating of type "2", sent from the client to the worker for the given job; the reply
     * goes to parseratingjobResponse.
     */
    public void ProvideFeedbackAPI(final String marks, final String workerid, final String clientid, final String jobid) {

        dialogprogress.show();


        StringRequest myRequest = new StringRequest(
                Request.Method.POST,
                Reqconst.baseurl + "/sendFeedback",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=====", String.valueOf(response));
                        parseratingjobResponse(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error============", String.valueOf(error));
                        dialogprogress.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("rating_sender", clientid);
                params.put("rating_receiver", workerid);
                params.put("rating_type", "2");
                params.put("rating_marks", String.valueOf(marks));
                params.put("rating_job", jobid);

                return params;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    /**
     * On success the user is marked available "1" and saved, and Home is shown; otherwise a
     * network error toast appears.
     */
    private void parseratingjobResponse(String response) {
        dialogprogress.dismiss();

        try {
            JSONObject object = new JSONObject(response);
            Log.d("response=uploadcard=>", response);
            String result_code = object.getString("message");

            if (result_code.equals("success")) {
                ArrayList<UserModel> usermodels = new ArrayList<UserModel>();
                UserModel usermodel = Preference.getInstance().getSharedPreference(MainActivity.this, "usermodel").get(0);
                usermodel.setUseravailable("1");
                usermodels.add(usermodel);
                Preference.getInstance().putSharedPreference(MainActivity.this, "usermodel", usermodels);
                beginTransction(new HomeFragment());
                txvtitle.setText("Home");

            } else {
                Toast.makeText(MainActivity.this, "Network Error.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * The server-side name is profile_<user id> for status 0 and certification_<user id>
     * otherwise; the file goes under the multipart field "image". The spinner stays up after a
     * successful upload until updateprofileimage's reply, and a local exception while building the
     * request hides it and asks the user to retry.
     */
    public void uploadimage(final String photopath, final int photostatus) {
        dialogprogress.show();
        try {
            File file = new File(photopath);
            Map<String, String> params = new HashMap<>();
            String filename = "profile_" + String.valueOf(Preference.getInstance().getSharedPreference(this, "usermodel").get(0).getId());
            if (photostatus == 1) {
                filename = "certification_" + String.valueOf(Preference.getInstance().getSharedPreference(this, "usermodel").get(0).getId());
            }
            params.put("image_name", filename);
            String url = Reqconst.baseurl + "uploadImage";

            MultiPartRequest reqMultiPart = new MultiPartRequest(url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialogprogress.dismiss();
                }

            }, new Response.Listener<String>() {
                @Override
                public void onResponse(String json) {

                    parsePhotouploadResponse(json, photostatus);
                }
            }, file, "image", params);

            // Single attempt with a 6 second timeout, shorter than the other requests here.
            reqMultiPart.setRetryPolicy(new DefaultRetryPolicy(6000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            NorderelApplication.getInstance().addToRequestQueue(reqMultiPart, url);
        } catch (Exception e) {
            e.printStackTrace();
            dialogprogress.dismiss();
            Toast.makeText(MainActivity.this, "Photo Upload is failed. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On success the returned image_url is passed on to the user update with the spinner still
     * showing; any other reply or bad JSON hides it and shows a failure toast.
     */
    private void parsePhotouploadResponse(final String json, final int phtostatus) {

        try {
            JSONObject object = new JSONObject(json);
            Log.d("response==>", json);
            String result_code = object.getString("message");

            if (result_code.equals("success")) {
                String imageurl = object.getString("image_url");
                updateprofileimage(imageurl, phtostatus);
            } else {
                dialogprogress.dismiss();
                Toast.makeText(this, "Photo upload is failed. Please try again.", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialogprogress.dismiss();
            Toast.makeText(MainActivity.this, "Photo upload is failed. Please try again.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Saves the uploaded URL on the user record: the photo field for status 0, the certificate
     * field for any other status.
     */
    public void updateprofileimage(final String imageurl, final int photostatus) {


        final int userid = Preference.getInstance().getSharedPreference(this, "usermodel").get(0).getId();

        Log.d("useridfromphoto==", String.valueOf(userid));

        StringRequest myRequest = new StringRequest(
                Request.Method.POST,
                Reqconst.baseurl + "/updateUser",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        parseUploadImageResponse(response, photostatus);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error============", String.valueOf(error));
                        dialogprogress.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(userid));
                if (photostatus == 0) {
                    params.put("user_photourl", imageurl);
                } else {
                    params.put("user_cerifileurl", imageurl);
                }
                return params;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    /**
     * The reply's "result" text is toasted whatever the outcome. On "success" the whole user is
     * rebuilt from the "user" object, and one missing field throws JSONException before anything
     * is saved.
     */
    private void parseUploadImageResponse(String response, final int photostatus) {
        dialogprogress.dismiss();

        try {
            JSONObject object = new JSONObject(response);
            String result_code = object.getString("message");
            String responsecode = object.getString("result");
            Toast.makeText(MainActivity.this, responsecode, Toast.LENGTH_SHORT).show();
            if (result_code.equals("success")) {

                JSONObject userobject = object.getJSONObject("user");
                UserModel usermodel = new UserModel();
                usermodel.setId(userobject.getInt("user_id"));
                usermodel.setFirstname(userobject.getString("user_firstname"));
                usermodel.setLastname(userobject.getString("user_lastname"));
                usermodel.setPhonenumber(userobject.getString("user_phonenumber"));
                usermodel.setEmail(userobject.getString("user_email"));
                usermodel.setPassword(userobject.getString("user_password"));
                usermodel.setAddress(userobject.getString("user_address"));
                usermodel.setPostcode(userobject.getString("user_postcode"));
                usermodel.setBirthday(userobject.getString("user_birthday"));
                usermodel.setLatitude(userobject.getString("user_latitude"));
                usermodel.setLongitude(userobject.getString("user_longitude"));
                usermodel.setAboutme(userobject.getString("user_aboutme"));
                usermodel.setUsertype(userobject.getString("user_type"));
                usermodel.setToken(userobject.getString("token"));
                usermodel.setUseravailable(userobject.getString("user_available"));
                usermodel.setPhotourul(userobject.getString("user_photourl"));
                usermodel.setCompanyname(userobject.getString("user_companyname"));
                usermodel.setUserabn(userobject.getString("user_abn"));
                usermodel.setUseracn(userobject.getString("user_acn"));
                usermodel.setCerti(userobject.getString("user_cerifileurl"));
                usermodel.setUnread(userobject.getString("user_unread"));
                usermodel.setStripetoken(userobject.getString("user_stripe_token"));
                usermodel.setAvgmarks(userobject.getString("user_avgmarks"));


                // A new photo updates both the fragment's image and the drawer header; a
                // certificate updates only the fragment. Each block runs only while its fragment's
                // static reference is set.
                if (Constant.profileFragment != null) {
                    if (photostatus == 0) {
                        Glide.with(this).load(usermodel.getPhotourul()).placeholder(R.drawable.user_2).fitCenter().dontAnimate().into(Constant.profileFragment.imvprofile);
                        Glide.with(this).load(usermodel.getPhotourul()).placeholder(R.mipmap.user).fitCenter().dontAnimate().into(imvprofile);
                    } else {
                        Glide.with(this).load(usermodel.getCerti()).placeholder(R.drawable.icon_uploadcerti).fitCenter().dontAnimate().into(Constant.profileFragment.imvcirti);
                    }
                }
                if (Constant.toworkerFragment != null) {
                    if (photostatus == 0) {
                        Glide.with(this).load(usermodel.getPhotourul()).placeholder(R.mipmap.user).fitCenter().dontAnimate().into(imvprofile);
                        Glide.with(this).load(usermodel.getPhotourul()).placeholder(R.drawable.user_2).fitCenter().dontAnimate().into(Constant.toworkerFragment.imvprofile);
                    } else {
                        Glide.with(this).load(usermodel.getCerti()).placeholder(R.drawable.icon_uploadcerti).fitCenter().dontAnimate().into(Constant.toworkerFragment.imvcirti);
                    }
                }

                ArrayList<UserModel> usermodels = new ArrayList<>();
                usermodels.add(usermodel);
                // The token is saved under its own key as well as inside the saved user.
                Preference.getInstance().put(this, Reqconst.PREFKEY_TOKEN, usermodel.getToken());
                Preference.getInstance().putSharedPreference(this, "usermodel", usermodels);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            dialogprogress.dismiss();
        }
    }


    /**
     * Starts GpsService whenever the stored "gpsstatus" is anything other than "1"; for example an
     * empty value starts it and "1" skips it.
     */
    public void uploadposition() {
        Log.d("startgps==", Preference.getInstance().getValue(this,"gpsstatus",""));
        if (Preference.getInstance().getValue(this,"gpsstatus","").equals(null)||Preference.getInstance().getValue(this,"gpsstatus","")==null||Preference.getInstance().getValue(this,"gpsstatus","").equals("null")||!Preference.getInstance().getValue(this,"gpsstatus","").equals("1")||Preference.getInstance().getValue(this,"gpsstatus","").isEmpty()){
            Log.d("startgps==","start");
            Intent intent=new Intent(this,GpsService.class);
            startService(intent);
        }
    }


    /**
     * Posts the user id, job id and the job's client id; the reply goes to parsesendacceptResponse
     * with the same job object.
     */
    public void sendAcceptjobAPI(final CompletedjobModel jobmodel) {

        dialogprogress.show();


        StringRequest myRequest = new StringRequest(
                Request.Method.POST,
                Reqconst.baseurl + "/sendAcceptToClient",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=====", String.valueOf(response));
                        parsesendacceptResponse(response, jobmodel);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error============", String.valueOf(error));
                        dialogprogress.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", String.valueOf(Preference.getInstance().getSharedPreference(MainActivity.this, "usermodel").get(0).getId()));
                params.put("job_id", String.valueOf(jobmodel.getId()));
                params.put("client_id", jobmodel.getClientid());

                return params;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    /**
     * On success the user becomes available "2", which later menu taps and start-up read as being
     * on a job. The job is saved under "jobmodel" with this user as worker, and the detail screen
     * opens; otherwise the server message is toasted.
     */
    private void parsesendacceptResponse(String response, CompletedjobModel model) {
        dialogprogress.dismiss();

        try {
            JSONObject object = new JSONObject(response);
            Log.d("response=uploadcard=>", response);
            String result_code = object.getString("message");
            ArrayList<CompletedjobModel> models = new ArrayList<>();
            if (result_code.equals("success")) {
                ArrayList<UserModel> usermodels = new ArrayList<UserModel>();
                usermodel = Preference.getInstance().getSharedPreference(MainActivity.this, "usermodel").get(0);
                usermodel.setUseravailable("2");
                usermodels.add(usermodel);
                Preference.getInstance().putSharedPreference(MainActivity.this, "usermodel", usermodels);
                ArrayList<CompletedjobModel> jobmodels = new ArrayList<>();
                model.setWorkerid(String.valueOf(usermodel.getId()));
                jobmodels.add(model);
                Preference.getInstance().putSharedJobPreference(MainActivity.this, "jobmodel", jobmodels);

                beginTransction(new JobdetailFragment());
                txvtitle.setText("Job Details");

            } else {
                Toast.makeText(MainActivity.this, result_code, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void doyouwanttoacceptthisjob(final CompletedjobModel model) {

        // A local dialog, not a field, since no later stage needs to close it; confirming closes
        // it before the request starts.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.willyoucreatedialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));


        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView txvtext = (TextView) dialog.findViewById(R.id.txv_text);
        txvtext.setText("Do you want to accept selected job?");

        TextView txvcancel = (TextView) dialog.findViewById(R.id.txv_cancel);
        TextView txvverify = (TextView) dialog.findViewById(R.id.txv_okay);

        txvcancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txvverify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                sendAcceptjobAPI(model);

            }
        });

        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case Constant.PERMISSION: {
                // Reads entries 0 and 1 in request order, camera then storage; both must be
                // granted for the success toast, and the picker is not reopened.
                if ((grantResults[0] == PackageManager.PERMISSION_GRANTED) && (grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
                    Toast.makeText(this, "All permissions was be approved. Please retry to select photo.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "Permissions Was be denied", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Below Android 6.0 permissions are granted at install, so this returns true; it also returns
     * true for a null context or array. Otherwise it returns false at the first permission not
     * granted.
     */
    public boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("return==", "permission");
                } else {
                    return false;
                }
            }
            return true;

        }
        return true;
    }

    /**
     * Sets a StrictMode thread policy that permits every operation, so network or disk work on the
     * calling thread is not flagged; the SDK check passes on Android 2.3 and later.
     */
    public void checkAllPermission() {
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    public void phonecall(String phonenumber) {
        try {
            Intent my_callIntent = new Intent(Intent.ACTION_CALL);
            my_callIntent.setData(Uri.parse("tel:" + phonenumber));
            // ACTION_CALL needs CALL_PHONE; when it is not granted only a toast appears, and no
            // permission request is made.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MainActivity.this, "phone", Toast.LENGTH_SHORT).show();

            } else {
                startActivity(my_callIntent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(MainActivity.this, "Error phone call", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the current user id to logout; the local sign-out happens only in parselogout.
     */
    public void logoutApi() {

        dialogprogress.show();


        StringRequest myRequest = new StringRequest(
                Request.Method.POST,
                Reqconst.baseurl + "/logout",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response=====", String.valueOf(response));
                        parselogout(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("error============", String.valueOf(error));
                        dialogprogress.dismiss();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
             params.put("user_id", String.valueOf(Preference.getInstance().getSharedPreference(MainActivity.this, "usermodel").get(0).getId()));
                return params;
            }
        };

        myRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NorderelApplication.getInstance().addToRequestQueue(myRequest, "tag");
    }

    private void parselogout(String response) {
        dialogprogress.dismiss();

        try {
            JSONObject object = new JSONObject(response);
            Log.d("response=uploadcard=>", response);
            String result_code = object.getString("message");

            // Success saves an empty user list and opens the login screen, finishing this one;
            // code that reads get(0) must not run again until a new login saves a user.
            if (result_code.equals("success")) {
                ArrayList<UserModel> usermodels=new ArrayList<>();
                Preference.getInstance().putSharedPreference(this,"usermodel",usermodels);
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();

            } else {
                Toast.makeText(MainActivity.this, result_code, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(MainActivity.this, "Network Error", Toast.LENGTH_SHORT).show();
        }


    }



}
