/*
 * Checks the Completed Jobs screen from both sides of one finished job. workedAndRatedJob builds
 * that job through server calls alone (accept, start, end, then one rating in each direction) and
 * keeps the client's completed-job record so the row can be compared with server values.
 * completedJobs opens the drawer item, whose position differs between the client's and the mower's
 * menus, and waits until the list holds that single row. A third test leaves the screen before the
 * list arrives and expects its progress dialog to close.
 */
package com.norderel.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.norderel.Activity.MainActivity;
import com.norderel.AppTest;
import com.norderel.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;

public class JobcompletedFragmentTest extends AppTest {

    /**
     * Sign-in addresses of the two users created by workedAndRatedJob.
     */
    private String client, mower;
    /**
     * The client's first completed job as the server returns it, used as the expected charged time
     * and date.
     */
    private JSONObject job;

    /** A job worked and rated by both parties as their apps would: the client gives 5, the mower 3. */
    private void workedAndRatedJob() throws Exception {
        client = newUser("Cleo", "Client", "0422000001");
        mower = newUser("Max", "Mower", "0422000002");
        String clientId = userId(client), mowerId = userId(mower);
        call("updateUser", "user_id", mowerId, "user_type", "2");
        String jobId = call("createJob", "job_client", clientId, "job_address", "9 Done Street", "job_latitude", "-31.95",
                "job_longitude", "115.86").getString("job_id");
        call("sendAcceptToClient", "user_id", mowerId, "job_id", jobId, "client_id", clientId);
        String request = call("getWorkingJob", "user_id", mowerId).getJSONObject("job").getString("request_id");
        call("startJob", "request_id", request);
        call("endJob", "request_id", request);
        call("sendFeedback", "rating_sender", clientId, "rating_receiver", mowerId, "rating_type", "2", "rating_marks", "5",
                "rating_job", jobId);
        call("sendFeedback", "rating_sender", mowerId, "rating_receiver", clientId, "rating_type", "1", "rating_marks", "3",
                "rating_job", jobId);
        job = call("getCompletedJobs", "user_id", clientId).getJSONArray("jobs").getJSONObject(0);
    }

    /** Opens Completed Jobs from the drawer and returns the fragment's view once its list has a row. */
    private static View completedJobs(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.lst_nave)).performItemClick(null, position, position);
        // Waits for both the fragment swap and the list's contents, which arrive later; a count of
        // exactly 1 matches the single job workedAndRatedJob built.
        waitFor(() -> {
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
            return shown instanceof JobcompletedFragment && ((ListView) shown.getView().findViewById(R.id.lst_completed)).getCount() == 1;
        });
        assertEquals("Completed Jobs", main.txvtitle.getText().toString());
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
    }

    private static View row(View screen) {
        ListView list = screen.findViewById(R.id.lst_completed);
        // Builds the first row's view straight from the adapter, so the checks do not depend on
        // the ListView having laid it out.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void clientSeesTheMowerTheRatingGivenAndTheAmount() throws Exception {
        workedAndRatedJob();
        View screen = completedJobs(signIn(client, "secret"), 4);
        assertEquals("Mower's Name", text(screen, R.id.txv_title));
        View row = row(screen);
        assertEquals("Max Mower", text(row, R.id.txv_worker));
        // Charged time is compared with the server's own value rather than a fixed text.
        assertEquals(job.getString("request_chargedtime"), text(row, R.id.txv_chargedtime));
        // The client's row shows the 5 the client gave the mower.
        assertEquals(5f, ((SimpleRatingBar) row.findViewById(R.id.rating)).getRating(), 0f);
        assertEquals("$66", text(row, R.id.txv_chargedcost));
        // job_timestamp is in seconds, so it is multiplied by 1000 for Date and then formatted
        // month first, as the row shows it.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(new Date(job.getLong("job_timestamp") * 1000)),
                text(row, R.id.txv_completeddate));
    }

    @Test
    public void mowerSeesTheClientAndNoAmount() throws Exception {
        workedAndRatedJob();
        View screen = completedJobs(signIn(mower, "secret"), 3);
        assertEquals("Client's Name", text(screen, R.id.txv_title));
        assertEquals(View.GONE, screen.findViewById(R.id.lyt_amount).getVisibility());
        View row = row(screen);
        assertEquals("Cleo Client", text(row, R.id.txv_worker));
        // The mower's row shows the 3 the mower gave; the amount column header and the row's cost
        // are both hidden.
        assertEquals(3f, ((SimpleRatingBar) row.findViewById(R.id.rating)).getRating(), 0f);
        assertEquals(View.GONE, row.findViewById(R.id.txv_chargedcost).getVisibility());
    }

    @Test
    public void leavingBeforeTheListArrivesClosesTheProgress() throws Exception {
        MainActivity main = signIn(newUser("Lee", "Leaver", "0422000003"), "secret");
        ListView menu = main.findViewById(R.id.lst_nave);
        menu.performItemClick(null, 4, 4);
        // Runs the fragment switch at once, so the progress dialog can be checked before the list
        // reply arrives.
        main.getSupportFragmentManager().executePendingTransactions();
        JobcompletedFragment completed = (JobcompletedFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertTrue(completed.dialogprogress.isShowing());
        // Opening another drawer item while the list is still loading must close the progress
        // dialog.
        menu.performItemClick(null, 5, 5);
        main.getSupportFragmentManager().executePendingTransactions();
        assertFalse(completed.dialogprogress.isShowing());
    }
}
