package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Stand-in for the Baidu search SDK (native, not served). It searches the places in
 * {@link #places}, which start as the table stubs/data/standin/pois.json (class path resource
 * {@code standin/pois.json}): those in the option's city whose name contains the keyword, ten a
 * page. The answer reaches the listener on the main thread.
 */
public class PoiSearch {
    private static final int PAGE_SIZE = 10;

    /** The places this search knows (the host or a test may add more). */
    public static final ArrayList<PoiInfo> places = readPlaces();

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchInCity(PoiCitySearchOption option) {
        ArrayList<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo place : places) {
            if (place.city != null && place.city.equals(option.city) && option.keyword != null
                    && place.name.contains(option.keyword)) {
                found.add(place);
            }
        }
        int from = Math.min(found.size(), option.pageNum * PAGE_SIZE);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(
                found.subList(from, Math.min(found.size(), from + PAGE_SIZE))));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    /** No answer reaches the listener after this. */
    public void destroy() {
        listener = null;
    }

    /** The places of the table. */
    private static ArrayList<PoiInfo> readPlaces() {
        ArrayList<PoiInfo> list = new ArrayList<PoiInfo>();
        try {
            InputStream in = PoiSearch.class.getClassLoader().getResourceAsStream("standin/pois.json");
            if (in == null) {
                in = new FileInputStream(new File("stubs/data/standin/pois.json"));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            JSONArray pois = new JSONObject(new String(out.toByteArray(), "UTF-8")).getJSONArray("pois");
            for (int i = 0; i < pois.length(); i++) {
                JSONObject poi = pois.getJSONObject(i);
                PoiInfo info = new PoiInfo();
                info.name = poi.getString("name");
                info.address = poi.optString("address");
                info.city = poi.getString("city");
                info.location = new LatLng(poi.getDouble("lat"), poi.getDouble("lng"));
                list.add(info);
            }
        } catch (Exception e) {
            throw new IllegalStateException("standin/pois.json cannot be read", e);
        }
        return list;
    }
}
