/*
 * Lists stations whose type is "Service". It first filters the shared in-memory list from
 * GlobalVariables. Only when that yields nothing does it query Firebase for children with type
 * "Service", rebuild the list from the reply and stop listening. The add button opens
 * AboutusActivity, and addinfo builds a dialog offering to email a request.
 */
package com.melbetor.prvn.cngpumpsforme.uilayer;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbetor.prvn.cngpumpsforme.CNGBaseObject;
import com.melbetor.prvn.cngpumpsforme.CNGDerivedObject;
import com.melbetor.prvn.cngpumpsforme.GlobalVariables;
import com.melbetor.prvn.cngpumpsforme.R;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class StationsActivity extends AppCompatActivity {
    RecyclerView recList;
    TextView empt;
    FloatingActionButton addbtn;
    /**
     * Set only when the Firebase query runs. onDestroy and Refreshdata use it together with
     * valueevent to remove the listener.
     */
    private Firebase ref;
    private ValueEventListener valueevent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stations);
        empt=findViewById(R.id.emptyElementstn);
        addbtn=findViewById(R.id.addStationbtn);
        addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoToAboutUs();
            }
        });
        recList = findViewById(R.id.rv_stn);
        recList.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recList.setLayoutManager(llm);
        // Entries with a null base object or type are skipped, so the equals call cannot fail on
        // them.
        ArrayList<CNGDerivedObject> finallist=new ArrayList<CNGDerivedObject>();
        ArrayList<CNGDerivedObject> sourcelist= GlobalVariables.getInstance().getPumpObjList();
        for (int i = 0; i <sourcelist.size() ; i++) {
            CNGDerivedObject cur=sourcelist.get(i);
            if(cur.getBaseObj()!=null && cur.getBaseObj().getType()!=null && cur.getBaseObj().getType().equals("Service")){
                finallist.add(cur);
            }
        }
        // The remote query is only a fallback. When any cached service station exists, the cached
        // list is shown and Firebase is not queried.
        if(finallist.size()==0){
            Firebase.setAndroidContext(this);
            ref = new Firebase(getString(R.string.firebase_url));
            // Matches children whose "type" value equals "Service". The reply arrives later, so
            // the adapter below starts with the empty list.
            valueevent = ref.orderByChild("type").equalTo("Service").addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    Refreshdata(snapshot);
                }
                @Override
                public void onCancelled(FirebaseError error) {
                    empt.setVisibility(View.VISIBLE);
                }
            });
        }
        LocationObjAdapter ca = new LocationObjAdapter(finallist,this, false);
        recList.setAdapter(ca);

    }

    @Override
    protected void onDestroy() {
        // A query that has not answered yet no longer refers to this screen.
        if (ref != null)
            ref.removeEventListener(valueevent);
        super.onDestroy();
    }

    private void GoToAboutUs() {
        startActivity(new Intent(this,AboutusActivity.class));
    }

    /**
     * Turns each child of the query result into a CNGBaseObject, wraps it, and swaps in a new
     * adapter.
     */
    private void Refreshdata(DataSnapshot snapshot) {

        ArrayList<CNGDerivedObject> finallist=new ArrayList<CNGDerivedObject>();
        for (DataSnapshot postSnapshot: snapshot.getChildren()) {
            CNGBaseObject newPost = postSnapshot.getValue(CNGBaseObject.class);
            // The id is the child key rather than a stored value, so it is set after
            // deserialising.
            newPost.setId(postSnapshot.getKey());
            finallist.add(new CNGDerivedObject(newPost));
        }

        if(finallist.size()==0){
            empt.setVisibility(View.VISIBLE);
        }else{
            empt.setVisibility(View.GONE);
        }
        LocationObjAdapter ca = new LocationObjAdapter(finallist,this, false);
        recList.removeAllViews();
        recList.invalidate();
        recList.setAdapter(ca);
        // Removing the listener after the first reply makes the query one-shot; later server
        // changes do not refresh this list.
        ref.removeEventListener(valueevent);

    }

    /**
     * Shows an explanation with two buttons. "Got it" closes it, and "Mail Now" opens a chooser
     * for an email with a preset recipient, subject and body.
     */
    private void addinfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Since this information should come from CNG service station owners, if you definately want to add your station then write a mail to us stations-team@mail.example .");
        builder.setCancelable(true);
        builder.setPositiveButton("Got it",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.setNegativeButton("Mail Now",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{"stations-team@mail.example"});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Add request for CNG Information");
                        emailIntent.putExtra(Intent.EXTRA_TEXT,"Please callback since I am interested to Add my CNG Service station.");
                        // This second setType replaces "text/plain", so the chooser offers apps
                        // that handle message/rfc822.
                        emailIntent.setType("message/rfc822");
                        try
                        {
                            startActivity(Intent.createChooser(emailIntent, "Send email using..."));
                        }
                        catch (ActivityNotFoundException ex)
                        {
                            // When no app can take the intent, a short toast appears instead of
                            // the chooser; the dialog is cancelled either way.
                            Toast.makeText(StationsActivity.this, "No email clients installed.",Toast.LENGTH_SHORT).show();
                        }
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();

    }
}
