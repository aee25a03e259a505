/*
 * Robolectric tests of the home screen, NewMainActivity. They check that the first load fills the
 * shared GlobalVariables list and the count in textViewnumbr, and that a denied location
 * permission finishes the activity. They check that the rating prompt shows on the fifth start and
 * stops after "No, thanks". They also check that the sync card finds added stations once and then
 * stops listening. Waits for background work use short sleeps followed by StandIn.waitFor.
 */
package com.melbetor.prvn.cngpumpsforme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melbetor.prvn.cngpumpsforme.uilayer.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The home screen and its first load; "Sync now". */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void sampleData() throws Exception {
        // Runs before each test so every test starts from the same reset state.
        StandIn.reset();
    }

    @Test
    public void firstLoadShowsTheStationsWithAnId() throws Exception {
        NewMainActivity home = StandIn.home();
        // Seven sample stations, one of them with an empty stored id.
        assertEquals("6", ((TextView) home.findViewById(R.id.textViewnumbr)).getText().toString());
        // The draft station must be absent from the shared list itself, not only missing from the
        // shown count.
        for (CNGDerivedObject station : GlobalVariables.getInstance().getPumpObjList()) {
            assertFalse(station.getBaseObj().getName().equals("Unlisted Draft Pump"));
        }
        assertEquals("pump1", GlobalVariables.getInstance().getPumpObjList().get(0).getBaseObj().getId());
    }

    @Test
    public void deniedLocationClosesTheApp() {
        // setup() runs create, start and resume; the activity has asked for fine location by then.
        NewMainActivity home = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        // A denial reported for request code 1 must make the activity finish.
        home.onRequestPermissionsResult(1, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(home.isFinishing());
    }

    @Test
    public void fifthStartAsksForARating() throws Exception {
        // commit() writes synchronously and stores 3. The first home() raises the count to 4 with
        // no dialog, and the second raises it to 5, which shows the prompt.
        RuntimeEnvironment.getApplication().getSharedPreferences("apprater", Context.MODE_PRIVATE).edit()
                .putLong("launch_count", Apprater.LAUNCHES_UNTIL_PROMPT - 2).commit();
        StandIn.home();
        assertEquals(null, ShadowDialog.getLatestDialog());
        StandIn.home();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // "No, thanks" sets dontshowagain, so the third start shows no new dialog and the latest
        // dialog is still this prompt.
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        StandIn.waitFor(() -> !prompt.isShowing());
        StandIn.home();
        assertEquals(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void syncWithNoChangeShowsNoDialog() throws Exception {
        NewMainActivity home = StandIn.home();
        home.findViewById(R.id.card_sync).performClick();
        // Waits until the sync's progress dialog has closed; the sleep and the empty wait then
        // give any late result time to arrive.
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        Thread.sleep(1000);
        StandIn.waitFor(() -> true);
        // The latest dialog is still the progress dialog, so no result dialog followed it, and the
        // count stays at the six first loaded.
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertEquals("6", ((TextView) home.findViewById(R.id.textViewnumbr)).getText().toString());
    }

    @Test
    public void leavingTheHomeScreenEndsItsSync() throws Exception {
        ActivityController<NewMainActivity> home = StandIn.launch(null);
        home.get().findViewById(R.id.card_sync).performClick();
        StandIn.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Left by the home key, or turned: no back press.
        home.pause().stop().destroy();
        StandIn.put("/new1", "{\"id\": \"new1\", \"name\": \"New One\", \"type\": \"Pump\"}");
        Thread.sleep(1000);
        StandIn.waitFor(() -> true);
        assertEquals(6, GlobalVariables.getInstance().GetListSize());
    }

    @Test
    public void syncFindsTheNewStations() throws Exception {
        NewMainActivity home = StandIn.home();
        // The reset's write goes through the app's client after the first load's unlisten, so once it is
        // acknowledged the stand-in has dropped that listen and the new stations stay out of the cache.
        StandIn.reset();
        // A template filled with id and name; totaluser 0 gives each new station a rating of 0.
        String station = "{\"id\": \"%s\", \"name\": \"%s\", \"type\": \"Pump\", \"lat\": 12.9, \"lng\": 77.6, \"totaluser\": 0}";
        StandIn.put("/new1", String.format(station, "new1", "New One"));
        StandIn.put("/new2", String.format(station, "new2", "New Two"));
        home.findViewById(R.id.card_sync).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog updated = (AlertDialog) ShadowDialog.getLatestDialog();
        // Both stations added after the load are reported, and the count goes from 6 to 8.
        assertEquals("Found 2 pumps. New information updated successfully!",
                ((TextView) updated.findViewById(android.R.id.message)).getText().toString());
        TextView count = home.findViewById(R.id.textViewnumbr);
        assertEquals("8", count.getText().toString());
        // The listener is gone: a later change on the server does not reach the list.
        StandIn.put("/new3", String.format(station, "new3", "New Three"));
        Thread.sleep(1000);
        StandIn.waitFor(() -> true);
        // Still 8 after new3 was added and a second went by.
        assertEquals(8, GlobalVariables.getInstance().GetListSize());
    }
}
