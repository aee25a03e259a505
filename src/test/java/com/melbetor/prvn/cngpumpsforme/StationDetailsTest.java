/*
 * Tests the details screen for a station, which opens from the More button on a card in the
 * all-stations list, together with its favourite, rating, navigate, map and dial actions. Setup
 * restores the sample data, launches home and opens AllStationsActivity. The helpers share those
 * two screens through fields. card binds every list row through StandIn.rows and picks one by its
 * shown name. details clicks More on that row and builds PumpInfoActivity from the intent the list
 * started. Results are checked through started intents, toasts, shared preferences, the latest
 * dialog, or the database read over REST.
 */
package com.melbetor.prvn.cngpumpsforme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetor.prvn.cngpumpsforme.newui.AllStationsActivity;
import com.melbetor.prvn.cngpumpsforme.uilayer.NewMainActivity;
import com.melbetor.prvn.cngpumpsforme.uilayer.PumpInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** A station's details and its actions, opened from a list card's "More". */
@RunWith(RobolectricTestRunner.class)
public class StationDetailsTest {

    /**
     * Kept because later tests click the favourites and last-used cards on it.
     */
    private NewMainActivity home;
    /**
     * The list whose cards the helpers search, and whose started intents details reads.
     */
    private AllStationsActivity all;

    @Before
    public void sampleData() throws Exception {
        StandIn.reset();
        home = StandIn.home();
        all = StandIn.open(home, R.id.card_all, AllStationsActivity.class);
    }

    /**
     * The rows are bound afresh on each call, so the returned view is a new holder wired by the
     * adapter. If no row shows the name, an AssertionError carrying that name is thrown.
     */
    private View card(String name) {
        RecyclerView list = all.findViewById(R.id.refresh_nearest_list);
        for (View row : StandIn.rows(list)) {
            if (name.equals(((TextView) row.findViewById(R.id.tvpumpname)).getText().toString())) return row;
        }
        throw new AssertionError(name);
    }

    private PumpInfoActivity details(String name) {
        card(name).findViewById(R.id.buttonMore).performClick();
        // getNextStartedActivity consumes the intent, so a second details call reads only the
        // intent started by its own click.
        return Robolectric.buildActivity(PumpInfoActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
    }

    private static String text(PumpInfoActivity info, int id) {
        return ((TextView) info.findViewById(id)).getText().toString();
    }

    /**
     * Returns the intent that the click started, or null if nothing was started.
     */
    private static Intent click(PumpInfoActivity info, int id) {
        info.findViewById(id).performClick();
        return shadowOf(info).getNextStartedActivity();
    }

    @Test
    public void detailsShowTheStation() {
        PumpInfoActivity info = details("City CNG Pump");
        assertEquals("City CNG Pump", info.getSupportActionBar().getTitle().toString());
        // The details are compared in this order: address, contact, mail, special note, about
        // text.
        assertEquals(Arrays.asList("12 MG Road", "08012345601", "city@cng.example", "Open 24 hours", "Four dispensers, card payment."),
                Arrays.asList(text(info, R.id.tvinfoadd), text(info, R.id.tvinfocntct), text(info, R.id.tvinfomail),
                        text(info, R.id.tvinfospl), text(info, R.id.tvinfoabt)));
        // For City CNG Pump the rating arc shows and the warning stays hidden. Ring Road CNG, in
        // the rating test, shows the opposite.
        assertEquals(View.VISIBLE, info.findViewById(R.id.arc_progress).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.rate_warning).getVisibility());
        // The service card stays hidden for a pump.
        assertEquals(View.GONE, info.findViewById(R.id.servicelayout).getVisibility());
    }

