package com.melbetor.prvn.cngpumpsforme;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melbetor.prvn.cngpumpsforme.uilayer.NewMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 2: "Sync now" after stations were added on the server. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void sampleData() throws Exception {
        StandIn.reset();
    }

    @Test
    public void syncFindsTheNewStations() throws Exception {
        NewMainActivity home = StandIn.home();
        String station = "{\"id\": \"%s\", \"name\": \"%s\", \"type\": \"Pump\", \"lat\": 12.9, \"lng\": 77.6, \"totaluser\": 0}";
        StandIn.put("/new1", String.format(station, "new1", "New One"));
        StandIn.put("/new2", String.format(station, "new2", "New Two"));
        home.findViewById(R.id.card_sync).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog updated = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Found 2 pumps. New information updated successfully!",
                ((TextView) updated.findViewById(android.R.id.message)).getText().toString());
        TextView count = home.findViewById(R.id.textViewnumbr);
        assertEquals("8", count.getText().toString());
        // The listener is gone: a later change on the server does not reach the list.
        StandIn.put("/new3", String.format(station, "new3", "New Three"));
        Thread.sleep(1000);
        StandIn.waitFor(() -> true);
        assertEquals(8, GlobalVariables.getInstance().GetListSize());
    }
}
