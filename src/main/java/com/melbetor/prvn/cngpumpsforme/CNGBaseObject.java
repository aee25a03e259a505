package com.melbetor.prvn.cngpumpsforme;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * One station as stored under /cngobj/&lt;id&gt; (read and written by the Firebase client's bean mapping),
 * or a list header when made with a name alone.
 */
public class CNGBaseObject implements Serializable {

    private String id;
    private String name;
    private String type;
    private String address;
    private String cityname;
    private String statename;
    private String contact;
    private String mailid;
    private String speciality;
    private String abtus;
    private String logo;
    private double lat;
    private double lng;
    /** How many users rated, and the sums of their wait and crowd stars (1-5 each). */
    private long totaluser;
    private double waitrating;
    private double crowdrating;
    /** Distance in km from the last location given to GlobalVariables.updateDistance; not stored. */
    private double dist;

    public CNGBaseObject() {
    }

    /** A header row of a station list, showing the given name. */
    public CNGBaseObject(String name) {
        this.name = name;
        this.type = "Header";
    }

    /**
     * Starts turn-by-turn navigation to the station and remembers it as the last used item, which the
     * home screen's "last used" card opens again.
     */
    public void Navigate(Context context) {
        String uri = "google.navigation:q=" + lat + "," + lng;
        context.getSharedPreferences("agogcngAppsettings", Context.MODE_PRIVATE).edit()
                .putString("lastuseditem", uri).apply();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getCityname() { return cityname; }
    public void setCityname(String cityname) { this.cityname = cityname; }
    public String getStatename() { return statename; }
    public void setStatename(String statename) { this.statename = statename; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public String getMailid() { return mailid; }
    public void setMailid(String mailid) { this.mailid = mailid; }
    public String getSpeciality() { return speciality; }
    public void setSpeciality(String speciality) { this.speciality = speciality; }
    public String getAbtus() { return abtus; }
    public void setAbtus(String abtus) { this.abtus = abtus; }
    public String getLogo() { return logo; }
    public void setLogo(String logo) { this.logo = logo; }
    public double getLat() { return lat; }
    public void setLat(double lat) { this.lat = lat; }
    public double getLng() { return lng; }
    public void setLng(double lng) { this.lng = lng; }
    public long getTotaluser() { return totaluser; }
    public void setTotaluser(long totaluser) { this.totaluser = totaluser; }
    public double getWaitrating() { return waitrating; }
    public void setWaitrating(double waitrating) { this.waitrating = waitrating; }
    public double getCrowdrating() { return crowdrating; }
    public void setCrowdrating(double crowdrating) { this.crowdrating = crowdrating; }
    @JsonIgnore
    public double getDist() { return dist; }
    @JsonIgnore
    public void setDist(double dist) { this.dist = dist; }
}
