/*
 * Shows a prompt asking the user to rate the app. Tapping yes opens the app's page in a market app
 * and closes the prompt, tapping no just closes it, and a tap anywhere else on the root view
 * closes it too. Button taps are logged with their own click codes and ignored on a quick double
 * tap or while no activity is available.
 */
package ctrip.android.train.part.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.train.part.R;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.util.CtripActionLogUtil;

public class TrainGoodCommentFragment extends TrainServiceFragment implements View.OnClickListener{
    public static final String TAG = "TrainGoodCommentFragment";

    public static TrainGoodCommentFragment newInstance(Bundle bundle) {
        TrainGoodCommentFragment fragment = new TrainGoodCommentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = null;
        rootView = inflater.inflate(R.layout.train_good_comment_layout, null);
        rootView.findViewById(R.id.yes).setOnClickListener(this);
        rootView.findViewById(R.id.no).setOnClickListener(this);
        // A tap outside both buttons reaches the root view and closes the prompt without logging.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSelf();
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (CheckDoubleClick.isFastDoubleClick()){
            return;
        }
        // The yes branch needs the activity for its package name, so nothing runs without one.
        if(!checkActivity())
            return;
        if (v.getId() == R.id.yes) {
            CtripActionLogUtil.logCode("c_com_yes");
            // The market URI holds this app's package name, so the store opens on this app's own
            // page.
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK starts the market screen in its own task.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                // No installed app handles the market scheme; the prompt is still closed below.
            }
            // Runs after the try block, so the prompt closes whether or not the market screen
            // opened.
            dismissSelf();
        }
        else if (v.getId() == R.id.no) {
            CtripActionLogUtil.logCode("c_com_no");
            dismissSelf();
        }
    }

}
