/*
 * Home screen of the app. Its cards open the pump lists, the about page, the last used link and a
 * manual sync, and a counter shows how many pumps are loaded. onCreate turns on Firebase disk
 * persistence, requests fine location permission, wires the cards and calls loadData, which reads
 * the pump data once. SyncNow instead attaches a lasting listener with keepSynced. Both paths end
 * in RefreshData, which rebuilds the GlobalVariables pump list; the card handlers check that list
 * before opening list screens. A launch from the vicinity notification sets quicknav, so the
 * nearest list opens once data arrives.
 */
package com.melbetor.prvn.cngpumpsforme.uilayer;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.melbetor.prvn.cngpumpsforme.Apprater;
import com.melbetor.prvn.cngpumpsforme.CNGBaseObject;
import com.melbetor.prvn.cngpumpsforme.CNGDerivedObject;
import com.melbetor.prvn.cngpumpsforme.CNGFirebase;
import com.melbetor.prvn.cngpumpsforme.GlobalVariables;
import com.melbetor.prvn.cngpumpsforme.R;
import com.melbetor.prvn.cngpumpsforme.newui.AllStationsActivity;
import com.melbetor.prvn.cngpumpsforme.newui.NearestActivity;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;

public class NewMainActivity extends AppCompatActivity {

    CNGFirebase cngFirebase;
    CardView cvall,cvway,cvservice,cvabt, cvfav, cvlast, cvnear, cvcloud;

    private Firebase ref ;
    TextView  numtext ;
    /**
     * Pump count from the last one-time load. A later sync compares against it to report how many
     * pumps were added.
     */
    int pumpcounter = 0  ;
    ProgressDialog ringProgressDialog ;

