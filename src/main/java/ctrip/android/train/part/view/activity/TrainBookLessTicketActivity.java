/*
 * Hosts the supplementary booking fragment, handing it a listener and booking cache taken from
 * static fields, and passes a successful return from the fragment's own request back to it.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.listener.TrainBookLessTicketListener;
import ctrip.android.train.part.view.fragment.TrainBookLessTicketFragment;
import ctrip.android.train.sender.cachebean.TrainBookCacheBean;

/**
 * 补订
 */
public class TrainBookLessTicketActivity extends CtripBaseActivityV2{
	/**
	 * Both statics must be assigned before this activity starts, because onCreate reads them once
	 * and passes them to the new fragment; nothing here clears them afterwards.
	 */
	public static TrainBookLessTicketListener lessTicketListener;
    public static TrainBookCacheBean trainBookCacheBean = null;
    
    private TrainBookLessTicketFragment ticketFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The fragment is kept in a field so onActivityResult can reach the same instance later.
    	ticketFragment = TrainBookLessTicketFragment.newInstance(savedInstanceState);
    	ticketFragment.setTrainBookLessTicketListener(lessTicketListener, trainBookCacheBean);
        if (getSupportFragmentManager() != null) {
        	CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), ticketFragment, ticketFragment.getTagName());
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
    		Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only an OK result for the fragment's REQUEST_CODE triggers goBackRobClick; every other
    	// result goes only to the base class.
    	if (resultCode == RESULT_OK && requestCode == TrainBookLessTicketFragment.REQUEST_CODE) {
			if (ticketFragment != null) {
				ticketFragment.goBackRobClick();
			}
		}
    }
}
