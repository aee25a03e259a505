/*
 * Tests the nearest, all-stations and favourites screens, which share one RecyclerView id, along
 * with how they react to location and to an empty station list. A position only arrives when
 * locate pushes StandIn.fix into the shadow LocationManager and idles the main looper. Until then
 * the nearest screen keeps its swipe-refresh spinner running and shows a toast. Sorting is driven
 * by calling onOptionsItemSelected directly with RoboMenuItem. Favourites come from the same
 * preference set the details screen writes. With no stations loaded, each home card shows a sync
 * warning instead of starting a screen.
 */
package com.melbetor.prvn.cngpumpsforme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbetor.prvn.cngpumpsforme.newui.AllStationsActivity;
import com.melbetor.prvn.cngpumpsforme.newui.NearestActivity;
import com.melbetor.prvn.cngpumpsforme.uilayer.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** Nearest, all stations sorted, favourites. */
@RunWith(RobolectricTestRunner.class)
public class StationListsTest {

    @Before
    public void sampleData() throws Exception {
        StandIn.reset();
    }

    private static void locate(Activity screen) {
        // Delivers the fixed location to the screen's registered listeners.
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(StandIn.fix());
        // Idles the main looper so the listener's posted updates and toasts run before any assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.refresh_nearest_list);
    }

    @Test
    public void nearestShowsTwoPumpsThenTheNearestServiceStation() throws Exception {
        NearestActivity nearest = StandIn.open(StandIn.home(), R.id.card_nearest, NearestActivity.class);
        locate(nearest);
        // Header rows, such as Pumps... and Service Station..., are read by names from the header
        // TextView. Nearest shows two pumps and then one service station.
        assertEquals(Arrays.asList("Pumps...", "Highway CNG Station", "City CNG Pump", "Service Station...", "Kit Care Service"),
                StandIn.names(list(nearest)));
        // The spinner stops once a fix has arrived.
        assertFalse(((SwipeRefreshLayout) nearest.findViewById(R.id.activity_nearest_swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void allStationsSortByDistanceAndByRating() throws Exception {
        AllStationsActivity all = StandIn.open(StandIn.home(), R.id.card_all, AllStationsActivity.class);
        locate(all);
        // All six stations are listed before any sort.
        assertEquals(6, list(all).getAdapter().getItemCount());
        // The menu item is passed straight in, so no menu has to be inflated or shown.
        all.onOptionsItemSelected(new RoboMenuItem(R.id.menuSortDistance));
        assertEquals("Sorted by distance", ShadowToast.getTextOfLatestToast());
        // The expected order is by distance from the fixed point that StandIn.fix returns.
        assertEquals(Arrays.asList("Highway CNG Station", "Kit Care Service", "City CNG Pump", "Airport Road CNG",
                "Green Fuel Service", "Ring Road CNG"), StandIn.names(list(all)));
        all.onOptionsItemSelected(new RoboMenuItem(R.id.menuSortRating));
        assertEquals("Sorted by user ratings", ShadowToast.getTextOfLatestToast());
        // Only the top three are fixed by rating; the order of the rest is not checked.
        assertEquals(Arrays.asList("Highway CNG Station", "City CNG Pump", "Green Fuel Service"),
                StandIn.names(list(all)).subList(0, 3));
    }

    @Test
    public void favouritesListOnlyTheStoredIds() throws Exception {
        // commit writes synchronously, so the set is in place before home launches. svc2 is a real
        // station id and gone matches none.
        RuntimeEnvironment.getApplication().getSharedPreferences("agogcngAppsettings", Context.MODE_PRIVATE).edit()
                .putStringSet("cngFavItems", new HashSet<>(Arrays.asList("svc2", "gone"))).commit();
        NewMainActivity home = StandIn.home();
        home.findViewById(R.id.card_fav).performClick();
        // peek leaves the intent queued. isFAVList tells AllStationsActivity to show favourites
        // only.
        assertTrue(shadowOf(home).peekNextStartedActivity().getBooleanExtra("isFAVList", false));
        AllStationsActivity favourites = StandIn.open(home, R.id.card_fav, AllStationsActivity.class);
        // Only svc2 resolves to a station; the unknown id is dropped.
        assertEquals(Arrays.asList("Kit Care Service"), StandIn.names(list(favourites)));
    }

    @Test
    public void nearestWithoutServiceStationsOrLocation() throws Exception {
        NewMainActivity home = StandIn.home();
        // With no Service entries, nearest has no service section at all.
        GlobalVariables.getInstance().getPumpObjList().removeIf(s -> s.getBaseObj().getType().equals("Service"));
        NearestActivity nearest = StandIn.open(home, R.id.card_nearest, NearestActivity.class);
        // No fix yet: the list shows, the spinner stays and the toast says so.
        assertEquals("Please wait, your location is not available!!", ShadowToast.getTextOfLatestToast());
        // Without a fix the list still shows, but the spinner keeps running.
        assertTrue(((SwipeRefreshLayout) nearest.findViewById(R.id.activity_nearest_swipe_refresh_layout)).isRefreshing());
        locate(nearest);
        // No service header appears when there are no service stations to show.
        assertEquals(Arrays.asList("Pumps...", "Highway CNG Station", "City CNG Pump"), StandIn.names(list(nearest)));
    }

    @Test
    public void listsFollowGpsTurnedOnWhileShown() throws Exception {
        NewMainActivity home = StandIn.home();
        LocationManager locations = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
        for (Class<? extends Activity> type : Arrays.asList(NearestActivity.class, AllStationsActivity.class)) {
            // GPS is off when each screen opens and is turned on while it is shown. The fix that
            // follows must still produce the located toast and stop the spinner.
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
            Activity screen = StandIn.open(home, type == NearestActivity.class ? R.id.card_nearest : R.id.card_all, type);
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            locate(screen);
            assertEquals("Located, displaying data!!", ShadowToast.getTextOfLatestToast());
            assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.activity_nearest_swipe_refresh_layout)).isRefreshing());
        }
    }

    @Test
    public void emptyListWarnsToSync() throws Exception {
        NewMainActivity home = StandIn.home();
        // With the shared list emptied, each of the three cards shows a warning dialog instead of
        // opening a screen.
        GlobalVariables.getInstance().getPumpObjList().clear();
        for (int card : new int[] {R.id.card_nearest, R.id.card_all, R.id.card_fav}) {
            home.findViewById(card).performClick();
            AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("No offline data found, please Sync once with network connection!",
                    ((TextView) warning.findViewById(android.R.id.message)).getText().toString());
            // Dismissed so that the next card's dialog is the latest one.
            warning.dismiss();
        }
        // None of the three clicks started an activity.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }
}
