package ctrip.android.activity;

import java.util.ArrayList;

/**
 * Stand-in for the host app's Activity that keeps the tags of the dialogs shown over it
 * (CtripDialogManager adds them), newest last, so that back can close the top one.
 */
public class CtripServerActivity extends CtripBaseActivityV2 {
    public ArrayList<String> dialogFragmentTags = new ArrayList<String>();
}
