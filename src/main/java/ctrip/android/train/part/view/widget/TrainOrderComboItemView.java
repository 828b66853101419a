/*
 * Shows one selectable combo option: a title, a price, a description, and a row of tag chips built
 * from a comma-separated string. The constructor inflates the layout into this view and caches its
 * children, so every later call relies on those cached fields. The owner fills the row with
 * bindData, then sets the selected label and the bottom line through the two setters. The row sets
 * no click listeners itself: the owner gets the two click areas from the getters and attaches its
 * own.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.base.logical.util.CtripSpannableUtil;
import ctrip.business.handle.PriceType;
import ctrip.foundation.util.StringUtil;

public class TrainOrderComboItemView extends LinearLayout{
	private Context context;
	/**
	 * Returns the whole-row click area, so the owner can attach its selection listener to it.
	 */
	public RelativeLayout getmComboClickView() {
		return comboClickView;
	}

	/**
	 * Returns the introduction area, which can take its own listener apart from the row.
	 */
	public RelativeLayout getmCombointroClickView() {
		return introClickView;
	}

	private RelativeLayout comboClickView;
	/*套餐标题*/
	private TextView comboName;
	/*套餐价格*/
	private TextView comboPrice;
	/*套餐描述*/
	private TextView comboContent;
	/*已选择文字*/
	private TextView selectedText;
	/*套餐介绍*/
	private RelativeLayout introClickView;
	private LinearLayout nameLayout;
	private View itemLine;
	private LinearLayout tagContainer;
	
	public TrainOrderComboItemView(Context context) {
        this(context, null);
    }
	
	public TrainOrderComboItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	/**
	 * Passing true as attachToRoot makes this LinearLayout the parent of the inflated layout, so
	 * initViews can find the children by id. initViews must run before bindData or any setter,
	 * because they all use the cached fields.
	 */
	public TrainOrderComboItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.train_order_combo_item, this, true);
        initViews();
		setEnabled(true);
        setClickable(true);
        setFocusable(true);
	}
	
	/**
	 * false uses GONE, so the label gives up its space. This differs from the INVISIBLE state set
	 * in initViews, which keeps the space.
	 */
	public void setmIsSelected(boolean isSelected){
		selectedText.setVisibility(isSelected?VISIBLE:GONE);
	}
	
	/**
	 * price must be non-null. title and content go straight to the text views, and the tags are
	 * rebuilt on every call.
	 */
	public void bindData(String title, PriceType price, String content, String introMessage, String tagsStr){
		if(context == null)
			return;
		CtripSpannableUtil spanString = new CtripSpannableUtil(context);
		if(spanString == null)
			return;
		comboName.setText(title);
		// A zero or negative price leaves the price blank instead of showing a "￥ 0" amount.
		if(price.priceValue<=0){
			comboPrice.setText("");
		}else{
			// The currency prefix and the display value are styled separately, using the two text
			// appearance ids.
			comboPrice.setText(spanString.getSpannableString("￥ ", price.getPriceValueForDisplay(), 2131428191, 2131428433));
		}
		// With no description, the name block is centred vertically in its RelativeLayout parent.
		// The cast requires that parent to be a RelativeLayout.
		if(StringUtil.emptyOrNull(content)){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)nameLayout.getLayoutParams();
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			nameLayout.setLayoutParams(params);
		}
		comboContent.setText(content);
		addTags(tagsStr);
	}
	
	/**
	 * Removes the old chips first, so calling bindData again does not pile up tags. A null or
	 * empty string hides the container. Otherwise the string is split on commas, so "a,b" gives
	 * two chips; String.split drops trailing empty parts, so "a,b," also gives two.
	 */
	private void addTags(String tagsStr) {
		tagContainer.removeAllViews();
		if(StringUtil.emptyOrNull(tagsStr)){
			tagContainer.setVisibility(GONE);
			return ;
		}
		tagContainer.setVisibility(VISIBLE);
		String[] tags = tagsStr.split(",");
		LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// These values are raw pixels, not dp, so the gap between chips and their padding scale
		// with screen density.
		param.setMargins(10, 0, 0, 0);
		if(tags != null && tags.length > 0){
			for(int index = 0; index < tags.length; ++index){
				TextView tagTV = new TextView(this.getContext());
				tagTV.setTextAppearance(this.getContext(), 2131165715);
				tagTV.setPadding(4, 2, 4, 2);
				tagTV.setIncludeFontPadding(false);
				tagTV.setBackgroundResource(1359085597);
				tagTV.setText(tags[index]);
				tagContainer.addView(tagTV, param);
			}
		}
	}

	private void initViews(){
		CtripSpannableUtil spanString = new CtripSpannableUtil(context);
		if (spanString == null) {
			return;
		}
		comboClickView = (RelativeLayout)this.findViewById(R.id.combo_item_layout);
		comboName = (TextView)this.findViewById(R.id.combo_name);
		comboPrice = (TextView)this.findViewById(R.id.combo_price);
		introClickView = (RelativeLayout)this.findViewById(R.id.combo_introduction);
		nameLayout = (LinearLayout)this.findViewById(R.id.ll_combo_name);
		comboContent = (TextView)this.findViewById(R.id.combo_content);
		selectedText = (TextView)this.findViewById(R.id.combo_is_selected);
		// The label starts INVISIBLE, so its space is reserved before the first setmIsSelected
		// call.
		selectedText.setVisibility(INVISIBLE);
		itemLine = findViewById(R.id.combo_item_line);
		tagContainer = (LinearLayout)this.findViewById(R.id.tag_container);
	}
	
	/**
	 * GONE removes the line's space, which suits the last row in a list.
	 */
	public void setLineVisible(boolean isVisible){
		if(isVisible){
			itemLine.setVisibility(VISIBLE);
		}else
			itemLine.setVisibility(GONE);
	}

}
