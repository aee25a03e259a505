/*
 * Edits one station record and writes it to Firebase. onCreate reads an optional CNGBaseObject
 * from the intent, binds nine EditTexts and fills them through loadData. The floating button runs
 * CheckAndFinish, which copies the fields back into that same object and stores it under its id.
 * The screen closes only after the write reports success.
 */
package com.melbetor.prvn.cngpumpsforme.uilayer;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melbetor.prvn.cngpumpsforme.CNGBaseObject;
import com.melbetor.prvn.cngpumpsforme.R;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class NewStationActivity extends AppCompatActivity {
    /**
     * The record being edited. It is null until CheckAndFinish creates one when no extra was
     * passed; after that, later saves reuse its id.
     */
    private CNGBaseObject myObj;
    private EditText abtus,address,cityname,contact,logo,mailid,name,speciality,statename;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_station);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The "MYSTATION" extra may be absent; loadData then leaves every field blank, and saving
        // adds a new station.
        myObj = (CNGBaseObject) getIntent().getSerializableExtra("MYSTATION");
        abtus=findViewById(R.id.new_station_abt);
        address=findViewById(R.id.new_station_address);
        cityname=findViewById(R.id.new_station_city);
        contact=findViewById(R.id.new_station_contxt);
        logo=findViewById(R.id.new_station_logo);
        mailid=findViewById(R.id.new_station_mail);
        name=findViewById(R.id.new_station_name);
        speciality=findViewById(R.id.new_station_spl);
        statename=findViewById(R.id.new_station_state);
        // Must run after every findViewById above, because loadData writes into these fields.
        loadData();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckAndFinish();
            }
        });
    }

    /**
     * Returns early when there is no object, so the fields keep whatever the layout gives them.
     */
    private void loadData() {
        if(myObj==null){
            return;
        }
        abtus.setText(myObj.getAbtus());
        address.setText(myObj.getAddress());
        cityname.setText(myObj.getCityname());
        contact.setText(myObj.getContact());
        logo.setText(myObj.getLogo());
        mailid.setText(myObj.getMailid());
        name.setText(myObj.getName());
        speciality.setText(myObj.getSpeciality());
        statename.setText(myObj.getStatename());
    }


    /**
     * Copies every EditText back into myObj, then writes the whole object as the child keyed by
     * its id. setValue replaces whatever was stored there, so fields left blank are saved as empty
     * strings. With no object passed in, a new one is written under a new key.
     */
    private void CheckAndFinish() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("uploading to server, please wait...");
        dialog.show();
        Firebase ref = new Firebase(getString(R.string.firebase_url));
        // push() here only produces a fresh child key; nothing is stored until setValue below.
        if (myObj == null) {
            myObj = new CNGBaseObject();
            myObj.setId(ref.push().getKey());
        }
        myObj.setAbtus(abtus.getText().toString());
        myObj.setAddress(address.getText().toString());
        myObj.setCityname(cityname.getText().toString());
        myObj.setContact(contact.getText().toString());
        myObj.setLogo(logo.getText().toString());
        myObj.setMailid(mailid.getText().toString());
        myObj.setName(name.getText().toString());
        myObj.setSpeciality(speciality.getText().toString());
        myObj.setStatename(statename.getText().toString());
        ref.child(myObj.getId()).setValue(myObj, new Firebase.CompletionListener() {
            @Override
            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                // The dialog closes on success and failure alike. On failure the screen stays open
                // with the typed values, and pressing the button again retries under the same id.
                dialog.dismiss();
                if (firebaseError == null) {
                    finish();
                }
            }
        });
    }

}
