package com.melbetor.prvn.cngpumpsforme.uilayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melbetor.prvn.cngpumpsforme.R;

/**
 * What the app is, and where station owners write to.
 */
public class AboutusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
    }
}
