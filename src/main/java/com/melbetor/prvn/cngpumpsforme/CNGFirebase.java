package com.melbetor.prvn.cngpumpsforme;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.MutableData;
import com.firebase.client.Transaction;

/**
 * Writes to the stations in the database at the given URL (the /cngobj node).
 */
public class CNGFirebase {

    private final Firebase ref;
    /** The station kept in sync while a rating goes up. */
    private Firebase synced;

    public CNGFirebase(String url) {
        ref = new Firebase(url);
    }

    /**
     * Adds one user and the two ratings to the station in one transaction, so raters at the same time
     * all count.
     */
    public void uploadRating(final double waitRating, final double crowdRating, String id) {
        synced = ref.child(id);
        synced.keepSynced(true);
        synced.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData station) {
                // Null until the station's data is known: the server then answers with it and the
                // transaction runs again.
                if (station.getValue() == null) {
                    return Transaction.success(station);
                }
                station.child("totaluser").setValue((long) number(station.child("totaluser")) + 1);
                station.child("waitrating").setValue(number(station.child("waitrating")) + waitRating);
                station.child("crowdrating").setValue(number(station.child("crowdrating")) + crowdRating);
                return Transaction.success(station);
            }

            @Override
            public void onComplete(FirebaseError error, boolean committed, DataSnapshot snapshot) {
            }
        });
    }

    /** Stops keeping the station in sync; a transaction already started still completes. */
    public void removeSub() {
        if (synced != null) {
            synced.keepSynced(false);
        }
    }

    private static double number(MutableData data) {
        Object value = data.getValue();
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }
}
