/*
 * Shows CNG stations as a scrollable list, optionally limited to the user's saved favourites, and
 * keeps their distances current from GPS fixes. onResume requests fine-location permission and
 * starts GPS updates, and onStop removes them again. Each fix, provider change, pull-to-refresh or
 * sort choice ends in updateUI. That method recomputes distances in the shared GlobalVariables
 * store from mCurrentLocation, builds and sorts the list, and swaps in a new LocationObjAdapter.
 * The refresh spinner stays on while no location is held.
 */
package com.melbetor.prvn.cngpumpsforme.newui;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import com.melbetor.prvn.cngpumpsforme.CNGDerivedObject;
import com.melbetor.prvn.cngpumpsforme.GlobalVariables;
import com.melbetor.prvn.cngpumpsforme.R;
import com.melbetor.prvn.cngpumpsforme.databinding.ActivityNearestBinding;
import com.melbetor.prvn.cngpumpsforme.uilayer.LocationObjAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

public class AllStationsActivity extends AppCompatActivity {

    private  ActivityNearestBinding binding;
    private RecyclerView recyclerView;
    private Location mCurrentLocation;
    private LocationManager locManager;
    /**
     * Every callback ends in updateLocation; provider toggles re-run it with the stored location
     * so the GPS on/off state is checked again.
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
     * 0 keeps the store's order, 1 sorts by ascending distance and 2 by descending rating; it is
     * set through SortNow.
     */
    int iSortType = 0;

    /**
     * Registered as a field initializer, so it exists before the activity starts, as
     * registerForActivityResult requires. A grant retries the location request; a refusal shows a
     * toast and finishes the activity.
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
        // Inflates the nearest-stations layout, so the list and refresh widgets come from that
        // binding's fields.
        binding = ActivityNearestBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setTitle(R.string.all);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = binding.refreshNearestList;
        recyclerView.setLayoutManager(layoutManager);
        mSwipeRefreshLayout = binding.activityNearestSwipeRefreshLayout;
        // A pull only redraws with the location already held; it does not request a new fix.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updateUI();
            }
        });
        // Location requests begin in onResume, not here, so they follow the visible part of the
        // lifecycle.
        locManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
    }
    /**
     * Rebuilds the whole list on each call: distance update, optional favourites filter, sort,
     * then a fresh adapter.
     */
    private void updateUI() {
        // The boolean result only decides which toast is shown; the list is rebuilt either way.
        if (GlobalVariables.getInstance().updateDistance(mCurrentLocation)) {
            Toast.makeText(this, "Located, displaying data!!", Toast.LENGTH_SHORT).show();
        }
        else{
            Toast.makeText(this, "Please wait, your location is not available!!", Toast.LENGTH_SHORT).show();
        }
        ArrayList<CNGDerivedObject> _pumpObjListArrayList = GlobalVariables.getInstance().getPumpObjList();


        // Expects the starting intent to carry extras; when isFAVList is absent, getBoolean yields
        // false and every station is listed.
        Bundle b = getIntent().getExtras();
        if (b.getBoolean("isFAVList")) {
            ArrayList<CNGDerivedObject> _favobjectList= new ArrayList<>();
            SharedPreferences prefs = getSharedPreferences("agogcngAppsettings",
                    MODE_PRIVATE);

            // Holds the saved station ids; the value is null when nothing has been stored under
            // this key.
            Set<String> favIds = prefs.getStringSet("cngFavItems", null);

            // Each saved id adds at most the first station with that id, in the set's iteration
            // order, and ids with no match are skipped. A null or empty set leaves the list empty.
            // For example, saved ids {"7","99"} with only station 7 present give a one-item list.
            if (favIds != null && favIds.size()>0){
                for (String id:favIds) {
                    for (CNGDerivedObject obj:_pumpObjListArrayList) {
                        if (obj.getBaseObj().getId().equals(id)){
                            _favobjectList.add(obj);
                            break;
                        }
                    }
                }
            }
            _pumpObjListArrayList=_favobjectList;
        }


        // With iSortType 0 the list keeps the order it came in.
        if (iSortType==1) {
            Collections.sort(_pumpObjListArrayList, CNGDerivedObject.getComparator(CNGDerivedObject.SortParameter.DIST_ASCENDING));
            Toast.makeText(this, "Sorted by distance", Toast.LENGTH_SHORT).show();
        }
        else if (iSortType==2) {
            Collections.sort(_pumpObjListArrayList, CNGDerivedObject.getComparator(CNGDerivedObject.SortParameter.RATE_DESCENDING));
            Toast.makeText(this, "Sorted by user ratings", Toast.LENGTH_SHORT).show();
        }
        // A new adapter on every call replaces all previous rows instead of updating them.
        mLocAdapter= new LocationObjAdapter (_pumpObjListArrayList,this,true);
        recyclerView.invalidate();
        recyclerView.removeAllViews();
        recyclerView.setAdapter(mLocAdapter);
        // The spinner stays on until a location is held, so a pull made without one keeps
        // spinning.
        if(mCurrentLocation!=null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        else {
            mSwipeRefreshLayout.setRefreshing(true);
        }
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {

       MenuInflater mi=getMenuInflater();
       mi.inflate(R.menu.listall, menu);
       return true;
   }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The home (up) button acts like Back.
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menuSortDistance:
                SortNow(1);
                break;
            case R.id.menuSortRating:
                SortNow(2);
                break;
        }

        // Reports every item as handled, including ids not matched above.
        return true;
    }
    private void SortNow(int iSortBy){
        // The choice persists, so later fixes and pulls keep this order.
        iSortType=iSortBy;
        updateUI();

    }
    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Removing updates here keeps GPS idle while the activity is hidden; onResume
            // registers them again. A SecurityException is swallowed.
            locManager.removeUpdates(locListener);
        }
        catch (SecurityException ignored){

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests first, then redraws at once with the stored location, so the list shows before
        // a new fix arrives.
        startRequestingLocation();
        updateLocation();
    }

    private void updateLocation() {
        updateLocation(mCurrentLocation);
    }

    private void updateLocation(Location location) {
        // Traced cases: with GPS on and a fix 10 s old, awaiting is false and updated is true, so
        // the fix becomes current. With GPS on and a fix 40 s old, awaiting is true, the old
        // location stays, and the spinner shows. With GPS off, both are false: nothing is stored
        // and the spinner is cleared.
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
            // After a grant, the launcher's callback calls this method again, so updates start
            // then.
            requestPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        // Asks for GPS fixes at most every 5000 ms, and only after at least 10 m of movement.
        locManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10.0F, locListener);
    }

    // a location counts as valid for 30 seconds
    private boolean validLocation(Location loc) {
        // Uses the elapsed-realtime clock, which wall-clock changes do not affect. For example, a
        // fix 12 s old gives 1.2E10 ns, which is under the 3E10 ns limit.
        return loc != null
                && (SystemClock.elapsedRealtimeNanos() - loc.getElapsedRealtimeNanos()) < 3E10;
    }
}
