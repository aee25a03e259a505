/*
 * Robolectric tests that open the service-station list, the about screen and the station form from
 * the home screen's cards, then check what the screens show or what the database node returns over
 * REST. Each test starts from the sample data put back by StandIn.reset. StandIn.home also waits
 * until the shared station list in GlobalVariables has been replaced by a fresh load. Tests that
 * change data wait on Firebase callbacks through StandIn.waitFor, which idles the main looper
 * until a condition holds or 20 seconds pass.
 */
package com.melbetor.prvn.cngpumpsforme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.firebase.client.Firebase;
import com.melbetor.prvn.cngpumpsforme.uilayer.AboutusActivity;
import com.melbetor.prvn.cngpumpsforme.uilayer.NewMainActivity;
import com.melbetor.prvn.cngpumpsforme.uilayer.NewStationActivity;
import com.melbetor.prvn.cngpumpsforme.uilayer.StationsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Map;

/** Service stations, about, editing a station. */
@RunWith(RobolectricTestRunner.class)
public class ServiceStationsTest {

    @Before
    public void sampleData() throws Exception {
        // Runs before every test, so edits and removals made by one test never reach the next.
        StandIn.reset();
    }

    private static RecyclerView list(StationsActivity stations) {
        // The names and item counts below are both read through this RecyclerView's adapter.
        return stations.findViewById(R.id.rv_stn);
    }

    @Test
    public void serviceStationsFromTheLoadedList() throws Exception {
        // This path can fill the list from the station list that home has already loaded.
        StationsActivity stations = StandIn.open(StandIn.home(), R.id.card_service, StationsActivity.class);
        assertEquals(Arrays.asList("Green Fuel Service", "Kit Care Service"), StandIn.names(list(stations)));
        // When rows exist, the empty-list text stays hidden.
        assertEquals(View.GONE, stations.findViewById(R.id.emptyElementstn).getVisibility());
        // The helper asserts that this button starts AboutusActivity and fails with the started
        // intent if another class is started.
        StandIn.open(stations, R.id.addStationbtn, AboutusActivity.class);
    }

    @Test
    public void serviceStationsFromTheDatabaseQuery() throws Exception {
        NewMainActivity home = StandIn.home();
        // No Service entries are left in the shared list, so the same two names have to come from
        // the screen's own query. That is why the test waits on the adapter below instead of
        // asserting at once.
        GlobalVariables.getInstance().getPumpObjList().removeIf(s -> s.getBaseObj().getType().equals("Service"));
        StationsActivity stations = StandIn.open(home, R.id.card_service, StationsActivity.class);
        StandIn.waitFor(() -> list(stations).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Green Fuel Service", "Kit Care Service"), StandIn.names(list(stations)));
    }

    @Test
    public void queryThatFindsNothingShowsTheEmptyText() throws Exception {
        StandIn.home();
        // Each completion listener sets its own flag. An array is used because the lambdas can
        // only capture effectively final locals.
        boolean[] removed = {false, false};
        new Firebase(StandIn.node()).child("svc1").removeValue((error, ref) -> removed[0] = true);
        new Firebase(StandIn.node()).child("svc2").removeValue((error, ref) -> removed[1] = true);
        StandIn.waitFor(() -> removed[0] && removed[1]);
        // This relaunch of home reloads the list from a node that no longer has the two service
        // entries.
        StationsActivity stations = StandIn.open(StandIn.home(), R.id.card_service, StationsActivity.class);
        // The empty text turns visible only after the query has come back with nothing, so the
        // test polls instead of checking once.
        StandIn.waitFor(() -> stations.findViewById(R.id.emptyElementstn).getVisibility() == View.VISIBLE);
        assertEquals(0, list(stations).getAdapter().getItemCount());
    }

    @Test
    public void aboutOpensFromHome() throws Exception {
        AboutusActivity about = StandIn.open(StandIn.home(), R.id.card_about, AboutusActivity.class);
        // The text is read as the first child of the content root, so the cast fails if the about
        // layout wraps it in anything else.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("stations-team@mail.example"));
    }

    @Test
    public void editedStationIsWrittenToTheDatabase() throws Exception {
        StandIn.home();
        CNGBaseObject station = GlobalVariables.getInstance().getPumpObjList().get(0).getBaseObj();
        // With a station under MYSTATION the form opens filled in for editing, as the next two
        // asserts show.
        Intent edit = new Intent(Intent.ACTION_EDIT).putExtra("MYSTATION", station);
        NewStationActivity form = Robolectric.buildActivity(NewStationActivity.class, edit).setup().get();
        EditText name = form.findViewById(R.id.new_station_name);
        assertEquals("City CNG Pump", name.getText().toString());
        assertEquals("Bengaluru", ((EditText) form.findViewById(R.id.new_station_city)).getText().toString());
        name.setText("City CNG Pump Two");
        ((EditText) form.findViewById(R.id.new_station_contxt)).setText("0809999");
        // The floating button saves the form. The test waits for the activity to finish before it
        // reads the database.
        form.findViewById(R.id.fab).performClick();
        StandIn.waitFor(form::isFinishing);
        // The REST GET returns raw JSON, so string values arrive with their quotes. The unchanged
        // about text shows that fields the form never touched survive the write.
        assertEquals("\"City CNG Pump Two\"", StandIn.get("/pump1/name"));
        assertEquals("\"0809999\"", StandIn.get("/pump1/contact"));
        assertEquals("\"Four dispensers, card payment.\"", StandIn.get("/pump1/abtus"));
    }

    @Test
    public void stationWithoutOneToEditIsAdded() throws Exception {
        StandIn.home();
        // With no station extra, the form adds a new entry instead of editing one.
        NewStationActivity form = Robolectric.buildActivity(NewStationActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.new_station_name)).setText("Depot CNG");
        form.findViewById(R.id.fab).performClick();
        StandIn.waitFor(form::isFinishing);
        // A GET on the empty path returns the whole node as a map of key to station.
        Map<String, Map<String, Object>> stations = new ObjectMapper().readValue(StandIn.get(""), Map.class);
        assertEquals(8, stations.size());
        // Entries with other names pass at once. The entry named Depot CNG must store its own
        // database key as its id.
        stations.forEach((key, station) -> assertTrue(!station.get("name").equals("Depot CNG") || station.get("id").equals(key)));
    }
}
