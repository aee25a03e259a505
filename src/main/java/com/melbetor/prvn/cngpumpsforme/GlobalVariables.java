package com.melbetor.prvn.cngpumpsforme;

import android.location.Location;

import java.util.ArrayList;

/**
 * The app's one station list, loaded by the home screen and shared by every screen and the radar service.
 */
public class GlobalVariables {

    private static final GlobalVariables instance = new GlobalVariables();

    private ArrayList<CNGDerivedObject> pumpObjList = new ArrayList<>();

    public static GlobalVariables getInstance() {
        return instance;
    }

    /** The list itself, not a copy: screens sort it in place. */
    public ArrayList<CNGDerivedObject> getPumpObjList() {
        return pumpObjList;
    }

    public void setPumpObjList(ArrayList<CNGDerivedObject> pumpObjList) {
        this.pumpObjList = pumpObjList;
    }

    public int GetListSize() {
        return pumpObjList.size();
    }

    /** Sets every station's distance in km from the location; false, and nothing changed, without one. */
    public boolean updateDistance(Location location) {
        if (location == null) {
            return false;
        }
        float[] metres = new float[1];
        for (CNGDerivedObject obj : pumpObjList) {
            CNGBaseObject base = obj.getBaseObj();
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), base.getLat(), base.getLng(), metres);
            base.setDist(metres[0] / 1000.0);
        }
        return true;
    }
}
