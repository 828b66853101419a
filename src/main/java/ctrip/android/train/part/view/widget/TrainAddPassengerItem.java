package ctrip.android.train.part.view.widget;

import android.content.Context;

import ctrip.android.train.view.model.TrainPassengerViewModel;

/**
 * Row of a chosen passenger on the ticket monitor page; a child row shows the adult's document.
 */
public class TrainAddPassengerItem extends PassengerItemView {

    public TrainAddPassengerItem(Context context) {
        super(context);
    }

    /**
     * Shows a child passenger, who travels on the document of adult.
     */
    public void setText(TrainPassengerViewModel child, TrainPassengerViewModel adult) {
        setChildPassenger(child, adult);
    }
}
