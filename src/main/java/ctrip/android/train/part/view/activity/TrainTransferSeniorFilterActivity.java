package ctrip.android.train.part.view.activity;

/**
 * Filter page of the transfer plans of the traffic list: the transfer cities, or the time slots,
 * stations and kinds of transfer handed in (the "train_transfer_senior_*" extras) are shown with
 * check boxes; confirming gives them back, with the choice, under the same keys.
 */
public class TrainTransferSeniorFilterActivity extends TrainTrafficSeniorFilterActivity {

    @Override
    protected String[][] listKeys() {
        return new String[][]{
                {"train_transfer_senior_transfercity", "中转城市"},
                {"train_transfer_senior_departtime", "出发时段"},
                {"train_transfer_senior_arrivetime", "到达时段"},
                {"train_transfer_senior_transfertime", "中转时长"},
                {"train_transfer_senior_departstation", "出发车站"},
                {"train_transfer_senior_arrivestation", "到达车站"}};
    }

    @Override
    protected String[][] flagKeys() {
        return new String[][]{
                {"train_transfer_senior_trainonly", "只看火车中转"},
                {"train_transfer_senior_flightonly", "只看飞机中转"},
                {"train_transfer_senior_samestation", "只看同站换乘"}};
    }
}
