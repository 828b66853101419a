/*
 * Hosts the train order detail screen as a single fragment and routes back presses and returned
 * activity results to it. Back presses are tried in order: a visible return-ticket success
 * fragment is dismissed and the detail refreshes, then an open price detail is closed, then the
 * fragment's pay-tips and pay-page checks may consume the key, then the finish-go-home check sends
 * the user to the inquiry screen; otherwise default handling runs. On finish, a positive
 * cancelOrderId is returned to the caller. The fragment's timer is cancelled before the activity
 * is destroyed.
 */
package ctrip.android.train.part.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.train.part.view.fragment.TrainOrderDetailFragment;
import ctrip.android.train.part.view.fragment.TrainOrderReturnTicketSuccessFragment;
import ctrip.android.train.view.activity.TrainInquireActivity;

import java.util.Calendar;

public class TrainOrderDetailActivity extends CtripBaseActivityV2 {
  /**
   * Kept from onCreate so back handling, the refresh after the success page closes, and onDestroy
   * can reach the fragment without a tag lookup.
   */
  TrainOrderDetailFragment orderDetailFragment;
  /**
   * 点击取消订单,该变量表示该次订单的Id
   */
  private long cancelOrderId = -1;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment factory receives the saved-state bundle, not the intent extras.
    orderDetailFragment = TrainOrderDetailFragment.newInstance(savedInstanceState);
    if (getSupportFragmentManager() != null) {
      CtripFragmentExchangeController.initFragment(getSupportFragmentManager(), orderDetailFragment,
          orderDetailFragment.getTagName());
    }
  }

  @Override
  public void finish() {
    // -1 means no cancelled order, so only a positive id is sent back as the cancel_order_id extra
    // with RESULT_OK; otherwise no result is set here.
    if (cancelOrderId > 0) {
      //如果是从订单取消成功
      Intent intent = new Intent();
      intent.putExtra("cancel_order_id", cancelOrderId);
      setResult(RESULT_OK, intent);
    }

    super.finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    FragmentManager fm = this.getSupportFragmentManager();
    if (KeyEvent.KEYCODE_BACK == keyCode && fm != null) {
      // The fragment is found by its class simple name used as a tag, and the instanceof check
      // makes the cast below valid.
      Fragment f = fm.findFragmentByTag(TrainOrderReturnTicketSuccessFragment.class.getSimpleName());
      if (f != null && f.isVisible() && f instanceof TrainOrderReturnTicketSuccessFragment) {
        ((TrainOrderReturnTicketSuccessFragment) f).dismissSelf();
        if (orderDetailFragment != null) {
          // Starts the header refresh on the detail view once the success page is gone.
          orderDetailFragment.mRefreshView.headerRefreshing();
        }
        return true;
      }
    }

    //价格明细展示时点击返回，关闭明细
    if (KeyEvent.KEYCODE_BACK == keyCode && orderDetailFragment != null && orderDetailFragment.isVisible() && orderDetailFragment.isPriceDetailShow()) {
      orderDetailFragment.closePriceDetailView();
      return true;
    } else if (KeyEvent.KEYCODE_BACK == keyCode && orderDetailFragment.isNeedShowPayTips()) {
        return true;
    } else if (KeyEvent.KEYCODE_BACK == keyCode && orderDetailFragment.isNeedShutPayPage()) {
        return true;
    } else if (KeyEvent.KEYCODE_BACK == keyCode && orderDetailFragment.isFinishGoHome()) {
        goToInquireActivity();
        return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }

  }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing inquiry screen in the task
     * instead of stacking a new copy, and finish() then closes this screen as well.
     */
    private void goToInquireActivity() {
        Intent inquireIntent = new Intent(this, TrainInquireActivity.class);
        inquireIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(inquireIntent);
        finish();
    }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // Only successful results are routed, and both request codes reach the detail fragment through
    // its class simple name tag.
    if (resultCode == RESULT_OK) {
      if (requestCode == 16385 && getSupportFragmentManager() != null) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TrainOrderDetailFragment.class
            .getSimpleName());
        if (fragment != null && fragment instanceof TrainOrderDetailFragment) {
          ((TrainOrderDetailFragment) fragment).getLoginback();
        }
      }

      if (requestCode == 12292 && getSupportFragmentManager() != null) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TrainOrderDetailFragment.class
            .getSimpleName());
        if (fragment != null && fragment instanceof TrainOrderDetailFragment) {
          // The chosen date arrives as a serialized Calendar under key_calendar_single_date, and a
          // null value is not passed on.
          Calendar mCalender = (Calendar) data.getSerializableExtra("key_calendar_single_date");
          if( mCalender != null ) {
            ((TrainOrderDetailFragment) fragment).getCalanderBack(mCalender);
          }
        }
      }
    }
  }

  @Override
  protected void onDestroy() {
    // The timer is cancelled before super.onDestroy so it stops together with the screen.
    if(orderDetailFragment !=null){
      orderDetailFragment.cancelTimer();
    }
    super.onDestroy();
  }
}
