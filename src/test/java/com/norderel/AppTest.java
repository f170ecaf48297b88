/*
 * Base class for the UI tests. It runs them under Robolectric against an ApiServer started once
 * per test class, and before each test it points the app's request URLs at that server. Helpers
 * register users and call endpoints directly over HTTP, sign in through LoginActivity's own
 * widgets, and deliver push messages. waitFor and waitForStart pump the main looper while Volley's
 * network threads answer. Tests chain these: newUser, then signIn or call, then waitFor or
 * waitForStart to see the result.
 */
package com.norderel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.google.firebase.messaging.RemoteMessage;
import com.norderel.Activity.LoginActivity;
import com.norderel.Activity.MainActivity;
import com.norderel.Constant.Reqconst;
import com.norderel.Firebase.MyFirebaseMessagingService;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.ApiServer;

/** Runs the app under Robolectric against the API stand-in, started in this process on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Shared by all tests of a class; subclasses also read the texted codes from it.
     */
    protected static ApiServer server;
    /**
     * Counts users created in this JVM; it is static so it keeps counting across tests and
     * classes.
     */
    private static int users;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server take a free port, which port() reports when the URLs are set.
        server = ApiServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        // LocalBroadcastManager is a static singleton: forget the receivers of activities left by earlier tests
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance create a new manager with no
        // receivers registered.
        instance.set(null, null);
        // Grants every permission the app asks for, so its permission checks pass during the
        // flows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reqconst's URLs are static fields, so they are set again before each test with the port
        // of the current class's server.
        Reqconst.baseurl = "http://127.0.0.1:" + server.port() + "/api/";
        Reqconst.placesurl = "http://127.0.0.1:" + server.port() + "/place/";
    }

    /** Runs the main looper until the condition holds: Volley answers on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up and fails the test after 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the queued main-thread work, including the responses Volley has posted back
            // from its threads, before the condition is tested.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short pause lets the network threads progress between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    protected static Intent waitForStart(Activity from) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array; a
        // lambda cannot assign a local variable.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Calls the API stand-in directly, as the other party of a job would. */
    protected static JSONObject call(String name, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // fields holds name/value pairs, e.g. ("user_email", "a@b", "token", "") gives the body
        // "user_email=a%40b&token="; an odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(Reqconst.baseurl + "/" + name).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw, so only a successful answer is parsed,
        // and it must be a JSON object.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** A new user on the stand-in; returns its email, its password is "secret". */
    protected static String newUser(String firstname, String lastname, String phonenumber) throws Exception {
        // The counter and nanoTime make every address unique, e.g. "alice" + 1 + nanoTime +
        // "@example.com", so repeated names never clash on the server.
        String email = firstname.toLowerCase() + (++users) + System.nanoTime() + "@example.com";
        call("registerUser", "user_firstname", firstname, "user_lastname", lastname, "user_phonenumber", phonenumber,
                "user_password", "secret", "user_email", email, "token", "");
        return email;
    }

    protected static String userId(String email) throws Exception {
        // Signs in with the fixed password "secret" that newUser gives, and reads the id from the
        // user_info object in the answer.
        return call("login", "user_email", email, "user_password", "secret", "token", "").getJSONObject("user_info").getString("user_id");
    }

    /** Signs in through LoginActivity's own fields and button and opens the MainActivity that it starts. */
    protected static MainActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.etx_emailid)).setText(email);
        ((EditText) login.findViewById(R.id.etx_password)).setText(password);
        login.findViewById(R.id.btn_sign).performClick();
        Intent intent = waitForStart(login);
        assertNotNull(intent);
        // MainActivity is built from the intent LoginActivity started, so it gets the extras
        // sign-in put in.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Hands MainActivity a push message as the push service would. */
    protected static void push(String body) {
        Bundle data = new Bundle();
        data.putString("gcm.n.e", "1");
        data.putString("gcm.n.body", body);
        // Builds a RemoteMessage from a Bundle with the given body and calls onMessageReceived
        // directly on a created service, without any real push delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }
}
