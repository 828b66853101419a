/*
 * Shows the screen a user sees after a ticket refund has finished. onCreateView sets the page code
 * and inflates the layout. It wires the title bar so its button opens the side menu. When the
 * config dictionary holds a non-empty refund note, that note replaces the message text as rendered
 * HTML. A continue button is given a handler that logs a code and opens the train inquiry screen,
 * then the button is hidden.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ctrip.android.train.part.R;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.activity.TrainInquireActivity;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.base.logical.component.widget.CtripTextView;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;

public class TrainOrderReturnTicketSuccessFragment extends TrainServiceFragment {

    public static final String TAG = "TrainOrderReturnTicketSuccessFragment";
    public Fragment mRootFragment = null;

    public void setmRootFragment(Fragment fragment)
    {
        mRootFragment = fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "trainOrderReturnSuccess";
        View rootview = inflater.inflate(R.layout.train_fragment_zwqp_order_return_ticket_success_layout, null);

        CtripTitleView titleView = (CtripTitleView) rootview.findViewById(R.id.ctrip_inland_flight_title);
        titleView.setOnTitleClickListener(titleClickListener);
        // The note is looked up under the train note category with the refund-done key; when it
        // comes back null or empty, the layout's own message text is left in place.
        String returnTicketDoneMessage = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "refund.done");
        if (!StringUtil.emptyOrNull(returnTicketDoneMessage)) {

            CtripTextView messageTextView = (CtripTextView) rootview.findViewById(R.id.message_txt);
            // Html.fromHtml renders any markup in the configured note, so the stored value may
            // carry formatting tags.
            messageTextView.setText(Html.fromHtml(returnTicketDoneMessage));
        }

        Button continueReturnTicketButton = (Button) rootview.findViewById(R.id.return_continue_button);
        continueReturnTicketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_buy_ticket");
                navigateToInquire();
            }
        });
        // The button is hidden right after its listener is set, so the listener stays attached but
        // cannot be tapped while the button is gone.
        continueReturnTicketButton.setVisibility(View.GONE);
        return rootview;
    }

    /**
     * Starts the inquiry activity with IS_FROM_ORDER_RESULT set to true; the current activity is
     * not finished here and stays on the back stack.
     */
    private void navigateToInquire() {
        Intent intent = new Intent(this.getActivity(), TrainInquireActivity.class);
        Bundle trainBundle = new Bundle();
        trainBundle.putBoolean("IS_FROM_ORDER_RESULT", true);
        intent.putExtras(trainBundle);
        startActivity(intent);
    }

    /**
     * Only the title bar's button reacts, opening the side menu; taps on the title and the logo
     * are ignored.
     */
    private CtripTitleView.OnTitleClickListener titleClickListener = new CtripTitleView.OnTitleClickListener() {

        @Override
        public void onTitleClick(View v) {
        }

        @Override
        public void onLogoClick(View v) {
        }

        @Override
        public void onButtonClick(View v) {
            showSideMenuBar();
        }
    };
}
