package ctrip.android.train.part.view.delegate;

/**
 * Names of the broadcasts (actions and extras) that pages send to the traffic list
 * (TrainTrafficRvAdapter.AdapterActionReceiver).
 */
public final class ITrainInterActionReceive {

    private static final String PREFIX = "ctrip.android.train.traffic.";

    private ITrainInterActionReceive() {
    }

    /** Turn the traffic pager; extra getViewPageExtra() names the page. */
    public static String getViewPageAction() {
        return PREFIX + "VIEW_PAGE";
    }

    public static String getViewPageExtra() {
        return "viewPageItem";
    }

    /** A list item's state changed. */
    public static String getStateAction() {
        return PREFIX + "STATE";
    }

    /** New subtitle; extra getSubTitleExtra() holds it. */
    public static String getSubTitleAction() {
        return PREFIX + "SUB_TITLE";
    }

    public static String getSubTitleExtra() {
        return "subTitle";
    }

    /** A notice for the list. */
    public static String getNoticeAction() {
        return PREFIX + "NOTICE";
    }

    /** The list's data changed. */
    public static String getUpdateAction() {
        return PREFIX + "UPDATE";
    }
}
