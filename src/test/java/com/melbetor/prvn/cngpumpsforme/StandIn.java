package com.melbetor.prvn.cngpumpsforme;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.firebase.client.Firebase;
import com.melbetor.prvn.cngpumpsforme.uilayer.NewMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Test helpers: the database stand-in's REST side, waiting on Firebase callbacks, the home screen. */
public final class StandIn {

    /** The stand-in's REST address of the app's database node. */
    static String node() {
        return RuntimeEnvironment.getApplication().getString(R.string.firebase_url);
    }

    static String request(String method, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(node() + path + ".json").openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            return body.toString(StandardCharsets.UTF_8);
        }
    }

    /**
     * Puts the sample stations back on the stand-in. Once the app has run in this JVM its client caches
     * /cngobj, so the reset then goes through that client, and cache and server agree.
     */
    public static void reset() throws Exception {
        String sample = new String(Files.readAllBytes(Paths.get("stubs/cngobj.json")), StandardCharsets.UTF_8);
        if (!Firebase.getDefaultConfig().isPersistenceEnabled()) {
            request("PUT", "", sample);
            return;
        }
        boolean[] done = {false};
        new Firebase(node()).setValue(new ObjectMapper().readValue(sample, Map.class), (error, ref) -> done[0] = true);
        waitFor(() -> done[0]);
    }

    public static String get(String path) throws Exception {
        return request("GET", path, null);
    }

    public static void put(String path, String json) throws Exception {
        request("PUT", path, json);
    }

    /** Runs the main looper, where Firebase posts its callbacks, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    public static void grantLocation() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Launches the home screen as the host does, with location granted, and lets the first load arrive. */
    public static ActivityController<NewMainActivity> launch(Intent intent) throws InterruptedException {
        grantLocation();
        // The count shows a list loaded earlier in this JVM at once; the load replaces the list itself.
        List<CNGDerivedObject> before = GlobalVariables.getInstance().getPumpObjList();
        ActivityController<NewMainActivity> home = Robolectric.buildActivity(NewMainActivity.class, intent).setup();
        waitFor(() -> GlobalVariables.getInstance().getPumpObjList() != before);
        return home;
    }

    public static NewMainActivity home(Intent intent) throws InterruptedException {
        return launch(intent).get();
    }

    public static NewMainActivity home() throws InterruptedException {
        return home(null);
    }

    /** Clicks a view and returns the activity that it started, created and resumed. */
    public static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("started " + next, next != null && next.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** A fix from now at the sample data's centre. */
    public static Location fix() {
        Location location = new Location("gps");
        location.setLatitude(12.9716);
        location.setLongitude(77.5946);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Each row of the list, bound as the list shows it: its root view. */
    public static List<View> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder((ViewGroup) list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(holder.itemView);
        }
        return rows;
    }

    /** The name (or header) each row shows. */
    public static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            TextView name = row.findViewById(R.id.tvpumpname);
            names.add((name != null ? name : (TextView) row.findViewById(R.id.tvpumpheader)).getText().toString());
        }
        return names;
    }

    private StandIn() {
    }
}
