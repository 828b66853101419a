package ctrip.android.train.part.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.train.sender.TrainCloudRobSender;
import ctrip.android.train.sender.cachebean.TrainOrderCacheBean;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;

/**
 * Cloud rob-ticket recommendation (opened by TrainCloudRobTicketEditFragment when the server
 * recommends train types or seat types): shows the recommendation of the rob order bean
 * (mViewData), lets the user tick the recommended trains and seats to add to the accepted ones
 * (otherTrain, otherSeat), and goes on to the rob order form (TrainOrderForSpecialActivity)
 * through the booking check, as the edit screen does without a recommendation.
 */
public class TrainCloudTicketRecommendActivity extends CtripBaseActivityV2 {
    private TrainOrderCacheBean orderCacheBean;
    private final ArrayList<CheckBox> trainBoxes = new ArrayList<CheckBox>();
    private final ArrayList<CheckBox> seatBoxes = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!(mViewData instanceof TrainOrderCacheBean)) {
            finish();
            return;
        }
        orderCacheBean = (TrainOrderCacheBean) mViewData;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        addText(layout, orderCacheBean.smartRecommendTitle, 18);
        addText(layout, orderCacheBean.smartRecommendSubTitle, 14);
        addBoxes(layout, "推荐车次", orderCacheBean.recommendTrainTypeModel, trainBoxes);
        addBoxes(layout, "推荐座席", orderCacheBean.recommendSeatTypeModel, seatBoxes);
        Button next = new Button(this);
        next.setText("下一步");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToBookingPage();
            }
        });
        layout.addView(next);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    private void addText(LinearLayout layout, String text, int size) {
        if (text == null || text.length() == 0) {
            return;
        }
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextSize(size);
        layout.addView(view);
    }

    private void addBoxes(LinearLayout layout, String title, ArrayList<String> names, ArrayList<CheckBox> boxes) {
        if (names == null || names.isEmpty()) {
            return;
        }
        addText(layout, title, 14);
        for (String name : names) {
            CheckBox box = new CheckBox(this);
            box.setText(name);
            box.setChecked(true);
            boxes.add(box);
            layout.addView(box);
        }
    }

    /** The ticked names joined by ",". */
    private static String checked(ArrayList<CheckBox> boxes) {
        StringBuilder names = new StringBuilder();
        for (CheckBox box : boxes) {
            if (box.isChecked()) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(box.getText());
            }
        }
        return names.toString();
    }

    /** names with the ones of added that it lacks, joined by ",". */
    private static String merge(String names, String added) {
        StringBuilder merged = new StringBuilder(names == null ? "" : names);
        for (String name : added.split(",")) {
            if (name.length() > 0 && !("," + merged + ",").contains("," + name + ",")) {
                if (merged.length() > 0) {
                    merged.append(",");
                }
                merged.append(name);
            }
        }
        return merged.toString();
    }

    /**
     * Keeps the ticked recommendation in the bean, adds it to the accepted trains and seats, and
     * runs the booking check to the order form.
     */
    private void goToBookingPage() {
        orderCacheBean.recommendTrain = checked(trainBoxes);
        orderCacheBean.recommendSeat = checked(seatBoxes);
        orderCacheBean.isAcceptRec = orderCacheBean.recommendTrain.length() > 0 || orderCacheBean.recommendSeat.length() > 0;
        orderCacheBean.otherTrain = merge(orderCacheBean.otherTrain, orderCacheBean.recommendTrain);
        orderCacheBean.otherSeat = merge(orderCacheBean.otherSeat, orderCacheBean.recommendSeat);
        SenderResultModel senderModel = TrainCloudRobSender.getInstance().sendTrainGrabTicketBookingDetail(orderCacheBean);
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderModel);
        builder.setJumpFirst(true).setViewData(orderCacheBean).setbIsCancleable(false)
                .setJumpClass(TrainOrderForSpecialActivity.class);
        CtripServerManager.getTargetNow(builder.create(), null, this);
    }
}
