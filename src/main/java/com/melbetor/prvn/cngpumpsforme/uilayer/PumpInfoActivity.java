/*
 * Shows one station passed in as a CNGDerivedObject and offers actions on it. onCreate checks that
 * the wrapped base object has an id and fills the text views. It hides the service card unless the
 * type is "Service", and shows the rating arc only when some user has rated. The buttons open a
 * rating dialog whose result goes to CNGFirebase, start navigation, open a map, open the dialer,
 * or add the id to a favourites set in SharedPreferences. The logo is fetched by an AsyncTask and
 * set on the image view when the task finishes.
 */
package com.melbetor.prvn.cngpumpsforme.uilayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.melbetor.prvn.cngpumpsforme.ArcRating;
import com.melbetor.prvn.cngpumpsforme.CNGDerivedObject;
import com.melbetor.prvn.cngpumpsforme.CNGFirebase;
import com.melbetor.prvn.cngpumpsforme.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PumpInfoActivity extends AppCompatActivity {
    /**
     * Read from the "ITEM_EXTRA" intent extra in onCreate; every handler below reaches the base
     * object through it.
     */
    public CNGDerivedObject myObj = null;
    TextView tvadd, tvcnt, tvmail, tvspl, tvabt, tvrate;
    CardView lvservice;
    ImageView img;
    FloatingActionButton likebtn;
    /**
     * The private "agogcngAppsettings" preferences, where favourites are kept under "cngFavItems".
     */
    SharedPreferences sp;
    FloatingActionButton fab;
    FloatingActionButton fabmap;
    FloatingActionButton fabcall;
    FloatingActionButton favbtn;
    private ArcRating arcProgress;
    /**
     * Written by LoadImage on its worker thread and returned from doInBackground. If a download
     * fails, the field keeps its earlier value, which is null on the first load.
     */
    Bitmap bitmap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pump_info);
        Toolbar toolbar = findViewById(R.id.toolbarinfo);
        setSupportActionBar(toolbar);
        Intent in = getIntent();
        sp = getSharedPreferences("agogcngAppsettings", Context.MODE_PRIVATE);
        //get data info
        myObj = (CNGDerivedObject) in.getSerializableExtra("ITEM_EXTRA");
        // Without an id the station cannot be rated or saved as a favourite, so the screen closes.
        // The return is needed because finish does not stop the rest of onCreate from running.
        if (myObj.getBaseObj() == null || myObj.getBaseObj().getId() == null || myObj.getBaseObj().getId().equals("")) {
            finish();
            return;
        }
        ///load widgets here
        img = findViewById(R.id.backdrop);
        tvadd = findViewById(R.id.tvinfoadd);
        tvcnt = findViewById(R.id.tvinfocntct);
        tvmail = findViewById(R.id.tvinfomail);
        tvspl = findViewById(R.id.tvinfospl);
        tvabt = findViewById(R.id.tvinfoabt);
        arcProgress = findViewById(R.id.arc_progress);
        likebtn = findViewById(R.id.imageButtonlike);
        lvservice = findViewById(R.id.servicelayout);
        tvrate = findViewById(R.id.rate_warning);
        likebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowRatingDialog();
            }
        });
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigate();
            }
        });
        fabmap = findViewById(R.id.mapbtn);
        fabmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showmap();
            }
        });
        fabcall = findViewById(R.id.dialbtn);
        fabcall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calldlg();
            }
        });
        favbtn = findViewById(R.id.imageButtonfav);
        favbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addtofav();
            }
        });
        //set data to widgets
        new LoadImage().execute(myObj.getBaseObj().getLogo());
        // The logo starts loading on a worker thread just above, so these fields fill in without
        // waiting for it.
        getSupportActionBar().setTitle(myObj.getBaseObj().getName());
        tvadd.setText(myObj.getBaseObj().getAddress());
        tvcnt.setText(myObj.getBaseObj().getContact());
        tvmail.setText(myObj.getBaseObj().getMailid());
        tvabt.setText(myObj.getBaseObj().getAbtus());
        tvspl.setText(myObj.getBaseObj().getSpeciality());
        if (!myObj.getBaseObj().getType().equals("Service")) {
            lvservice.setVisibility(View.GONE);
        }
        // With no users, the value from getRating is not shown and tvrate takes the arc's place.
        if (myObj.getBaseObj().getTotaluser() > 0) {
            arcProgress.setVisibility(View.VISIBLE);
            arcProgress.setProgress(myObj.getRating());
            tvrate.setVisibility(View.GONE);
        } else {
            arcProgress.setVisibility(View.GONE);
            tvrate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Favourites are a set of station ids. Adding an id that is already present stores nothing
     * new, yet the toast and the button disable still happen.
     */
    private void addtofav() {
        Set<String> favlist = sp.getStringSet("cngFavItems", null);
        if (favlist == null || favlist.size() == 0) {
            Set<String> pumpSet = new HashSet<String>();
            pumpSet.add(myObj.getBaseObj().getId());
            sp.edit().putStringSet("cngFavItems", pumpSet).commit();
        } else {
            boolean exists = false;
            String str;
            // Linear scan for the current id; exists ends true if any entry equals it.
            Iterator<String> iter = favlist.iterator();
            while (iter.hasNext()) {
                str = iter.next();
                if (myObj.getBaseObj().getId().equals(str)) {
                    exists = true;
                }
            }
            if (!exists) {
                // the set returned by getStringSet must not be modified, so store a copy
                Set<String> updated = new HashSet<>(favlist);
                updated.add(myObj.getBaseObj().getId());
                sp.edit().putStringSet("cngFavItems", updated).commit();
            }
        }
        Toast.makeText(PumpInfoActivity.this, "Pump added in Your favorite list", Toast.LENGTH_LONG).show();
        // Disabled for the rest of this screen's life only; onCreate does not consult the stored
        // set.
        favbtn.setEnabled(false);
    }

    private void calldlg() {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        callIntent.setData(Uri.parse("tel:" + myObj.getBaseObj().getContact()));
        startActivity(callIntent);
    }

    private void ShowRatingDialog() {

        // Types other than "Service" get two bars, waiting and crowd. "Service" gets one station
        // bar, whose value is sent for both.
        if (!myObj.getBaseObj().getType().equals("Service")) {
            //show rating dlg
            AlertDialog.Builder builder = new AlertDialog.Builder(PumpInfoActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.pumpratingdlg, null);
            builder.setView(dialoglayout);
            final RatingBar waiting = dialoglayout.findViewById(R.id.ratewait);
            final RatingBar crowd = dialoglayout.findViewById(R.id.ratecrowd);
            final TextView waitstr = dialoglayout.findViewById(R.id.pumpratingwait);
            final TextView crwdstr = dialoglayout.findViewById(R.id.pumpratingcrwd);
            waiting.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    // The label is chosen by truncating v - 1, so 3.0 stars gives index 2,
                    // "Normal". A value of zero is skipped because it would give index -1.
                    String[] note = new String[]{"Too Slow", "Slow", "Normal", "Fast", "Too Quick"};
                    if (v > 0)
                        waitstr.setText(note[(int) (v - 1)]);
                }
            });
            crowd.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    String[] note = new String[]{"Too much Crowded", "Crowded", "Normal", "Few Cars", "Almost No One"};
                    if (v > 0)
                        crwdstr.setText(note[(int) (v - 1)]);
                }
            });
            builder.setTitle("Rate!");
            builder.setPositiveButton("Done!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The float ratings widen to double for UpdateRatings. The dialog is dismissed
                    // once that call returns.
                    UpdateRatings(waiting.getRating(), crowd.getRating());
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        } else if (myObj.getBaseObj().getType().equals("Service")) {
            //show rating dlg
            AlertDialog.Builder builder = new AlertDialog.Builder(PumpInfoActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.stationratingdlg, null);
            builder.setView(dialoglayout);
            final RatingBar stnrate = dialoglayout.findViewById(R.id.ratestan);
            final TextView expstation = dialoglayout.findViewById(R.id.stationrating);
            stnrate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                    String[] note = new String[]{"Very Poor", "Poor", "Fair", "Good", "Very Good"};
                    if (v != 0)
                        expstation.setText(note[(int) (v - 1)]);
                }
            });
            builder.setTitle("Rate!");
            builder.setPositiveButton("Done!", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The single station rating fills both arguments, so both uploaded values are
                    // the same.
                    UpdateRatings(stnrate.getRating(), stnrate.getRating());
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }

    }

    /**
     * Builds a new CNGFirebase for each rating, uploads against this station's id, then calls
     * removeSub on that instance.
     */
    private void UpdateRatings(double waitRating, double crowdRating) {
        CNGFirebase cngFire = new CNGFirebase(getString(R.string.firebase_url));
        cngFire.uploadRating(waitRating, crowdRating, myObj.getBaseObj().getId());
        cngFire.removeSub();
    }

    private void showmap() {
        // Latitude and longitude appear both as centre and query, with the name as label. For
        // example, lat 12.9, lng 77.6 and name A give "geo:12.9,77.6?q=12.9,77.6(A)".
        Uri gmmIntentUri = Uri.parse("geo:" + myObj.getBaseObj().getLat() + "," + myObj.getBaseObj().getLng() + "?q=" + myObj.getBaseObj().getLat() + "," + myObj.getBaseObj().getLng() + "(" + myObj.getBaseObj().getName() + ")");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        startActivity(mapIntent);
    }

    private void Navigate() {
        // Delegates to the base object, which receives this activity as its context.
        myObj.getBaseObj().Navigate(PumpInfoActivity.this);
    }


    /**
     * Downloads the logo from the URL passed to execute and decodes it into a Bitmap off the main
     * thread.
     */
    private class LoadImage extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... args) {
            // The result of URL.getContent is cast to InputStream. Any failure there, whether a
            // bad URL, a network error or the cast, is caught and logged, and bitmap is left as it
            // was.
            try (InputStream in = (InputStream) new URL(args[0]).getContent()) {
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap image) {
            // A failed or undecodable download leaves the backdrop showing what the layout gave
            // it.
            if (image != null) {
                img.setImageBitmap(image);
            }
        }
    }
}
