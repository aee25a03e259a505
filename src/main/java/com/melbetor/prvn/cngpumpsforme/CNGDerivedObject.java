package com.melbetor.prvn.cngpumpsforme;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A station as the screens list it: the stored CNGBaseObject plus what is worked out from it.
 */
public class CNGDerivedObject implements Serializable {

    public enum SortParameter { DIST_ASCENDING, RATE_DESCENDING }

    private final CNGBaseObject baseObj;

    public CNGDerivedObject(CNGBaseObject baseObj) {
        this.baseObj = baseObj;
    }

    public CNGBaseObject getBaseObj() {
        return baseObj;
    }

    /** The average of all wait and crowd stars (1-5) as 0-100; 0 while nobody has rated. */
    public int getRating() {
        if (baseObj == null || baseObj.getTotaluser() <= 0) {
            return 0;
        }
        double stars = (baseObj.getWaitrating() + baseObj.getCrowdrating()) / (2.0 * baseObj.getTotaluser());
        return (int) Math.round(stars * 20);
    }

    public static Comparator<CNGDerivedObject> getComparator(SortParameter parameter) {
        if (parameter == SortParameter.RATE_DESCENDING) {
            return (a, b) -> Integer.compare(b.getRating(), a.getRating());
        }
        return (a, b) -> Double.compare(a.getBaseObj().getDist(), b.getBaseObj().getDist());
    }
}
