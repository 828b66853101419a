package ctrip.android.train.part.view.activity;

/**
 * The cloud rob-ticket order form (opened by TrainCloudRobTicketEditFragment with a rob order
 * bean): the same screen as TrainOrderForOtherActivity, which hosts TrainOrderForRobFragment for
 * a bean with isRobTicket.
 */
public class TrainOrderForSpecialActivity extends TrainOrderForOtherActivity {
}
