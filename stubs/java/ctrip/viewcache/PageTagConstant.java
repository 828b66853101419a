package ctrip.viewcache;

/**
 * Stand-in for the host app's page-to-page tags: which hand-over a cache bean's saveViewData makes.
 */
public class PageTagConstant {
    public static final String fromTrainListToOrder = "fromTrainListToOrder";
    public static final String fromTrainBookToTrainOrder = "fromTrainBookToTrainOrder";
    public static final String fromTrainInquireToList = "fromTrainInquireToList";
    public static final String fromTrainOrderDetailToOrderResult = "fromTrainOrderDetailToOrderResult";
    public static final String fromTrainOrderToResult = "fromTrainOrderToResult";
}
