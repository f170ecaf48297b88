/*
 * Exercises the mower's side of the app against the server: position upload, the pending list,
 * accepting jobs, and working a job through to rating the client. mowerAndJob creates a client, a
 * mower and one job at longitude 151.2 and returns their addresses and ids, so each test varies
 * only the job's address and latitude. Positions are fed through Robolectric's location manager
 * shadow, dialogs are read from the latest one shown, and stored reads the server's saved profile
 * through login. Most steps end in waitFor, because list loads, uploads and job actions finish
 * only after their server replies.
 */
package com.norderel.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.norderel.Activity.MainActivity;
import com.norderel.AppTest;
import com.norderel.Preference.Preference;
import com.norderel.R;
import com.norderel.Utils.GpsService;

import ng.max.slideview.SlideView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

public class MowerJobTest extends AppTest {

    /** {mower email, client id, job id, client email}: the client posted a job at (lat, 151.2). */
    private static String[] mowerAndJob(String address, String lat) throws Exception {
        // Only the mower gets user_type 2, and neither user is given a position here, so tests
        // that need one set it themselves.
        String client = newUser("Cleo", "Client", "0411000001"), clientId = userId(client);
        String mower = newUser("Max", "Mower", "0411000002");
        call("updateUser", "user_id", userId(mower), "user_type", "2");
        String job = call("createJob", "job_client", clientId, "job_address", address, "job_latitude", lat,
                "job_longitude", "151.2").getString("job_id");
        return new String[]{mower, clientId, job, client};
    }

    private static ShadowLocationManager locations() {
        // Both providers are enabled so the simulated fixes reach the app whichever one it listens
        // on.
        ShadowLocationManager shadow = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return shadow;
    }

