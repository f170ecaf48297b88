/*
 * Walks the signup and forgot-password flows from the links on LoginActivity through the four-box
 * code dialog, typing the code the in-process server last generated for the phone. Signup is
 * checked for its terms page, for its local refusals (passwords that differ, agreement not
 * ticked), for a wrong code keeping the dialog open, and for a right code creating a user of type
 * "1" and opening Home. Forgot password is checked for a new password that replaces the old one at
 * the server, and for a toast on a phone that is not registered.
 */
package com.norderel.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norderel.AppTest;
import com.norderel.Fragment.HomeFragment;
import com.norderel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignupForgotTest extends AppTest {

    /** Opens the screen that LoginActivity's link starts. */
    private static <T extends Activity> T fromLogin(int link, Class<T> screen) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(link).performClick();
        // The started intent is reused to build the next screen, so that screen receives the same
        // extras LoginActivity put in.
        Intent intent = waitForStart(login);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the four-box code dialog, types the code texted to the phone (or a wrong one) and presses Verify. */
    private static Dialog enterCode(String phone, boolean right) {
        // Checks for the etx1 box so that some other dialog shown in the meantime is not taken for
        // the code dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.etx1) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The code is read from the server object, as the text message would bring it.
        String code = server.lastCode(phone);
        // A wrong code is any code other than the real one: "2222" if the real code is "1111",
        // otherwise "1111"; a real 4821 gives 1111.
        code = right ? code : code.equals("1111") ? "2222" : "1111";
        int[] boxes = {R.id.etx1, R.id.etx2, R.id.etx3, R.id.etx4};
        for (int i = 0; i < 4; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        dialog.findViewById(R.id.btn_verify).performClick();
        return dialog;
    }

    private static SignupActivity filledSignup(String phone, String email) {
        // Fills every field with matching passwords but leaves the agreement box unticked, so each
        // test decides whether to tick it.
        SignupActivity signup = fromLogin(R.id.btn_signup, SignupActivity.class);
        type(signup, R.id.etx_name, "Dora");
        type(signup, R.id.etx_lastname, "Black");
        type(signup, R.id.etx_phonenumber, phone);
        type(signup, R.id.etx_email, email);
        type(signup, R.id.etx_password, "pw1234");
        type(signup, R.id.etx_confirmpassword, "pw1234");
        return signup;
    }

    @Test
    public void signsUpWithTheTextedCodeAndOpensHomeAsANewClient() throws Exception {
        SignupActivity signup = filledSignup("0400000101", "dora@example.com");
        signup.findViewById(R.id.txv_terms).performClick();
        // The terms link starts TermsActivity, built here from the started intent to check its
        // title and HTML.
        TermsActivity terms = Robolectric.buildActivity(TermsActivity.class, waitForStart(signup)).setup().get();
        assertEquals("Terms & Condition", ((TextView) terms.findViewById(R.id.txv_title)).getText().toString());
        assertEquals(TermsActivity.htmlstring, shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadData().data);

        ((CheckBox) signup.findViewById(R.id.checkbox_signup)).setChecked(true);
        signup.findViewById(R.id.btn_register).performClick();
        enterCode("0400000101", true);
        // After the right code, signup starts MainActivity, built from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, waitForStart(signup)).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals("Dora Black", ((TextView) main.findViewById(R.id.txv_name)).getText().toString());
        // A direct login call confirms that the new account was created with user_type "1".
        assertEquals("1", call("login", "user_email", "dora@example.com", "user_password", "pw1234", "token", "")
                .getJSONObject("user_info").getString("user_type"));
    }

    @Test
    public void signupRefusesMismatchedPasswordsUntickedTermsAndAWrongCode() {
        SignupActivity signup = filledSignup("0400000102", "erin@example.com");
        type(signup, R.id.etx_confirmpassword, "other");
        signup.findViewById(R.id.btn_register).performClick();
        // Passwords that differ are refused before the agreement is checked, and neither check
        // sends a request, so the toast shows at once.
        assertEquals("Please enter correct password", ShadowToast.getTextOfLatestToast());
        type(signup, R.id.etx_confirmpassword, "pw1234");
        signup.findViewById(R.id.btn_register).performClick();
        assertEquals("Please check Joe Mow user agreement.", ShadowToast.getTextOfLatestToast());
        // No dialog has been shown yet, so no code was requested while the agreement was unticked.
        assertNull(ShadowDialog.getLatestDialog());

        ((CheckBox) signup.findViewById(R.id.checkbox_signup)).setChecked(true);
        signup.findViewById(R.id.btn_register).performClick();
        Dialog dialog = enterCode("0400000102", false);
        assertEquals("Incorrect verify code. Please enter again.", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the dialog open for another try and starts no screen.
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(signup).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheTextedCode() throws Exception {
        String email = newUser("Fay", "Grey", "0400000103");
        ForgotActivity forgot = fromLogin(R.id.txv_forgot, ForgotActivity.class);
        type(forgot, R.id.etx_phonenumer, "0400000103");
        forgot.findViewById(R.id.btn_very).performClick();
        enterCode("0400000103", true);
        // After the right code, the forgot screen shows the layout for entering a new password.
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.lyt_updatepasswrd).getVisibility());
        type(forgot, R.id.etx_newpassword, "fresh99");
        forgot.findViewById(R.id.btn_reset).performClick();
        Intent intent = waitForStart(forgot);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The old password is now refused by the server.
        assertEquals("Incorrect email or password",
                call("login", "user_email", email, "user_password", "secret", "token", "").getString("message"));
        MainActivity main = signIn(email, "fresh99");
        assertEquals("Fay Grey", ((TextView) main.findViewById(R.id.txv_name)).getText().toString());
    }

    @Test
    public void forgotPasswordTellsAnUnknownPhone() {
        ForgotActivity forgot = fromLogin(R.id.txv_forgot, ForgotActivity.class);
        type(forgot, R.id.etx_phonenumer, "0499999999");
        forgot.findViewById(R.id.btn_very).performClick();
        waitFor(() -> "This phone number is not registered.".equals(ShadowToast.getTextOfLatestToast()));
        // For a phone that is not registered, no code dialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }
}
