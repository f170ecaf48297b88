/*
 * Follows a client posting a job from the home search: typing shows or hides the suggestion list,
 * picking the single match posts the job and opens the waiting dialog, and a mower placed near the
 * suggestion's coordinates finds it through getNearByJobs. Cancelling from that dialog then
 * removes the job from the mower's list and reloads the home screen.
 */
package com.norderel.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norderel.Activity.MainActivity;
import com.norderel.AppTest;
import com.norderel.R;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTest {

    @Test
    public void postsAJobFromAPickedSuggestionAndCancelsIt() throws Exception {
        MainActivity main = signIn(newUser("Carla", "Client", "0400000101"), "secret");
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        EditText search = main.findViewById(R.id.etx_search);
        ListView list = main.findViewById(R.id.lst_search);

        search.setText("Windsor");
        // A text with matches makes the list visible; the next one, with none, hides it and leaves
        // the adapter empty.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        search.setText("Nowhere Lane");
        waitFor(() -> list.getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getCount());

        search.setText("chapel st");
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the only suggestion fills the search box with its full address, hides the list
        // and posts the job.
        list.getAdapter().getView(0, null, list).performClick();
        waitFor(() -> main.waitforreveiwdialog != null && main.waitforreveiwdialog.isShowing());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("45 Chapel St, Windsor VIC 3181, Australia", search.getText().toString());
        String jobId = String.valueOf(home.jobmodel.getId());

        String mower = userId(newUser("Max", "Mower", "0400000102"));
        // Placed about 0.001° from the job so getNearByJobs returns it; the job's stored latitude
        // comes from the picked suggestion, not from anything the test typed.
        call("updateUser", "user_id", mower, "user_type", "2", "user_latitude", "-37.857", "user_longitude", "144.990");
        JSONArray near = call("getNearByJobs", "user_id", mower).getJSONArray("jobs");
        assertEquals(1, near.length());
        assertEquals(jobId, near.getJSONObject(0).getString("job_id"));
        assertEquals("-37.85603", near.getJSONObject(0).getString("job_latitude"));
        assertEquals("45 Chapel St, Windsor VIC 3181, Australia", near.getJSONObject(0).getString("job_address"));

        // The txv_savecard button of the waiting dialog cancels the posted job.
        main.waitforreveiwdialog.findViewById(R.id.txv_savecard).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) != home);
        assertEquals("The posted job has been cancelled.", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof HomeFragment);
        assertEquals("Home", main.txvtitle.getText().toString());
        assertEquals(0, call("getNearByJobs", "user_id", mower).getJSONArray("jobs").length());
    }
}
