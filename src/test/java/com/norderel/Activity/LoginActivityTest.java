/*
 * Checks the sign-in screen against the in-process API server. A correct email and password open
 * MainActivity with the user's full name in the drawer header and the Home title. A stored account
 * skips the form on a later launch, and bad input is reported in toasts without leaving the
 * screen.
 */
package com.norderel.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norderel.AppTest;
import com.norderel.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void signsInAndShowsTheNameInTheDrawerHeader() throws Exception {
        String email = newUser("Alice", "Green", "0400000001");
        MainActivity main = signIn(email, "secret");
        assertEquals("Alice Green", ((TextView) main.findViewById(R.id.txv_name)).getText().toString());
        assertEquals("Home", main.txvtitle.getText().toString());
    }

    @Test
    public void storedAccountSignsInByItselfAtLaunch() throws Exception {
        signIn(newUser("Bob", "Brown", "0400000002"), "secret");
        // The signIn above left the account stored, so this fresh LoginActivity starts
        // MainActivity by itself with no field filled or button pressed.
        LoginActivity relaunch = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intent = waitForStart(relaunch);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void emptyPasswordIsRefusedAndWrongPasswordIsTold() throws Exception {
        String email = newUser("Carol", "White", "0400000003");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etx_emailid)).setText(email);
        login.findViewById(R.id.btn_sign).performClick();
        // An empty password is refused before any request is sent, so the toast is there right
        // after the click without waiting.
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.etx_password)).setText("wrong");
        login.findViewById(R.id.btn_sign).performClick();
        // A wrong password is only refused by the server, so the test pumps the looper until the
        // server's answer shows as a toast.
        waitFor(() -> "Incorrect email or password".equals(ShadowToast.getTextOfLatestToast()));
        // Null means the failed sign-in started no other screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
