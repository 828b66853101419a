package com.baidu.mapapi.map;

import android.view.View;

/**
 * Stand-in for the Baidu map SDK (native, not served): an icon for the map, made from a view or
 * a drawable resource, which it keeps.
 */
public class BitmapDescriptor {
    private final View view;
    private final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }

    /** The view the icon was made from (null for a resource icon). */
    public View getView() {
        return view;
    }

    /** The drawable resource the icon was made from (0 for a view icon). */
    public int getResourceId() {
        return resourceId;
    }
}
