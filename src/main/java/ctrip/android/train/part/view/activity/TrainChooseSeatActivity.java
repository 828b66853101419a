/*
 * Hosts the seat-selection fragment, passing it the launching intent's extras, and plays a custom
 * transition when the screen closes.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainChooseSeatFragment;

//选座
public class TrainChooseSeatActivity extends CtripBaseActivityV2 {
    private TrainChooseSeatFragment chooseSeatFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // An intent with no extras gets an empty Bundle, so the fragment receives a non-null
        // bundle whenever an intent exists.
        Bundle ext = null;
        if (intent != null) {
            ext = intent.getExtras();
            if (ext == null)
                ext = new Bundle();
        }
        chooseSeatFragment = TrainChooseSeatFragment.getInstance(ext);
        if (getSupportFragmentManager() != null) {
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), chooseSeatFragment, "TrainChooseSeatFragment");
        }
    }


    @Override
    public void finish() {
        // overridePendingTransition has to be called right after finish() for the exit animation
        // to apply. Here setSpaceLayoutColor runs in between, and only when the fragment was
        // created.
        super.finish();
        if (chooseSeatFragment != null) {
            chooseSeatFragment.setSpaceLayoutColor();
        }
        overridePendingTransition(2130968644, 2130968643);
    }


}