    @Test
    public void favouriteIsStoredOnceAndListed() throws Exception {
        // The favourite is stored once from one details screen, then again from a new one, to
        // check that a repeat does not add a duplicate.
        details("Ring Road CNG").findViewById(R.id.imageButtonfav).performClick();
        PumpInfoActivity info = details("Ring Road CNG");
        info.findViewById(R.id.imageButtonfav).performClick();
        assertEquals("Pump added in Your favorite list", ShadowToast.getTextOfLatestToast());
        assertFalse(info.findViewById(R.id.imageButtonfav).isEnabled());
        // Favourites are kept as a set of station ids under cngFavItems. The singleton shows that
        // pump2 is stored exactly once.
        assertEquals(Collections.singleton("pump2"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("agogcngAppsettings", Context.MODE_PRIVATE).getStringSet("cngFavItems", null));
        AllStationsActivity favourites = StandIn.open(home, R.id.card_fav, AllStationsActivity.class);
        // The favourites list filters the loaded stations by that stored set.
        assertEquals(Arrays.asList("Ring Road CNG"), StandIn.names(favourites.findViewById(R.id.refresh_nearest_list)));
    }

    @Test
    public void ratingIsAddedToTheStation() throws Exception {
        PumpInfoActivity info = details("Ring Road CNG");
        assertEquals(View.VISIBLE, info.findViewById(R.id.rate_warning).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.arc_progress).getVisibility());
        info.findViewById(R.id.imageButtonlike).performClick();
        // The like button opens the rating dialog, which is the latest dialog shown.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratewait)).setRating(4);
        ((RatingBar) dialog.findViewById(R.id.ratecrowd)).setRating(2);
        // Each bar's label follows its value: 4 on the wait bar reads Fast and 2 on the crowd bar
        // reads Crowded.
        assertEquals("Fast", ((TextView) dialog.findViewById(R.id.pumpratingwait)).getText().toString());
        assertEquals("Crowded", ((TextView) dialog.findViewById(R.id.pumpratingcrwd)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the database until one rating has been counted. BooleanSupplier cannot throw
        // checked exceptions, so a failed GET is rethrown as an AssertionError.
        StandIn.waitFor(() -> {
            try {
                return StandIn.get("/pump2/totaluser").equals("1");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("4", StandIn.get("/pump2/waitrating"));
        assertEquals("2", StandIn.get("/pump2/crowdrating"));
        // Relaunching home reloads the list, so the derived rating reflects the new vote.
        StandIn.home();
        for (CNGDerivedObject station : GlobalVariables.getInstance().getPumpObjList()) {
            // Only pump2's entry is checked. After the single vote of 4 and 2 it must read 60.
            if (station.getBaseObj().getId().equals("pump2")) assertEquals(60, station.getRating());
        }
    }

    @Test
    public void serviceStationHasOneBarAndTheServiceCard() {
        PumpInfoActivity info = details("Green Fuel Service");
        assertEquals(View.VISIBLE, info.findViewById(R.id.servicelayout).getVisibility());
        info.findViewById(R.id.imageButtonlike).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A service station's dialog has no crowd bar, only the single ratestan bar.
        assertEquals(null, dialog.findViewById(R.id.ratecrowd));
        ((RatingBar) dialog.findViewById(R.id.ratestan)).setRating(5);
        // A value of 5 on that bar is labelled Very Good.
        assertEquals("Very Good", ((TextView) dialog.findViewById(R.id.stationrating)).getText().toString());
    }

    @Test
    public void navigateThenLastUsedOpensItAgain() {
        home.findViewById(R.id.card_last).performClick();
        // Before any navigation, the last-used card only shows this toast and starts nothing.
        assertEquals("No History Available for last used", ShadowToast.getTextOfLatestToast());
        // The floating button on the details screen starts an ACTION_VIEW navigation intent to the
        // station's latitude and longitude.
        Intent navigation = click(details("City CNG Pump"), R.id.fab);
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        assertEquals("google.navigation:q=12.9986,77.5946", navigation.getDataString());
        home.findViewById(R.id.card_last).performClick();
        // After a navigation, the last-used card starts an intent with the same data URI again.
        assertEquals(navigation.getData(), shadowOf(home).getNextStartedActivity().getData());
        // A card's own floating navigation button starts navigation straight from the list,
        // without opening details.
        card("Kit Care Service").findViewById(R.id.navbtnfloat).performClick();
        assertEquals("google.navigation:q=12.9896,77.5946", shadowOf(all).getNextStartedActivity().getDataString());
    }

    @Test
    public void showOnMap() {
        Intent map = click(details("City CNG Pump"), R.id.mapbtn);
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The map intent uses a geo URI whose query repeats the coordinates and puts the station
        // name in parentheses.
        assertEquals("geo:12.9986,77.5946?q=12.9986,77.5946(City CNG Pump)", map.getDataString());
    }

    @Test
    public void callDialsTheContact() {
        Intent dial = click(details("City CNG Pump"), R.id.dialbtn);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:08012345601", dial.getDataString());
    }

    @Test
    public void stationWithoutIdClosesTheDetails() {
        // A station whose id is empty makes the details screen finish during setup.
        CNGBaseObject station = new CNGBaseObject();
        station.setId("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PumpInfoActivity.class)
                .putExtra("ITEM_EXTRA", new CNGDerivedObject(station));
        assertTrue(Robolectric.buildActivity(PumpInfoActivity.class, intent).setup().get().isFinishing());
    }
}