    /**
     * Only latitude varies; the fixed longitude matches the jobs mowerAndJob creates, so distances
     * depend on latitude alone.
     */
    private static Location fix(double lat) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(151.2);
        return location;
    }

    /**
     * Wraps the checked exception so the helper can be called inside waitFor's lambda.
     */
    private static String stored(String email, String field) {
        try {
            return call("login", "user_email", email, "user_password", "secret", "token", "").getJSONObject("user_info").getString(field);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Object shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** The pending list's row for the address, from its adapter. */
    private static View row(MainActivity main, String address) {
        ListView list = main.findViewById(R.id.lst_pending);
        // A one-element array lets the lambda record the row, since it cannot assign a local
        // variable.
        View[] found = new View[1];
        waitFor(() -> {
            // The null check covers polls made before the list has an adapter; rows are built from
            // the adapter rather than taken from the on-screen children.
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (address.equals(text(row, R.id.txv_address))) {
                    found[0] = row;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static View dialog() {
        // Reads the most recently shown dialog, so it relies on the expected dialog being the last
        // one opened.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static void confirm() {
        dialog().findViewById(R.id.txv_okay).performClick();
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadedPositionBringsTheNearbyJobIntoTheList() throws Exception {
        String[] setup = mowerAndJob("1 Upload Street", "-33.87");
        MainActivity main = signIn(setup[0], "secret");
        // Signing in as a mower starts GpsService; Robolectric only records the intent, so the
        // test builds and starts the service itself.
        Intent gps = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GpsService.class.getName(), gps.getComponent().getClassName());
        ShadowLocationManager locations = locations();
        Robolectric.buildService(GpsService.class, gps).create().startCommand(0, 1);
        locations.simulateLocation(fix(-33.88));
        // Polls the server until the uploaded latitude appears in the stored profile.
        waitFor(() -> "-33.88".equals(stored(setup[0], "user_latitude")));

        ((ListView) main.findViewById(R.id.lst_nave)).performItemClick(null, 1, 1);
        waitFor(() -> shown(main) instanceof PendingjobFragment);
        // Mower at -33.88 and job at -33.87 on the same longitude are 0.01° of latitude apart,
        // about 1.11 km, which is what the row shows.
        assertEquals("1.11", text(row(main, "1 Upload Street"), R.id.txv_distance));
    }

    @Test
    public void acceptingAJobOpensItsDetailButOneTakenMeanwhileIsRefused() throws Exception {
        String[] setup = mowerAndJob("2 Accept Street", "-37.81");
        String taken = call("createJob", "job_client", setup[1], "job_address", "2 Taken Street", "job_latitude", "-37.8",
                "job_longitude", "151.2").getString("job_id");
        // At -37.82 the mower is close to both jobs, at -37.81 and -37.80, so the sign-in dialog
        // counts 2.
        call("updateUser", "user_id", userId(setup[0]), "user_latitude", "-37.82", "user_longitude", "151.2");
        MainActivity main = signIn(setup[0], "secret");
        // Taken before the rival accepts, so the tap below acts on a row the list still shows
        // though the server no longer offers the job.
        View takenRow = row(main, "2 Taken Street");
        assertEquals("You have 2 jobs near you.", text(dialog(), R.id.txv_text));
        confirm();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((ListView) main.findViewById(R.id.lst_pending)).getAdapter().getCount());
        // A third user accepts the second job first, which the server must report when the mower
        // tries it.
        call("sendAcceptToClient", "user_id", userId(newUser("Rita", "Rival", "0411000003")), "job_id", taken, "client_id", setup[1]);
        takenRow.findViewById(R.id.imv_accept).performClick();
        confirm();
        waitForToast("This job is no longer available.");
        assertTrue(shown(main) instanceof PendingjobFragment);

        row(main, "2 Accept Street").findViewById(R.id.imv_accept).performClick();
        assertEquals("Do you want to accept selected job?", text(dialog(), R.id.txv_text));
        confirm();
        waitFor(() -> shown(main) instanceof JobdetailFragment);
        // Accepting the untouched job succeeds and sets the saved availability flag to 2.
        assertEquals("2", Preference.getInstance().getSharedPreference(main, "usermodel").get(0).getUseravailable());
    }

    @Test
    public void workingTheJobFromStartToRatingTheClient() throws Exception {
        String[] setup = mowerAndJob("3 Work Street", "-27.47");
        call("sendAcceptToClient", "user_id", userId(setup[0]), "job_id", setup[2], "client_id", setup[1]);
        ShadowLocationManager locations = locations();
        MainActivity main = signIn(setup[0], "secret");
        waitFor(() -> shown(main) instanceof JobdetailFragment);
        // A fix is supplied here; theWorkingJobShowsBeforeAnyLocationFix covers the case with
        // none.
        locations.simulateLocation(fix(-27.48));
        TextView client = main.findViewById(R.id.txv_locationname);
        waitFor(() -> client.getText().toString().equals("Cleo Client\n3 Work Street\nPhone Number: 0411000001"));

        SlideView slide = main.findViewById(R.id.slider3);
        // A swipe from near the left edge at half the height to the full width, over 100 ms,
        // starts the job.
        float y = slide.getHeight() / 2f, x = slide.getWidth();
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, y, y, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, y, 0));
        slide.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, y, 0));
        waitForToast("Job started");
        assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_work).getVisibility());

        main.findViewById(R.id.btn_pause).performClick();
        confirm();
        waitForToast("Job paused");
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_restart).getVisibility());
        // A second pause while paused is refused at once with a toast and no dialog.
        main.findViewById(R.id.btn_pause).performClick();
        assertEquals("You already paused this job.", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.btn_restart).performClick();
        confirm();
        waitForToast("Job restarted");
        main.findViewById(R.id.btn_complete).performClick();
        // Cancelling the first completion dialog leaves the job running, so the second tap must
        // show the dialog again.
        dialog().findViewById(R.id.txv_cancel).performClick();
        main.findViewById(R.id.btn_complete).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirm();
        waitForToast("Job Ended");

        View rating = dialog();
        // The short run in this test reports its elapsed time as 1min.
        assertEquals("The total amount of time for the job was 1min.", text(rating, R.id.txv_cost));
        ((SimpleRatingBar) rating.findViewById(R.id.rating)).setRating(4);
        rating.findViewById(R.id.imv_remove).performClick();
        waitFor(() -> shown(main) instanceof PendingjobFragment);
        // The mower's 4 stars reach the client's stored average.
        assertEquals("4.0", stored(setup[3], "user_avgmarks"));
    }

    @Test
    public void theWorkingJobShowsBeforeAnyLocationFix() throws Exception {
        String[] setup = mowerAndJob("4 Unfixed Street", "-31.95");
        call("sendAcceptToClient", "user_id", userId(setup[0]), "job_id", setup[2], "client_id", setup[1]);
        MainActivity main = signIn(setup[0], "secret");
        TextView client = main.findViewById(R.id.txv_locationname);
        waitFor(() -> client.getText().toString().equals("Cleo Client\n4 Unfixed Street\nPhone Number: 0411000001"));
    }

    @Test
    public void leavingJobsPendingBeforeItsListArrivesClosesTheProgressAndDropsTheList() throws Exception {
        String mower = mowerAndJob("5 Leave Street", "-34.93")[0];
        call("updateUser", "user_id", userId(mower), "user_latitude", "-34.93", "user_longitude", "151.2");
        MainActivity main = signIn(mower, "secret");
        row(main, "5 Leave Street");
        // Closes the dialog shown over the pending list at sign-in before the drawer is used.
        confirm();
        ListView menu = main.findViewById(R.id.lst_nave);
        menu.performItemClick(null, 1, 1);
        main.getSupportFragmentManager().executePendingTransactions();
        PendingjobFragment pending = (PendingjobFragment) shown(main);
        assertTrue(pending.dialogprogress.isShowing());
        menu.performItemClick(null, 4, 4);
        main.getSupportFragmentManager().executePendingTransactions();
        // Leaving for the About item must close the progress dialog.
        assertFalse(pending.dialogprogress.isShowing());
        // Waits a full second so a late list reply would have had time to bring the pending screen
        // back; the About screen must still be showing.
        long later = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > later);
        assertTrue(shown(main) instanceof AboutappFragment);
    }
}
