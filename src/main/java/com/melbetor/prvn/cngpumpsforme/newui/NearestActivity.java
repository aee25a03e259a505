/*
 * Shows the two pumps nearest the user plus the nearest service station, refreshed from GPS fixes.
 * onResume requests permission and registers for GPS updates, and onStop removes them. Every fix,
 * provider change or pull-to-refresh ends in updateUI. That method recomputes distances in the
 * shared GlobalVariables store, sorts its list by ascending distance, and picks the rows to show,
 * adding header rows built from bare CNGBaseObjects. A fix replaces mCurrentLocation only when GPS
 * is on and the fix is under 30 seconds old.
 */
package com.melbetor.prvn.cngpumpsforme.newui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melbetor.prvn.cngpumpsforme.CNGBaseObject;
import com.melbetor.prvn.cngpumpsforme.CNGDerivedObject;
import com.melbetor.prvn.cngpumpsforme.GlobalVariables;
import com.melbetor.prvn.cngpumpsforme.R;
import com.melbetor.prvn.cngpumpsforme.databinding.ActivityNearestBinding;
import com.melbetor.prvn.cngpumpsforme.uilayer.LocationObjAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class NearestActivity extends AppCompatActivity {

    private  ActivityNearestBinding binding;
    private RecyclerView recyclerView;
    private Location mCurrentLocation;
    private LocationManager locManager;
    /**
     * Provider changes reuse the stored location, so only the GPS state is checked again.
     */
    private final LocationListener locListener = new LocationListener() {
        @Override
        public void onLocationChanged(@NonNull Location location) {
            updateLocation(location);
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
            updateLocation();
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            updateLocation();
        }
    };
    LocationObjAdapter mLocAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Kept as a field so it is registered before the activity starts. A refusal shows a toast and
     * closes the activity.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    startRequestingLocation();
                } else {
                    Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_SHORT).show();
                    finish();
                }
            });

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityNearestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.nearest);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = binding.refreshNearestList;
        recyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout = binding.activityNearestSwipeRefreshLayout;
        // Pull-to-refresh redraws from the stored location without asking for a new fix.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateUI();
            }
        });
        locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    }
    private void updateUI() {
        // The boolean result only chooses the toast; the list is rebuilt either way.
        if (GlobalVariables.getInstance().updateDistance(mCurrentLocation)) {
            Toast.makeText(this, "Located, displaying data!!", Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(this, "Please wait, your location is not available!!", Toast.LENGTH_SHORT).show();
        }
        ArrayList<CNGDerivedObject> _pumpObjListArrayList = GlobalVariables.getInstance().getPumpObjList();
        // Sorting first lets the loop below take the nearest entries in order.
        Collections.sort(_pumpObjListArrayList, CNGDerivedObject.getComparator(CNGDerivedObject.SortParameter.DIST_ASCENDING));
        ArrayList<CNGDerivedObject> _nearobjectList= new ArrayList<>();
        CNGDerivedObject nearestService=null;
        // header, the nearest pumps, then the nearest service station
        for (int icnt=0; icnt<_pumpObjListArrayList.size();icnt++) {

            // The header is added only when the store has at least one entry, so an empty store
            // gives an empty screen.
            if(icnt==0){
                _nearobjectList.add(new CNGDerivedObject(new CNGBaseObject("Pumps...")));
            }
            CNGDerivedObject obj=_pumpObjListArrayList.get(icnt);
            // Entries with no base object or no type count as pumps.
            if (obj.getBaseObj()==null || obj.getBaseObj().getType()==null || !(obj.getBaseObj().getType().equals("Service"))) {
                // The header takes one slot, so the size limit of 3 admits two pumps.
                if (_nearobjectList.size() < 3) {
                    _nearobjectList.add(obj);
                } else if (nearestService != null) {
                    break;
                }
            }else{
                // Keeps only the first service seen, which is the nearest one after the sort.
                if (nearestService==null) {
                    nearestService = obj;
                }
            }
        }
        if(nearestService!=null) {
            _nearobjectList.add(new CNGDerivedObject(new CNGBaseObject("Service Station...")));
            _nearobjectList.add(nearestService);
        }

        // A fresh adapter replaces all previous rows.
        mLocAdapter= new LocationObjAdapter (_nearobjectList,this,true);
        recyclerView.invalidate();
        recyclerView.removeAllViews();
        recyclerView.setAdapter(mLocAdapter);

        // The spinner stays on until a location is held.
        if(mCurrentLocation!=null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
   }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Updates stop while the activity is hidden, and onResume registers them again; a
            // SecurityException is swallowed.
            locManager.removeUpdates(locListener);
        }
        catch (SecurityException ignored){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers first, then redraws immediately with the stored location.
        startRequestingLocation();
        updateLocation();
    }

    private void updateLocation() {
        updateLocation(mCurrentLocation);
    }

    private void updateLocation(Location location) {
        // With GPS off, mCurrentLocation is left unchanged, and the spinner clears when a location
        // is passed. With GPS on and a stale fix, the old location is kept and the spinner shows.
        boolean isGPSon = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean awaitingLocation = isGPSon && !validLocation(location);
        boolean updatedLocation = isGPSon && !awaitingLocation;
        if(updatedLocation)
            mCurrentLocation = location;
        updateUI();
        if(location != null) //don't set to refreshing if no previous locations are stored
            mSwipeRefreshLayout.setRefreshing(awaitingLocation);
    }

    private void startRequestingLocation() {
        // Requested with GPS off too, so turning it on brings onProviderEnabled and the fixes.
        //verify location permission
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // After a grant, the launcher's callback calls this method again.
            requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        // Fixes come at most every 5000 ms, and only after 10 m of movement.
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10.0F, locListener);
    }

    // a location counts as valid for 30 seconds
    private boolean validLocation(Location loc) {
        // For example, a fix 35 s old gives 3.5E10 ns, which is not below 3E10, so it is rejected.
        return loc != null
                && (SystemClock.elapsedRealtimeNanos() - loc.getElapsedRealtimeNanos()) < 3E10;
    }
}
