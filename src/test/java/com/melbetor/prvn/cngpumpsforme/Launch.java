package com.melbetor.prvn.cngpumpsforme;

import android.widget.TextView;

import com.melbetor.prvn.cngpumpsforme.uilayer.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The host's part for a try of the app (bash app.sh start), not a test: launches the home screen with the
 * location permission granted, lets the first load arrive and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        NewMainActivity home = StandIn.home();
        System.out.println("Home screen: " + ((TextView) home.findViewById(R.id.textViewnumbr)).getText()
                + " CNG stations loaded");
    }
}
