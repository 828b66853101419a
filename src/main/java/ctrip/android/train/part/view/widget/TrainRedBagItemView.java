/*
 * A list row for one train coupon. The constructors inflate its layout into this view and look up
 * its text views. setCouponInfo then fills them from a CouponInfoModel and wires the action button
 * to log a click and open the coupon's jump URL.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.business.basic.model.CouponInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.util.TrainViewUtils;
import ctrip.base.logical.util.CtripActionLogUtil;

/**
 * 火车票红包选择列表的item.
 *
 */
public class TrainRedBagItemView extends LinearLayout {

	TextView priceText;
	TextView nameText;
	TextView tagText;
	TextView expireText;
	TextView actionView;
	
	public TrainRedBagItemView(Context context) {
		this(context, null);
	}

	public TrainRedBagItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TrainRedBagItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs);
		// Attached to this view, so createChildViews can find the inflated children with
		// findViewById right after.
		LayoutInflater.from(context).inflate(R.layout.train_destination_item_layout_v2, this, true);
		createChildViews();
	}

	protected void createChildViews() {
		priceText = (TextView) findViewById(R.id.select_city_text);
		nameText = (TextView) findViewById(R.id.close_tip_text);
		tagText = (TextView) findViewById(R.id.ic_title_text);
		expireText = (TextView) findViewById(R.id.ic_text_1);
		actionView = (TextView) findViewById(R.id.ic_text_btn);
		//分隔线使用软件绘制图层
		findViewById(R.id.redbag_pint_line).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
	
	/**
	 * Each call replaces the texts and the click listener, and the new listener keeps the coupon
	 * passed in that call.
	 */
	public void setCouponInfo(final CouponInfoModel couponInfo) {
		TrainViewUtils.fillTextView(nameText, couponInfo.counponName);
		TrainViewUtils.fillTextView(tagText, couponInfo.tag);
		// The expiry date gets the suffix meaning "expires".
		TrainViewUtils.fillTextView(expireText, couponInfo.expireDate + "到期");
		
		priceText.setText(PubFun.getShortDateString(getContext(), PubFun.getSymbolofRMB(getContext()),
				couponInfo.couponPrice.getPriceValueForDisplay(), com.ctrip.train.main.R.string.lbl_Symbols, com.ctrip.train.main.R.string.lbl_train_Coupon));
		
		actionView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs the click before leaving for the coupon's URL.
				CtripActionLogUtil.logCode("c_coupon_item");
				PubFun.jumpByUrl(couponInfo.jumpUrl);
			}
		});
	}
}
