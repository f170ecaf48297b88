/*
 * Drives push notifications into a signed-in MainActivity and checks the dialog, screen or saved
 * profile that each message leads to. acceptedJob builds the shared scenario through server calls
 * alone: two new users, one turned into the mower near Carlton, a job posted by the client and
 * accepted by the mower, then optional start and end calls on the resulting request. The fields it
 * fills are read by later steps and by post, so every test calls acceptedJob before signing in and
 * pushing. Dialogs appear after the push is handled, so shownDialog and waitFor poll until the
 * activity's dialog field is set and showing.
 */
package com.norderel.Firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.norderel.Activity.MainActivity;
import com.norderel.AppTest;
import com.norderel.Fragment.HomeFragment;
import com.norderel.Fragment.JobdetailFragment;
import com.norderel.Fragment.PendingjobFragment;
import com.norderel.Preference.Preference;
import com.norderel.R;

import java.util.function.Supplier;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PushMessageTest extends AppTest {

    /**
     * Filled by acceptedJob: client and mower are the addresses used to sign in, the ids are the
     * server's ids, and jobId is the job the client posted.
     */
    private String client, mower, clientId, mowerId, jobId;


    /** A client's job near a mower, accepted by the mower and taken through the given calls (startJob, endJob). */
    private void acceptedJob(String... calls) throws Exception {
        clientId = userId(client = newUser("Carla", "Client", "0400000201"));
        mowerId = userId(mower = newUser("Max", "Mower", "0400000202"));
        // user_type 2 and a position at -37.80, 144.97 turn this account into the mower used below
        // and place it close to the job posted next at -37.79955, 144.96712.
        call("updateUser", "user_id", mowerId, "user_type", "2", "user_latitude", "-37.80", "user_longitude", "144.97");
        jobId = post();
        call("sendAcceptToClient", "user_id", mowerId, "job_id", jobId, "client_id", clientId);
        // The request id is read from the mower's working job, so it exists only after
        // sendAcceptToClient; each name in calls is then sent with it in order, so startJob must
        // come before endJob.
        String requestId = call("getWorkingJob", "user_id", mowerId).getJSONObject("job").getString("request_id");
        for (String name : calls) {
            call(name, "request_id", requestId);
        }
    }

    /**
     * Reads clientId, so it only works after acceptedJob has set it; returns the new job's id.
     */
    private String post() throws Exception {
        return call("createJob", "job_client", clientId, "job_address", "12 Elgin St, Carlton VIC 3053, Australia",
                "job_latitude", "-37.79955", "job_longitude", "144.96712").getString("job_id");
    }

    /**
     * Takes a supplier rather than a Dialog because the activity assigns its dialog field only
     * when the push is handled; calling get on every poll picks up the instance created later.
     */
    private static Dialog shownDialog(Supplier<Dialog> dialog) {
        waitFor(() -> dialog.get() != null && dialog.get().isShowing());
        return dialog.get();
    }

    /**
     * Returns whatever fragment fills the main container; tests compare it by identity to tell a
     * fresh replacement from the old one.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void allocatedShowsTheMowersNameAndPhone() throws Exception {
        acceptedJob();
        MainActivity main = signIn(client, "secret");
        push("Your job has been allocated to Max Mower");
        Dialog accepted = shownDialog(() -> main.accepteddialog);
        assertEquals("Max Mower\nPhone Number: 0400000202", text(accepted, R.id.txv_name));
        // Tapping the name line must start an activity whose data is the mower's number as a tel:
        // URI.
        accepted.findViewById(R.id.txv_name).performClick();
        assertEquals("tel:0400000202", shadowOf(main).getNextStartedActivity().getData().toString());
    }

    @Test
    public void startedShowsTheStartDialog() throws Exception {
        acceptedJob("startJob");
        MainActivity main = signIn(client, "secret");
        push("Max Mower has started the job");
        assertEquals("Max Mower has started the job.", text(shownDialog(() -> main.startjobdialog), R.id.txv_name));
    }

    @Test
    public void finishedShowsTheChargeAndSendsTheRating() throws Exception {
        acceptedJob("startJob", "endJob");
        MainActivity main = signIn(client, "secret");
        // Kept so the wait below can see the rating submission swap in a new fragment, even though
        // the new one is also a HomeFragment.
        Fragment home = shown(main);
        push("Max Mower has finished the mowing job. Please leave him a review");
        Dialog rating = shownDialog(() -> main.provideratingtoworkerdialog);
        assertEquals("The total amount charged to your credit card is: Minimum Job charge(first hour): $66.0\n"
                + "Additional time charge: 0min\nTotal charge(inc GST): $66.0", text(rating, R.id.txv_content));
        ((SimpleRatingBar) rating.findViewById(R.id.rating)).setRating(4);
        // Submitting the 4-star rating must reach the server, which the login below reads back as
        // the mower's average.
        rating.findViewById(R.id.imv_remove).performClick();
        waitFor(() -> shown(main) != home);
        assertTrue(shown(main) instanceof HomeFragment);
        assertEquals("Home", main.txvtitle.getText().toString());
        assertEquals("4.0", call("login", "user_email", mower, "user_password", "secret", "token", "")
                .getJSONObject("user_info").getString("user_avgmarks"));

        // over the first hour, each further minute is charged at the price
        main.provideratingtoworkerdialog("Max Mower", mowerId, clientId, jobId, "75");
        // 75 minutes leaves 15 beyond the first hour; at $66 an hour that is $1.10 a minute, so 15
        // × 1.10 = $16.50 and 66 + 16.50 = $82.50.
        assertEquals("The total amount charged to your credit card is: Minimum Job charge(first hour): $66.0\n"
                + "Additional time spent: 15min\nTotal charge(inc GST): $82.50", text(main.provideratingtoworkerdialog, R.id.txv_content));
    }

    @Test
    public void feedbackRefreshesTheHeaderRating() throws Exception {
        acceptedJob("startJob", "endJob");
        MainActivity main = signIn(client, "secret");
        // The drawer header's rating bar shows 5 for this new client before any feedback arrives.
        SimpleRatingBar header = main.findViewById(R.id.lst_nave).findViewById(R.id.rating);
        assertEquals(5f, header.getRating(), 0);
        // The feedback is stored before the push so that the refresh it triggers finds the new
        // average of 3.
        call("sendFeedback", "rating_sender", mowerId, "rating_receiver", clientId, "rating_type", "1", "rating_marks", "3",
                "rating_job", jobId);
        push("You have got feedback from Max Mower");
        waitFor(() -> header.getRating() == 3f);
        // The refreshed average must also be written to the saved user model, not only shown in
        // the header.
        assertEquals("3.0", Preference.getInstance().getSharedPreference(main, "usermodel").get(0).getAvgmarks());
    }

    @Test
    public void mowerIsToldOfCancelledAndNewJobs() throws Exception {
        acceptedJob();
        MainActivity main = signIn(mower, "secret");
        // A mower with an accepted job opens straight on the job detail screen.
        assertTrue(shown(main) instanceof JobdetailFragment);
        call("cancelJob", "job_id", jobId);
        push("Sorry but client cancelled this job.");
        waitFor(() -> shown(main) instanceof PendingjobFragment);
        assertEquals("Jobs", main.txvtitle.getText().toString());
        assertEquals("1", Preference.getInstance().getSharedPreference(main, "usermodel").get(0).getUseravailable());

        post();
        // Kept to prove that the okay button replaces the pending list with a fresh instance.
        Fragment pending = shown(main);
        push("A client posted a job near you");
        Dialog posted = shownDialog(() -> main.dialog);
        assertEquals("A client posted a job near you", ShadowToast.getTextOfLatestToast());
        posted.findViewById(R.id.txv_okay).performClick();
        assertFalse(posted.isShowing());
        waitFor(() -> shown(main) != pending);
        assertTrue(shown(main) instanceof PendingjobFragment);
    }
}