    /**
     * Non-null only once a sync has created its listener; RefreshData uses it to choose the sync
     * branch.
     */
    private ValueEventListener valueevent ;
    private boolean quicknav = false ;
    SharedPreferences sp ;

    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int MY_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_main);

        // Set when the app is opened from the vicinity notification, and makes the first RefreshData
        // call open the nearest-pumps list.
        if(this.getIntent().hasExtra("listNear"))
        {
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                quicknav = extras.getBoolean("listNear");
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // App settings store; goToLast reads the last used link from it.
        sp = getSharedPreferences("agogcngAppsettings", MODE_PRIVATE);
        setSupportActionBar(toolbar);

        Apprater.onStart(this);

        // Persistence lets reads be answered from the copy kept on disk when there is no network.
        // It is set here, before loadData builds the first reference.
        if(!Firebase.getDefaultConfig().isPersistenceEnabled()) {
            Firebase.getDefaultConfig().setPersistenceEnabled(true);
        }

        Firebase.setAndroidContext(this);


        // Runtime permission prompts exist only above Android 5.1 (API 22), since older versions
        // grant location access at install time.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,new String[]{ Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS);
        }
        cvnear = findViewById(R.id.card_nearest);
        cvnear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowNearestActivity();
            }
        });
        cvall = findViewById(R.id.card_all);
        cvall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAll();
            }
        });
        cvway = findViewById(R.id.card_way);
        cvway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowOndWay();
            }
        });
        cvservice = findViewById(R.id.card_service);
        cvservice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowStation();
            }
        });
        cvabt = findViewById(R.id.card_about);
        cvabt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAbtUs();
            }
        });

        cvfav = findViewById(R.id.card_fav);
        cvfav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFav();
            }
        });
        cvlast = findViewById(R.id.card_last);
        cvlast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToLast();
            }
        });
        cvcloud = findViewById(R.id.card_sync);
        cvcloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SyncNow();
            }
        });
        numtext = findViewById(R.id.textViewnumbr);

        // Called after the views are found because RefreshData writes the pump count into numtext.
        loadData();
    }

    private void loadData(){

        // A single-value read fires once and then detaches itself. A failure is ignored and leaves
        // the current list as it was.
        ref = new Firebase(getString(R.string.firebase_url));
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                RefreshData(dataSnapshot, true);

            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {

            }
        });

    }
    /**
     * Counts sync callbacks since the last SyncNow; the second callback ends the sync.
     */
    private int refreshcounter ;
    private void SyncNow(){

        // Reset so that RefreshData counts from scratch for this sync.
        refreshcounter = 0 ;
        // The dialog cannot be cancelled, so it stays until RefreshData or syncFailed closes it.
        ringProgressDialog = ProgressDialog.show(this, "Please wait ...", "Downloading content ...", true);
        ringProgressDialog.setCancelable(false);
        // The reference is built off the UI thread. Any exception is passed back to the UI thread
        // because syncFailed closes the dialog and shows a toast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try  {
                    ref = new Firebase(getString(R.string.firebase_url));
                    // Keeps this location's data synced locally while the sync listener is
                    // attached; RefreshData turns it off again when the sync ends.
                    ref.keepSynced(true) ;
                    // Assigned before it is added, so its first callback already takes the sync branch.
                    valueevent = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            RefreshData(dataSnapshot, false);
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {
                            syncFailed(firebaseError.getMessage());
                        }
                    };
                    ref.addValueEventListener(valueevent);
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            syncFailed(e.getMessage());
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * A failed sync closes the progress dialog and says why.
     */
    private void syncFailed(String message){
        if(ringProgressDialog != null)
            ringProgressDialog.dismiss();
        Toast.makeText(this, "Sync failed: " + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * quick is true only for loadData. Sync callbacks take the first branch, and they also replace
     * the global list.
     */
    private void RefreshData(DataSnapshot dataSnapshot, boolean quick){
        // For example, the first sync callback with 120 pumps only swaps the list and closes the
        // dialog. If the second callback then delivers 125 and the quick load had counted 120, the
        // alert reads "Found 5 pumps. New information updated successfully!". With no increase, or
        // with no earlier quick load, only the second sentence is shown.
        if (valueevent != null && !quick) {
            refreshcounter++;
            ArrayList<CNGDerivedObject> pumpObjList  = new ArrayList<CNGDerivedObject>();
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                CNGBaseObject obj = postSnapshot.getValue(CNGBaseObject.class);
                // Children without an id are dropped, and each kept child has its id replaced by
                // the child's key.
                if(obj.getId()!= null && !obj.getId().equals("")) {
                    obj.setId(postSnapshot.getKey());//set primary key
                    pumpObjList.add(new CNGDerivedObject(obj));
                }
            }
            GlobalVariables.getInstance().setPumpObjList(pumpObjList);
            if(ringProgressDialog != null && ringProgressDialog.isShowing())
                ringProgressDialog.dismiss();
            // From the second callback on, the user is told and both the listener and keepSynced
            // are removed, which ends this sync.
            if(refreshcounter > 1) {
                String pumptxt = "" ;
                if(pumpcounter > 0) {
                    int diffnum = pumpObjList.size() - pumpcounter;
                    if (diffnum > 0)
                        pumptxt = "Found " + Integer.toString(diffnum) + " pumps.";

                }
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                        .setTitle("Updated")
                        .setMessage(pumptxt + " New information updated successfully!")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {


                            }
                        })

                        .setIcon(android.R.drawable.ic_dialog_alert);
                // The alert is not shown once the activity is finishing, but the listener is still
                // removed below.
                if( !this.isFinishing())
                    alertDialogBuilder.show();

                ref.removeEventListener(valueevent);
                ref.keepSynced(false) ;
            }
        }else {
            ArrayList<CNGDerivedObject> pumpObjList  = new ArrayList<CNGDerivedObject>();
            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                CNGBaseObject obj = postSnapshot.getValue(CNGBaseObject.class);
                if(obj.getId()!= null && !obj.getId().equals("")) {
                    obj.setId(postSnapshot.getKey());//set primary key
                    pumpObjList.add(new CNGDerivedObject(obj));
                }
            }
            GlobalVariables.getInstance().setPumpObjList(pumpObjList);
            // Kept as the baseline for the "Found N pumps" count of a later sync.
            pumpcounter = pumpObjList.size();
            if(ringProgressDialog!= null)
                ringProgressDialog.dismiss();
        }

        // Read back from GlobalVariables, so the counter matches what the list screens will see.
        numtext.setText(String.valueOf(GlobalVariables.getInstance().GetListSize()));
        // A launch from the notification opens the nearest list once, when data first arrives.
        if(quicknav) {
            quicknav = false;
            this.ShowNearestActivity();
        }
    }

    private void goToLast(){

        // An empty default means no link has been stored yet. A stored value is opened as a URI
        // with ACTION_VIEW, and the system picks the app that handles it.
        String url = sp.getString("lastuseditem","") ;
        if(url != null && !url.equals("")) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url));
            startActivity(intent);
        }else{
            Toast.makeText(this, "No History Available for last used", Toast.LENGTH_SHORT).show();
        }
    }

    private void goToFav(){

        // The favourites list and the all-stations list both use AllStationsActivity; isFAVList is
        // true here and false in ShowAll.
        if( GlobalVariables.getInstance().GetListSize() > 0){
            Intent i = new Intent(this, AllStationsActivity.class);
            i.putExtra("isFAVList", true);
            startActivity(i);
        }else{
            warnSync() ;
        }

    }

    /**
     * Like the other list screens, this one needs a loaded pump list. With an empty list the user
     * is asked to sync instead.
     */
    private void ShowNearestActivity(){
        if( GlobalVariables.getInstance().GetListSize() > 0)
        startActivity(new Intent(this, NearestActivity.class));
        else{
            warnSync() ;
        }
    }

    /**
     * Only informs the user: the button does nothing and no sync is started.
     */
    private void warnSync(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                .setTitle("Sync Now")
                .setMessage("No offline data found, please Sync once with network connection!")
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {


                    }
                })

                .setIcon(android.R.drawable.ic_dialog_alert);

        alertDialogBuilder.show();
    }
    private void ShowAll(){
        if( GlobalVariables.getInstance().GetListSize() > 0) {
            Intent i = new Intent(this, AllStationsActivity.class);
            i.putExtra("isFAVList", false);
            startActivity(i);
        }else{
            warnSync() ;
        }

    }
    private void ShowAbtUs(){
        startActivity(new Intent(this, AboutusActivity.class));
    }

    private void ShowStation(){
        if( GlobalVariables.getInstance().GetListSize() > 0)
            startActivity(new Intent(this, StationsActivity.class));
        else{
            warnSync() ;
        }

    }

    private void ShowOndWay(){
        if( GlobalVariables.getInstance().GetListSize() > 0)
            startActivity(new Intent(this, OndwayActivity.class));
        else{
            warnSync() ;
        }
    }

    @Override
    public void onBackPressed() {

        // Detaches a sync listener that may still be waiting, and clears the field so RefreshData
        // no longer takes the sync branch.
        if(ref!= null && valueevent!= null){
            ref.removeEventListener(valueevent);
        }
        if(valueevent!= null)
            valueevent = null;

        if(cngFirebase!= null)
            cngFirebase.removeSub();

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // A sync listener still waiting for its second callback, and its keepSynced, end with the
        // screen, however it is left.
        if(ref!= null && valueevent!= null){
            ref.removeEventListener(valueevent);
            ref.keepSynced(false);
        }
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only grantResults[0] is checked because the request asks for a single permission. An
        // empty array, which comes when the prompt is interrupted, also counts as denied.
        switch (requestCode) {
            case MY_PERMISSIONS: {
                // location permission is required, close the app when it is denied
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    finish();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the counter when the user returns from another screen, so it shows the current
        // size of the GlobalVariables list.
        super.onResume();
        if(numtext!= null)
            numtext.setText(String.valueOf(GlobalVariables.getInstance().GetListSize()));
    }


}
