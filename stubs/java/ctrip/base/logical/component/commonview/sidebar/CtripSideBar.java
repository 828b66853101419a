package ctrip.base.logical.component.commonview.sidebar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;

import ctrip.android.view.h5.plugin.H5NavBarPlugin;

/**
 * Stand-in for the host app's side menu: a dialog listing the items' titles; picking one reports
 * its tag.
 */
public class CtripSideBar {
    public interface SideItemClickEvent {
        void navigateTo(String tagName);
    }

    public static void loadCtripSideBar(final ArrayList<H5NavBarPlugin.NavBarItem> items, Activity activity,
            final SideItemClickEvent event) {
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        new AlertDialog.Builder(activity).setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                event.navigateTo(items.get(which).tagName);
            }
        }).show();
    }
}
