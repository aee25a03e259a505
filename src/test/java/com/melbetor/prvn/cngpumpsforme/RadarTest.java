/*
 * Robolectric tests of the on-the-way radar. OndwayActivity, opened from the home screen's way
 * card, starts MyLocationService with the chosen minutes and km as string extras. The service
 * posts a notification counting the stations in range. Before each test the data is reset and GPS
 * is set up with a last known fix. startRadar drives the screen, checks the start intent and
 * builds the service from it by hand, because Robolectric records started services instead of
 * running them.
 */
package com.melbetor.prvn.cngpumpsforme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melbetor.prvn.cngpumpsforme.newui.NearestActivity;
import com.melbetor.prvn.cngpumpsforme.uilayer.MyLocationService;
import com.melbetor.prvn.cngpumpsforme.uilayer.NewMainActivity;
import com.melbetor.prvn.cngpumpsforme.uilayer.OndwayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/** The on-the-way radar. */
@RunWith(RobolectricTestRunner.class)
public class RadarTest {

    /**
     * System services of the test application; their shadows let the tests set locations and read
     * the posted notifications.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    @Before
    public void sampleData() throws Exception {
        StandIn.reset();
        // GPS is enabled and given a last known fix before any activity or service in the test
        // runs.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, StandIn.fix());
    }

    /** Opens the radar from home, sets the bars and starts it; returns the running service. */
    private MyLocationService startRadar(int minutes, int km) throws Exception {
        OndwayActivity radar = StandIn.open(StandIn.home(), R.id.card_way, OndwayActivity.class);
        ((SeekBar) radar.findViewById(R.id.seekBarmin)).setProgress(minutes);
        ((SeekBar) radar.findViewById(R.id.seekBarkm)).setProgress(km);
        // The km label follows its seek bar, so after setProgress it shows the same number.
        assertEquals(String.valueOf(km), ((TextView) radar.findViewById(R.id.textViewseekkm)).getText().toString());
        radar.findViewById(R.id.fabscan).performClick();
        Intent start = shadowOf(radar).getNextStartedService();
        assertEquals(String.valueOf(minutes), start.getStringExtra("service_min"));
        assertEquals(String.valueOf(km), start.getStringExtra("service_dist"));
        // create, then startCommand with flags 0 and start id 1, runs the service the way the
        // system would for that intent.
        return Robolectric.buildService(MyLocationService.class, start).create().startCommand(0, 1).get();
    }

    @Test
    public void radarNotifiesOfStationsInRangeAndOpensTheNearestList() throws Exception {
        // With 1 minute and 9 km, exactly one notification is expected, counting 4 stations.
        MyLocationService service = startRadar(1, 9);
        StandIn.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("4 Pumps available in vicinity.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The next look comes after the chosen minute, not after ten seconds.
        notifications.cancelAll();
        // After cancelAll, 10.5 seconds pass with nothing posted, so the next scan waits for the
        // chosen minute.
        Thread.sleep(10500);
        StandIn.waitFor(() -> true);
        assertEquals(0, shadowOf(notifications).size());
        // onDestroy must remove every location listener the service registered.
        service.onDestroy();
        assertEquals(Collections.emptyList(), shadowOf(locations).getLocationUpdateListeners());

        // The notification's tap intent, given to the home screen, has to start NearestActivity
        // next.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        NewMainActivity reopened = StandIn.home(tap);
        assertEquals(NearestActivity.class.getName(), shadowOf(reopened).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noStationInRangeNoNotification() throws Exception {
        // A range of 0 km: after the first scan has had time to run, nothing has been posted.
        MyLocationService service = startRadar(1, 0);
        Thread.sleep(300);
        StandIn.waitFor(() -> true);
        assertEquals(0, shadowOf(notifications).size());
        service.onDestroy();
    }

    @Test
    public void reopeningTheRadarStopsARunningOne() throws Exception {
        // A MyLocationService entry is reported as running; opening the radar screen must then
        // stop that service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyLocationService.class);
        List<ActivityManager.RunningServiceInfo> services = Collections.singletonList(running);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(services);
        StandIn.open(StandIn.home(), R.id.card_way, OndwayActivity.class);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertTrue(stopped != null && stopped.getComponent().getClassName().equals(MyLocationService.class.getName()));
    }
}
