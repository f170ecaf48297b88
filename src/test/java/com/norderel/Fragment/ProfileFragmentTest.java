/*
 * Tests the profile and become-a-mower screens reached from the drawer: picking and cropping a
 * photo, the permission request, saving edits and refusing empty fields. open clicks a drawer row
 * and waits until the container holds a fragment of exactly the requested class, returning it as a
 * ProfileFragment; the become-a-mower screen must extend ProfileFragment for that cast to hold.
 * Saved edits are checked by signing in again, and the photo test plays both activity results
 * itself: the gallery pick, then the crop.
 */
package com.norderel.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.norderel.Activity.MainActivity;
import com.norderel.AppTest;
import com.norderel.Constant.Constant;
import com.norderel.Model.MainnaveModel;
import com.norderel.Model.UserModel;
import com.norderel.Preference.Preference;
import com.norderel.R;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfileFragmentTest extends AppTest {

    // opens a drawer item (0 is the header) and returns the fragment it shows
    private static ProfileFragment open(MainActivity main, int position, Class<?> type) {
        ListView lst = main.findViewById(R.id.lst_nave);
        // Passes the row's own view too, since performItemClick forwards it to the click listener.
        lst.performItemClick(lst.getAdapter().getView(position, null, lst), position, position);
        // Compares the exact class because a ToworkerFragment would also pass an instanceof check
        // for ProfileFragment.
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getClass() == type);
        return (ProfileFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static UserModel stored(MainActivity main) {
        // First entry of the saved user model list.
        return Preference.getInstance().getSharedPreference(main, "usermodel").get(0);
    }

    private static void write(File file, Bitmap bitmap) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // The quality of 100 has no effect on PNG, which is lossless, so the pixels read back
            // unchanged.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void type(ProfileFragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    private static String text(ProfileFragment fragment, int id) {
        return ((EditText) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void photoFromTheGalleryIsCroppedUploadedAndStored() throws Exception {
        MainActivity main = signIn(newUser("Dora", "Lane", "0400000101"), "secret");
        ProfileFragment profile = open(main, 3, ProfileFragment.class);
        profile.getView().findViewById(R.id.imv_profile).performClick();
        // The profile image sets the selection status to 0; the certificate image sets 1 in the
        // next test.
        assertEquals(0, Constant.imageselectstatus);
        // Item 1 of the chooser is the gallery choice, as the ACTION_PICK intent below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(101, pick.requestCode);
        File picked = new File(main.getCacheDir(), "picked.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(20, 160, 60));
        write(picked, picture);
        // Answers the pick with a 40×30 solid green picture; the app then hands it to the crop
        // activity.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // the crop activity writes the square it cut to the destination and answers RESULT_OK
        Uri destination = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Cuts 30×30 starting at x = 5, the centre square of the 40-wide picture.
        write(new File(destination.getPath()), Bitmap.createBitmap(picture, 5, 0, 30, 30));
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, destination));

        // The photo url stays empty until the upload finishes and the saved model is updated.
        waitFor(() -> !stored(main).getPhotourul().isEmpty());
        byte[] png = new URL(stored(main).getPhotourul()).openStream().readAllBytes();
        // Bytes 1 to 3 of any PNG file spell PNG, so this checks the format of the stored image.
        assertEquals("PNG", new String(png, 1, 3));
        Bitmap uploaded = BitmapFactory.decodeByteArray(png, 0, png.length);
        // The 30×30 crop comes back as 900×900, 30 times larger on each side; its centre pixel at
        // 450, 450 must keep the picked colour.
        assertEquals("900x900", uploaded.getWidth() + "x" + uploaded.getHeight());
        assertEquals(Color.rgb(20, 160, 60), uploaded.getPixel(450, 450));
    }

    @Test
    public void missingPermissionsAreAskedForInsteadOfPicking() throws Exception {
        MainActivity main = signIn(newUser("Evan", "Hart", "0400000102"), "secret");
        ProfileFragment profile = open(main, 3, ProfileFragment.class);
        // With CAMERA denied, tapping the certificate image must ask for permissions with code 105
        // instead of opening the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        profile.getView().findViewById(R.id.imv_certi).performClick();
        assertEquals(1, Constant.imageselectstatus);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(105, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void editedProfileLastsAcrossSignIns() throws Exception {
        String email = newUser("Fay", "Moss", "0400000103");
        MainActivity main = signIn(email, "secret");
        ProfileFragment profile = open(main, 3, ProfileFragment.class);
        assertEquals("Fay", text(profile, R.id.etx_firstname));
        assertEquals("Moss", text(profile, R.id.etx_lastname));
        assertEquals("0400000103", text(profile, R.id.etx_phonenumber));
        type(profile, R.id.etx_lastname, "Fern");
        type(profile, R.id.etx_address, "12 Wattle St, Perth");
        // Changes last name and address only; first name and phone stay as loaded and must survive
        // the save.
        profile.getView().findViewById(R.id.btn_save).performClick();
        waitFor(() -> "Profile updated.".equals(ShadowToast.getTextOfLatestToast()));

        // A fresh sign-in rebuilds the screen, so the edits must have been stored, not just left
        // in the open form.
        ProfileFragment again = open(signIn(email, "secret"), 3, ProfileFragment.class);
        assertEquals("Fay", text(again, R.id.etx_firstname));
        assertEquals("Fern", text(again, R.id.etx_lastname));
        assertEquals("12 Wattle St, Perth", text(again, R.id.etx_address));
    }

    @Test
    public void becomingAMowerShowsTheMowerMenuAtTheNextSignIn() throws Exception {
        String email = newUser("Gus", "Reed", "0400000104");
        ProfileFragment toworker = open(signIn(email, "secret"), 2, ToworkerFragment.class);
        type(toworker, R.id.etx_companyname, "Reed Mowing");
        // Company, ABN and ACN are all filled so the submit passes the checks tested at the end of
        // the file.
        type(toworker, R.id.etx_abn, "51824753556");
        type(toworker, R.id.etx_acn, "004085616");
        toworker.getView().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> "Profile updated.".equals(ShadowToast.getTextOfLatestToast()));

        // After signing in again, row 1 of the drawer reads Jobs Pending and the start screen is
        // titled Jobs.
        MainActivity main = signIn(email, "secret");
        ListView lst = main.findViewById(R.id.lst_nave);
        assertEquals("Jobs Pending", ((MainnaveModel) lst.getAdapter().getItem(1)).getNavcontent());
        assertEquals("Jobs", main.txvtitle.getText().toString());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        MainActivity main = signIn(newUser("Hal", "Stone", "0400000105"), "secret");
        ProfileFragment profile = open(main, 3, ProfileFragment.class);
        // A lone space is refused like an empty field.
        type(profile, R.id.etx_firstname, " ");
        profile.getView().findViewById(R.id.btn_save).performClick();
        assertEquals("Please enter first name.", ShadowToast.getTextOfLatestToast());

        ProfileFragment toworker = open(main, 2, ToworkerFragment.class);
        String[] toasts = {"Please enter company name.", "Please enter ABN.", "Please enter ACN."};
        int[] fields = {R.id.etx_companyname, R.id.etx_abn, R.id.etx_acn};
        // Each submit fails on the first empty field; filling it with "1" moves the refusal to the
        // next one, so the toasts come in the order company, ABN, ACN.
        for (int i = 0; i < fields.length; i++) {
            toworker.getView().findViewById(R.id.btn_submit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            type(toworker, fields[i], "1");
        }
    }
}
