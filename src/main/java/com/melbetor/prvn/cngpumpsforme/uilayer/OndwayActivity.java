/*
 * Sets up a background scan. Two seek bars set values that are mirrored into two labels, and the
 * floating button starts MyLocationService with the label texts as the "service_min" and
 * "service_dist" extras. Opening the screen first stops any running copy of that service, so a
 * scan starts only from the button.
 */
package com.melbetor.prvn.cngpumpsforme.uilayer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melbetor.prvn.cngpumpsforme.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

/**
 * Serves as the change listener for both bars and tells them apart by reference in
 * onProgressChanged.
 */
public class OndwayActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {

    SeekBar minSK;
    SeekBar distSK;
    TextView tvmin;
    TextView tvdist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ondway);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        FloatingActionButton fab = findViewById(R.id.fabscan);
        //stop any running service if not stopped.
        if (isMyServiceRunning(MyLocationService.class)) {
            Intent i = new Intent(getApplicationContext(), MyLocationService.class);
            stopService(i);
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Dismiss action only closes this screen; the service started just below keeps
                // running.
                Snackbar.make(view, "CNG Station radar is started, Be Relax we will notify you!", Snackbar.LENGTH_LONG)
                        .setAction("Dismiss", new View.OnClickListener() {
                            @Override
                            public void onClick(View view1) {
                                goback();
                            }
                        }).show();
                LaunchService();
            }
        });
        //load the deafult widgets
        tvmin = findViewById(R.id.textVieseekwmin);
        tvdist = findViewById(R.id.textViewseekkm);
        minSK = findViewById(R.id.seekBarmin);
        // Set before the listener is attached, so this starting progress is never copied into the
        // label.
        minSK.setProgress(5);
        minSK.setOnSeekBarChangeListener(this);

        distSK = findViewById(R.id.seekBarkm);
        distSK.setProgress(10);
        distSK.setOnSeekBarChangeListener(this);

    }

    private void goback() {
        finish();
    }

    private void LaunchService() {
        Intent start_service = new Intent(getApplicationContext(), MyLocationService.class);
        // The extras are the labels' text, not the bars' progress. Until a bar is moved, they
        // carry the layout's initial text, which is the bars' starting 5 and 10.
        start_service.putExtra("service_min", tvmin.getText());
        start_service.putExtra("service_dist", tvdist.getText());
        startService(start_service);
    }

    /**
     * Walks the services reported by ActivityManager.getRunningServices and compares fully
     * qualified class names. It returns true on the first match.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fires for both drags and programmatic changes, and the new progress becomes the label text.
     * For example, dragging the second bar to 25 shows "25", and LaunchService then sends "25" as
     * service_dist.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (seekBar == minSK) {
            tvmin.setText(String.valueOf(i));
        }
        if (seekBar == distSK) {
            tvdist.setText(String.valueOf(i));
        }
    }

    /**
     * Both touch callbacks are empty; the listener interface requires them.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }


}
