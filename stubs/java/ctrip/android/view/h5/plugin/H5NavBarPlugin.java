package ctrip.android.view.h5.plugin;

/**
 * Stand-in for the host app's H5 navigation bar plugin: only its menu item model is used here.
 */
public class H5NavBarPlugin {
    /** One menu item: its icon, its title and the tag reported when it is picked. */
    public class NavBarItem {
        public int imageResId;
        public String title;
        public String tagName;
    }
}
