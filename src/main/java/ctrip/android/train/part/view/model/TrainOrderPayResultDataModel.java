package ctrip.android.train.part.view.model;

import java.io.Serializable;

/**
 * The result that the payment hands back for an order: the order id, its external and bill
 * numbers, business type, main amount, the pay type chosen, whether it needs delivery, the
 * foreign card fee, the gift card and wallet amounts used, and whether it was paid in real time.
 */
public class TrainOrderPayResultDataModel implements Serializable {
    public long order_id = 0;
    public String order_external_no = "";
    public String order_bill_no = "";
    public int order_businesstype = 0;
    public int order_main_amount = 0;
    public int select_pay_type = 0;
    public int is_need_delivery = 0;
    public int foreign_card_fee = 0;
    public int amount_giftcard = 0;
    public int amount_wallet = 0;
    public int is_realtimepay = 0;
}
