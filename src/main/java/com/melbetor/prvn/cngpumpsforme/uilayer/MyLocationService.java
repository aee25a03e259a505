/*
 * Runs as a started background service that checks the device's location at intervals and raises a
 * notification when pumps lie within a chosen distance. onStartCommand reads the interval in
 * minutes and the distance limit from the start intent and restarts a Timer. Each tick posts
 * fn_getlocation to the handler's thread, which reads the last known network and GPS fixes and
 * passes each non-null fix to fn_update. fn_update refreshes distances in the GlobalVariables pump
 * list, sorts it nearest first and counts the pumps closer than the limit; if there are any, it
 * posts a notification that opens NewMainActivity with the listNear extra. onDestroy cancels the
 * timer and removes location updates.
 */
package com.melbetor.prvn.cngpumpsforme.uilayer;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.melbetor.prvn.cngpumpsforme.CNGDerivedObject;
import com.melbetor.prvn.cngpumpsforme.GlobalVariables;
import com.melbetor.prvn.cngpumpsforme.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class MyLocationService extends Service implements LocationListener {

    boolean isGPSEnable = false;
    boolean isNetworkEnable = false;
    double latitude,longitude;
    Location location;
    LocationManager locationManager;
    Intent intent;

    /**
     * Created while the service is built on the main thread, so ticks that arrive on the Timer's
     * own thread are moved to the main thread before they use LocationManager.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    /**
     * Milliseconds between timer ticks; onStartCommand replaces this value.
     */
    long notify_interval = 10000;
    /**
     * A pump counts as near only when its distance is strictly below this value.
     */
    long distance_interval = 1 ;

    public MyLocationService() {
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Both extras arrive as strings and default to "2". A value of "2" minutes becomes 2 * 60
        // * 1000 = 120000 ms between ticks, and "2" is also the distance limit. A non-numeric
        // string makes parseLong throw.
        notify_interval = Long.parseLong((intent.getExtras().getString("service_min","2"))) * 60* 1000 ;
        distance_interval = Long.parseLong((intent.getExtras().getString("service_dist","2"))) ;
        // Scheduled here, once the chosen interval is known; a new start replaces the old timer.
        // The first tick comes after 5 ms.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        mTimer.schedule(new TimerTaskToGetLocation(), 5, notify_interval);
        // Asks Android to restart the service with the same intent if its process is killed, so
        // both intervals are read again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        // Stopping the service stops the radar and its location updates.
        if (mTimer != null)
            mTimer.cancel();
        if (locationManager != null)
            locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so no binder is offered.
        return null;
    }

    private void fn_getlocation(){
        // Fetched again on each tick and kept in the field so that onDestroy can remove the
        // updates registered on it.
        locationManager = (LocationManager)getApplicationContext()
                .getSystemService(LOCATION_SERVICE);
        isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // When neither provider is on, the tick does nothing at all.
        if (!isGPSEnable && !isNetworkEnable){
        }else{
            if (isNetworkEnable){
                location=null;
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {

                    return;
                }

                // Registers this service for updates every second with no distance threshold. The
                // listener callbacks below are empty, so the fixes used here come only from
                // getLastKnownLocation.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);

                if (locationManager!=null){
                    // This may be null when the provider has no cached fix yet, and in that case
                    // fn_update is skipped for this provider.
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null){
                        Log.e("latitude",location.getLatitude()+"");
                        Log.e("longitude",location.getLongitude()+"");
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        fn_update(location);
                    }
                }

            }

            // When both providers are on, fn_update can run twice in one tick, once for each fix,
            // and the GPS notification replaces the network one.
            if (isGPSEnable){
                location=null;
                // The GPS provider needs the fine location permission; without it the tick ends here.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                {

                    return;
                }
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);

                if (locationManager!=null){
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null){

                        Log.e("latitude",location.getLatitude()+"");
                        Log.e("longitude",location.getLongitude()+"");
                        latitude = location.getLatitude();
                        longitude = location.getLongitude();
                        fn_update(location);

                    }
                }

            }

        }
    }

    private void fn_update(Location location){

        // Distances are recomputed from this fix before the sort, so the order reflects the
        // current position.
        GlobalVariables.getInstance().updateDistance(location);
        ArrayList<CNGDerivedObject> lst = GlobalVariables.getInstance().getPumpObjList() ;
        Collections.sort(lst,CNGDerivedObject.getComparator(CNGDerivedObject.SortParameter.DIST_ASCENDING));

        // list is sorted by distance, so stop at the first pump outside the range
        ArrayList<CNGDerivedObject> nearestpumps = new ArrayList<>();
        for(int i= 0; i < lst.size() ; i++) {
            if (lst.get(i).getBaseObj().getDist() < distance_interval)
                nearestpumps.add(lst.get(i)) ;
            else
                break;

        }

            // For example, distances 0.4, 1.7 and 2.5 with a limit of 2 give two near pumps and
            // the text "2 Pumps available in vicinity.". With no pump near, nothing is posted, and
            // any earlier notification stays.
            if(nearestpumps.size() > 0 ) {
                Intent intent = new Intent(this, NewMainActivity.class);
                intent.putExtra("listNear", true);
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
                Notification noti = new Notification.Builder(this)
                        .setContentTitle("CNG pump Radar..")
                        .setContentText(nearestpumps.size() +" Pumps available in vicinity.")
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentIntent(pIntent)
                        .setAutoCancel(true).build();
                NotificationManager notificationManager =
                        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

                // The fixed id 0 makes each new notification replace the previous one instead of
                // adding another.
                notificationManager.notify(0, noti);
            }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Runs on the Timer's background thread and only hands the work to mHandler, so fn_getlocation
     * and fn_update run on the main thread.
     */
    private class TimerTaskToGetLocation extends TimerTask {
        @Override
        public void run() {

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    fn_getlocation();
                }
            });

        }

    }
}
