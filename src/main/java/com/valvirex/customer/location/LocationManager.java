/*
 * Keeps the device's latest position in a process-wide singleton fed by the system location
 * service. It also offers server-side distance and reverse-geocode requests, plus a list of saved
 * delivery addresses. start begins periodic updates and requestLocation asks for one fix. Both
 * first seed the position from a cached fix if none is held yet, and every callback replaces it
 * through onLocationChanged. Saved addresses are stored as one Gson JSON string under a single
 * preferences key, which is read and rewritten whole.
 */
package com.valvirex.customer.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Pair;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvirex.customer.App;
import com.valvirex.customer.location.model.LocationHolder;
import com.valvirex.customer.net.ApiClient;
import com.valvirex.customer.net.entity.location.Distance;
import com.valvirex.customer.net.entity.location.GeocodeResponse;
import com.valvirex.customer.net.entity.location.SavedPosition;
import com.valvirex.customer.util.Logger;
import com.valvirex.customer.util.PrefsUtil;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 定位：设备位置来自系统定位服务；距离/运费和坐标转地址由服务器计算；送餐地址保存在本地。
 */
public class LocationManager implements LocationListener {
    private static final String KEY_SAVED_POSITIONS = "saved_positions";
    /**
     * Created lazily by the synchronized getInstance and kept for the life of the process.
     */
    private static LocationManager instance;

    /**
     * Replaced on every fix in onLocationChanged. It stays null until the first cached or fresh
     * fix.
     */
    private LocationHolder location;
    private boolean started = false;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * Starts location updates once the location permission is granted. Later calls do nothing.
     */
    public static void start() {
        LocationManager manager = getInstance();
        if (!manager.started) {
            // started only becomes true when at least one provider accepted the request. A call
            // made before the permission was granted leaves it false, and a later call tries
            // again.
            manager.started = manager.requestUpdates(false);
        }
    }

    /**
     * The last known position, or null before the first fix.
     */
    public LocationHolder getLocation() {
        return location;
    }

    /**
     * Asks for one fresh fix; the result replaces the last known position.
     */
    public void requestLocation() {
        requestUpdates(true);
    }

    public Observable<Distance> getDistance(int shopId, String location) {
        // location is passed through unchanged as the query value, and the result is observed on
        // the main thread.
        return ApiClient.getInstance().getApiService().getDistance(shopId, location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<GeocodeResponse> geocode(double lat, double lng) {
        // Coordinates are joined with Java's double-to-string conversion. For example, 1.5 and
        // 103.25 give the query 1.5,103.25.
        return ApiClient.getInstance().getApiService().geocode(lat + "," + lng)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Saved delivery addresses, latest first; null when none were saved.
     */
    public static ArrayList<SavedPosition> getSavedPositions(Context context) {
        String json = PrefsUtil.getString(context, KEY_SAVED_POSITIONS);
        // A null string from preferences is reported as null, not as an empty list.
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<SavedPosition>>() {
        }.getType());
    }

    /**
     * Puts the address first; an earlier entry with the same text and unit is replaced.
     */
    public static void savePosition(String locationText, String unitNo, Pair<Double, Double> latLng,
                                    Context context) {
        ArrayList<SavedPosition> positions = getSavedPositions(context);
        if (positions == null) {
            positions = new ArrayList<>();
        }
        // Walking backward lets remove(i) run without skipping the element that shifts into slot
        // i. Every match is removed, not only the first.
        for (int i = positions.size() - 1; i >= 0; i--) {
            SavedPosition p = positions.get(i);
            // String.valueOf turns null into the text null. A null unit number therefore matches a
            // stored null unit instead of throwing.
            if (String.valueOf(p.getPosition()).equals(String.valueOf(locationText))
                    && String.valueOf(p.getDetailPosition()).equals(String.valueOf(unitNo))) {
                positions.remove(i);
            }
        }
        // latLng must not be null. Its first and second values are passed to SavedPosition in that
        // order.
        positions.add(0, new SavedPosition(locationText, unitNo, latLng.first, latLng.second));
        PrefsUtil.putString(context, KEY_SAVED_POSITIONS, new Gson().toJson(positions));
    }

    private boolean requestUpdates(boolean single) {
        android.location.LocationManager system = (android.location.LocationManager) App.getInstance()
                .getSystemService(Context.LOCATION_SERVICE);
        // No location service means nothing was requested, and start stays unstarted.
        if (system == null) {
            return false;
        }
        boolean requested = false;
        // getProviders(true) lists only enabled providers. With none enabled the loop does nothing
        // and the method returns false.
        for (String provider : system.getProviders(true)) {
            try {
                // Cached fixes are read only while no position is held, so once a position exists
                // they are not consulted again.
                if (location == null) {
                    Location last = system.getLastKnownLocation(provider);
                    if (last != null) {
                        onLocationChanged(last);
                    }
                }
                if (single) {
                    system.requestSingleUpdate(provider, this, null);
                } else {
                    // Periodic updates arrive at most every 60 seconds (60 * 1000 ms) and only
                    // after at least 100 metres of movement.
                    system.requestLocationUpdates(provider, 60 * 1000, 100, this);
                }
                requested = true;
            } catch (SecurityException e) {
                Logger.getInstance().error(e);
            }
        }
        return requested;
    }

    @Override
    public void onLocationChanged(Location fix) {
        // Each fix builds a new LocationHolder, so a holder returned earlier by getLocation keeps
        // its old values.
        location = new LocationHolder(fix.getLatitude(), fix.getLongitude());
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
