/*
 * Drives MainActivity's navigation drawer for both kinds of account. A newly registered user lands
 * on Home. A user switched to user_type "2" through the API lands on the pending jobs screen, and
 * that menu has no "Mow for Lawn Pal" row, so each later item sits one position lower. Each click
 * is checked by its label and then either by the fragment placed in frame_container and the title,
 * or by the VIEW intent it starts. The tests also cover the exit dialog on back, the address hint
 * toast shown only after signing in, and logout clearing the stored user.
 */
package com.norderel.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norderel.AppTest;
import com.norderel.Fragment.AboutappFragment;
import com.norderel.Fragment.HomeFragment;
import com.norderel.Fragment.JobcompletedFragment;
import com.norderel.Fragment.PendingjobFragment;
import com.norderel.Fragment.ProfileFragment;
import com.norderel.Fragment.TermsFragment;
import com.norderel.Fragment.ToworkerFragment;
import com.norderel.Preference.Preference;
import com.norderel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainMenuTest extends AppTest {

    /**
     * The toast text shown when a newly registered user lands on Home after signing in.
     */
    private static final String HINT = "Enter the address for your mowing job and we'll check your area for a local Lawn Pal mower.";

    /** Clicks the drawer item at position (0 is the header) after checking its label. */
    private static View click(MainActivity main, int position, String label) {
        ListView lst = main.findViewById(R.id.lst_nave);
        // The row is built from the adapter rather than found on screen, so the click does not
        // depend on the list having been laid out.
        View item = lst.getAdapter().getView(position, null, lst);
        assertEquals(label, ((TextView) item.findViewById(R.id.txv_item)).getText().toString());
        // Passes position - 1 as the row id, because row 0 is the header.
        lst.performItemClick(item, position, position - 1);
        // Runs the work the click posted to the main thread, such as the fragment transaction or
        // activity start, before the checks look at it.
        shadowOf(Looper.getMainLooper()).idle();
        return item;
    }

    /** Clicks the item and checks the screen it opens and the title. */
    private static Fragment open(MainActivity main, int position, String label, Class<? extends Fragment> screen, String title) {
        click(main, position, label);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Compares exact classes, so a subclass of the expected fragment would fail the check.
        assertEquals(screen, shown.getClass());
        assertEquals(title, main.txvtitle.getText().toString());
        return shown;
    }

    private static void opensLink(MainActivity main, int position, String label, String link) {
        click(main, position, label);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Only the link's start is fixed, because the store link ends with an id the test does not
        // set; the full URI is the failure message.
        assertTrue(intent.getDataString(), intent.getDataString().startsWith(link));
    }

    @Test
    public void clientMenuOpensEachScreenAndBackAsksBeforeExit() throws Exception {
        MainActivity main = signIn(newUser("Gina", "Hall", "0400000201"), "secret");
        assertTrue(ShadowToast.showedToast(HINT));
        assertEquals("Gina Hall", ((TextView) main.findViewById(R.id.txv_name)).getText().toString());
        // A newly registered user shows a rating of 5 in the drawer.
        assertEquals(5f, main.mRatingbar.getRating(), 0f);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);

        open(main, 2, "Mow for Lawn Pal", ToworkerFragment.class, "Mow for Lawn Pal");
        open(main, 3, "My Profile", ProfileFragment.class, "Profile");
        open(main, 4, "Completed Jobs", JobcompletedFragment.class, "Completed Jobs");
        open(main, 5, "About Lawn Pal App", AboutappFragment.class, "About Lawn Pal App");
        opensLink(main, 6, "Contact us", "http://www.lawnpal.example/contact/");
        opensLink(main, 7, "Rate our App", "https://play.google.com/store/apps/details?id=");
        // The expected title is "Terms & Condition" while the menu label is "Terms & Conditions";
        // the test checks both as the app shows them.
        Fragment terms = open(main, 8, "Terms & Conditions", TermsFragment.class, "Terms & Condition");
        // The fragment's WebView loads the same HTML string that TermsActivity holds.
        assertEquals(TermsActivity.htmlstring, shadowOf((WebView) terms.getView().findViewById(R.id.webview)).getLastLoadData().data);
        open(main, 1, "Home", HomeFragment.class, "Home");

        // Back on Home asks for confirmation instead of closing at once.
        main.onBackPressed();
        assertEquals("Are you sure you want to exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        ShadowToast.reset();
        // A MainActivity built without the intent from LoginActivity must not show the hint, so
        // the hint belongs only to the launch that follows sign-in.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(ShadowToast.showedToast(HINT));
    }

    @Test
    public void mowerMenuOpensEachScreen() throws Exception {
        String email = newUser("Hugo", "Ives", "0400000202");
        // The account type is changed through the API before signing in, so the login answer
        // already carries type "2".
        call("updateUser", "user_id", userId(email), "user_type", "2");
        MainActivity main = signIn(email, "secret");
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PendingjobFragment);
        assertEquals("Jobs", main.txvtitle.getText().toString());

        open(main, 2, "My Profile", ProfileFragment.class, "Profile");
        open(main, 3, "Completed Jobs", JobcompletedFragment.class, "Completed Jobs");
        open(main, 4, "About Lawn Pal App", AboutappFragment.class, "About Lawn Pal App");
        opensLink(main, 5, "Contact us", "http://www.lawnpal.example/contact/");
        opensLink(main, 6, "Rate our App", "https://play.google.com/store/apps/details?id=");
        open(main, 7, "Terms & Conditions", TermsFragment.class, "Terms & Condition");
        open(main, 1, "Jobs Pending", PendingjobFragment.class, "Jobs");
    }

    @Test
    public void logoutForgetsTheAccount() throws Exception {
        MainActivity main = signIn(newUser("Ivy", "Jones", "0400000203"), "secret");
        // Logout is the last row of this client's menu, at position 9.
        click(main, 9, "Logout");
        Intent intent = waitForStart(main);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The stored "usermodel" list reads back empty, so nothing is left for an automatic
        // sign-in.
        assertTrue(Preference.getInstance().getSharedPreference(main, "usermodel").isEmpty());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The login screen opened by logout shows an empty email field.
        assertEquals("", ((EditText) login.findViewById(R.id.etx_emailid)).getText().toString());
    }
}
