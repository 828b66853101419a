/*
 * Shows an explanation fragment built from the launching intent's extras; it has no result or key
 * handling.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainCommonExplainFragment;

public class TrainCommonExplainActivity extends CtripBaseActivityV2 {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent nowIntent = getIntent();
        // When the intent carries no extras, an empty Bundle is passed instead, so the fragment
        // gets a bundle whenever an intent exists.
        Bundle ext = null;
        if (nowIntent != null) {
            ext = nowIntent.getExtras();
            if (ext == null) {
                ext = new Bundle();
            }
        }
        TrainCommonExplainFragment trainCommonExplainFragment = TrainCommonExplainFragment.newInstance(ext);
        // Registered under the fixed tag "TrainCommonExplainFragment".
        if (getSupportFragmentManager() != null)
            CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), trainCommonExplainFragment, "TrainCommonExplainFragment");
    }
}
