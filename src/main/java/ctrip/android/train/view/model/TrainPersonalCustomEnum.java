package ctrip.android.train.view.model;

/**
 * The kinds of personal custom order ("私人订制"). Each kind carries the texts that the inquiry
 * and order pages show for it: the page title, the ticket type bought, the rule of the kind and
 * the label of its "accept other tickets" switch.
 */
public enum TrainPersonalCustomEnum {
    Classics("经典订制", "车次座席", "可同时指定多个车次和座席", "无票时接受其他车次"),
    DownSeat("只要下铺", "下铺", "买不到下铺不出票", "没有下铺时接受其他铺位"),
    UpSeat("只要上铺", "上铺", "买不到上铺不出票", "没有上铺时接受其他铺位"),
    MiddleSeat("只要中铺", "中铺", "买不到中铺不出票", "没有中铺时接受其他铺位"),
    WindowSeat("只要靠窗", "靠窗座位", "买不到靠窗座位不出票", "没有靠窗座位时接受其他座位"),
    ConnectSeat("连座出行", "连座", "同行乘客座位不相连不出票", "不能连座时接受分开的座位"),
    GDSeat("高铁选座", "指定座位", "按所选座位号出票", "没有所选座位时接受其他座位");

    /** Page title of the kind. */
    public final String title;
    /** The ticket type that the kind buys. */
    public final String type;
    /** The rule of the kind. */
    public final String subTitle;
    /** Label of the switch that accepts other tickets. */
    public final String defaultHintSubTitle;

    TrainPersonalCustomEnum(String title, String type, String subTitle, String defaultHintSubTitle) {
        this.title = title;
        this.type = type;
        this.subTitle = subTitle;
        this.defaultHintSubTitle = defaultHintSubTitle;
    }
}
