// Stand-in for the Baidu location SDK's fix record (a location device's library, not rebuilt
// here): a plain holder of the values the stand-in LocationClient copies from an Android fix.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;

    private int locType;
    private double latitude;
    private double longitude;
    private double altitude;
    private float speed; // km/h
    private float radius; // accuracy in metres
    private float direction; // bearing in degrees
    private String time; // "yyyy-MM-dd HH:mm:ss"

    public BDLocation() {
    }

    public int getLocType() { return locType; }
    public void setLocType(int locType) { this.locType = locType; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
    public float getSpeed() { return speed; }
    public void setSpeed(float speed) { this.speed = speed; }
    public float getRadius() { return radius; }
    public void setRadius(float radius) { this.radius = radius; }
    public float getDirection() { return direction; }
    public void setDirection(float direction) { this.direction = direction; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
}
