/*
 * Shows one passenger's ticket as a row of text views inflated from a layout, filled by bindData.
 * Any view whose text is empty is hidden. A ticket with status code 5 counts as refunded. bindData
 * stores that in isRefunded before setting any text, so setTextOrHide and addTags grey out text
 * and tags from it. Return and change taps go to the TicketActionListener set by the host. Package
 * taps open a dialog on the fragment given to setmRootFragment.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.business.basic.model.TrainTicketPassengerInfoModel;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class SimplePassengerItemView extends LinearLayout{
	/**
	 * Looked up once in initViews from the inflated layout; bindData and setTextOrHide write into
	 * them.
	 */
	private TextView passengerNameView,ticketTypeView,seatTypeView,seatNoView,statusView,packageView,idCardView;
	private TextView returnButton,changeButton;
	private TextView priceView;
	private TicketActionListener ticketActionListener;
	private LinearLayout tagsContainer;
	protected View divider;
	private Fragment rootFragment;
	/**
	 * True while the last bound ticket has status 5. setTextOrHide and addTags read it, so
	 * bindData must set it before calling them.
	 */
	private boolean isRefunded=false;
	
	
	public void setmRootFragment(Fragment mRootFragment) {
		this.rootFragment = mRootFragment;
	}

	public SimplePassengerItemView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflates with this view as parent and attaches the result, so initViews can find the
		// children directly on this view.
		inflater.inflate(R.layout.train_passenger_simple_item_view, this, true);
		initViews();
	}
	
	public void setTicketActionListener(TicketActionListener ticketActionListener) {
		this.ticketActionListener = ticketActionListener;
	}

	public SimplePassengerItemView(Context context) {
		this(context, null);
	}

	public SimplePassengerItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	protected void initViews() {
		ticketTypeView = (TextView) this.findViewById(R.id.tickettype);
		passengerNameView = (TextView) this.findViewById(R.id.tv_passengername);
		seatNoView = (TextView) this.findViewById(R.id.tv_seeatno);
		seatTypeView =(TextView)this.findViewById(R.id.tv_seattype);
		priceView = (TextView) this.findViewById(R.id.price);
		statusView = (TextView) this.findViewById(R.id.tv_status);
		returnButton = (TextView) this.findViewById(R.id.button_return);
		packageView = (TextView) this.findViewById(R.id.tv_package);
		divider = this.findViewById(R.id.divider);
		tagsContainer = (LinearLayout) this.findViewById(R.id.tags_container);
		changeButton = (TextView) this.findViewById(R.id.button_change);
		idCardView = (TextView) this.findViewById(R.id.tv_idcard);
	}


	/**
	 * A null argument throws on unboxing in the comparison below.
	 */
	public void setDivider(Boolean isVisible) {
		if (isVisible==false) {
			divider.setVisibility(View.GONE);
		}else {
			divider.setVisibility(View.VISIBLE);
		}
	}

	
	/**
	 * info and info.ticketPrice must be non-null. isNewIdCard chooses between showing
	 * oldIdCardNumber as given or the model's card name and number joined by a space.
	 */
	public void bindData(final TrainTicketPassengerInfoModel info,boolean isNewIdCard,String oldIdCardNumber) {
		LogUtil.e(info.toString());
		isRefunded = info.ticketStatus==5?true:false;
		setTextOrHide(passengerNameView, info.passengerName);
		setTextOrHide(seatTypeView, info.seatType);
		setTextOrHide(statusView, info.ticketStatusName);
		setTextOrHide(seatNoView, info.seatNo);
		
		if (isNewIdCard) {
			setTextOrHide(idCardView, oldIdCardNumber);
		}else {
			// If both fields are null this gives "null null", which is not empty, so the view is
			// still shown.
			String idCardMsg = info.iDCardName+" " +info.iDCardNumber;
			setTextOrHide(idCardView, idCardMsg);
		}
		
		
		//价格
		String priceStr = info.ticketPrice.getPriceValueForDisplay();
		// The price is formatted through PubFun from a string resource and two numeric values. For
		// a refunded ticket the text is set again with a different pair, replacing the first.
		if (!StringUtil.emptyOrNull(priceStr)) {
			priceView.setText(PubFun.getShortDateString(getContext(), 
					PubFun.getMyString(getContext(), 2131296340),
					priceStr,1359544384,1359544353));
			
			if (isRefunded) {
				priceView.setText(PubFun.getShortDateString(getContext(),
						PubFun.getMyString(getContext(), 2131296340),
						priceStr,1359544382,1359544383));
			}
		}
		
		
		//退票
		returnButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// info is captured here. A later bindData installs a new listener, so a tap
				// reports the ticket most recently bound.
				if (ticketActionListener!=null) {
					ticketActionListener.onReturnClick(info);
				}
			}
		});
		// Color reflects whether returning is allowed; visibility reflects whether the button
		// shows at all. Both are set on every bind.
		if (info.ticketCanReturn) {
			returnButton.setTextColor(this.getResources().getColor(1359478802));
		}else {
			returnButton.setTextColor(this.getResources().getColor(R.color.gray_1));
		}
		if (info.returnButtonDisplay) {
			returnButton.setVisibility(View.VISIBLE);
		}else {
			returnButton.setVisibility(View.GONE);
		}
		
		
		
		if (info.ticketStatus==5) {
			changeButton.setTextColor(getResources().getColor(R.color.gray_1));
			
		}
		
		// This overrides the grey set just above for status 5.
		if (info.ticketCanChange) {
			changeButton.setTextColor(this.getResources().getColor(1359478802));
		}else {
			changeButton.setTextColor(this.getResources().getColor(R.color.gray_1));
		}
		if (info.changeButtonDisplay) {
			changeButton.setVisibility(View.VISIBLE);
		}else {
			changeButton.setVisibility(View.GONE);
		}
		
		//改签
		changeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (ticketActionListener!=null) {
					ticketActionListener.onChangeClick(info);
				}
			}
		});
		// Runs after the ticketCanChange color, so for status 5 the button ends grey even when
		// ticketCanChange is true.
		if (info.ticketStatus==5) {
			changeButton.setTextColor(getResources().getColor(R.color.gray_1));
		}
		//类型
		if ("成人票".equalsIgnoreCase(info.ticketTypeName)) {
			// The type label shows only when the name is non-empty and not "成人票" (adult ticket),
			// compared ignoring case.
			ticketTypeView.setVisibility(View.GONE);
		}else {
			ticketTypeView.setVisibility(View.VISIBLE);
			if (StringUtil.emptyOrNull(info.ticketTypeName)) {
				ticketTypeView.setVisibility(View.GONE);
			}else {
				setTextOrHide(ticketTypeView, info.ticketTypeName);
				if (isRefunded) {
					// For refunded tickets this replaces the grey already set by setTextOrHide
					// with the color of this resource number.
					ticketTypeView.setTextColor(getResources().getColor(2131558821));
				}
			}
		}
		
		
		
		//套餐
		if (StringUtil.emptyOrNull(info.packageTitle)) {
			packageView.setVisibility(View.GONE);
		}else {
			packageView.setVisibility(View.VISIBLE);
			// packageTitle is parsed as HTML, so markup in it styles the text instead of showing
			// literally.
			packageView.setText(Html.fromHtml(info.packageTitle));
			if (isRefunded) {
				packageView.setTextColor(getResources().getColor(R.color.gray_1));
			}
			packageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tap is logged even without a message. The dialog opens only when
					// packageMessage is non-empty, using the fragment from setmRootFragment.
					CtripActionLogUtil.logCode("c_packageinfo");
					if (!StringUtil.emptyOrNull(info.packageMessage)) {
						TrainDialogUtil.showErrorDialog(rootFragment, info.packageMessage);
					}
				}
			});
			
		}
		
		addTags(info.tags);
	}
	
	
	/**
	 * Empty or null text sets the view to GONE, so it takes no space. Otherwise the view is shown
	 * with the text, and greyed when the ticket is refunded.
	 */
	private void setTextOrHide(TextView textView,String textStr){
		if (StringUtil.emptyOrNull(textStr)) {
			textView.setVisibility(View.GONE);
		}else {
			textView.setVisibility(View.VISIBLE);
			textView.setText(textStr);
			if (isRefunded) {
				textView.setTextColor(getResources().getColor(R.color.gray_1));
			}
		}
	}
	
	//标签
	private void addTags(String tags) {
		if (StringUtil.emptyOrNull(tags)) {
			return;
		}else {
			String separator=",";
			// String.split drops trailing empty parts but keeps leading ones. "A,B," gives two
			// tags, ",A" gives an empty tag then "A", and "," alone gives an empty array, which
			// returns below.
			String[] tagNames = tags.split(separator);
			if (tagNames==null||tagNames.length==0) {
				return;
			}else {
				
				// Values are converted from dp to pixels so tags keep the same size across screen
				// densities.
				int horizontalPadding = DeviceInfoUtil.getPixelFromDip(2f);
				int verticalPadding = DeviceInfoUtil.getPixelFromDip(1f);
				int marginLeft = DeviceInfoUtil.getPixelFromDip(5f);
				// One LayoutParams object is shared by every tag view; each tag gets a 5 dp left
				// gap.
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				lp.setMargins(marginLeft, 0, 0, 0);
				
				for (int j = 0; j < tagNames.length; j++) {
					TextView tagView = new TextView(getContext());
					if (!isRefunded) {
						tagView.setBackgroundResource(R.drawable.bg_schedule_state);
						tagView.setTextColor(getResources().getColor(R.color.gray_2));
					}else {
						tagView.setBackgroundResource(R.drawable.bg_passenger_tag);
						tagView.setTextColor(getResources().getColor(R.color.gray_1));
					}
					
					tagView.setLayoutParams(lp);
					tagView.setGravity(Gravity.CENTER);
					tagView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
					// The unit is sp, the default for setTextSize(float).
					tagView.setTextSize(10);
					tagView.setText(tagNames[j]);
					
					// Tags are appended after whatever the container already holds.
					tagsContainer.addView(tagView);
				}
			}
		}
	}
	
	//操作
	public interface TicketActionListener{
		/**
		 * Receives the model bound in bindData, and only when a listener has been set.
		 */
		void onReturnClick(TrainTicketPassengerInfoModel passenger);
		void onChangeClick(TrainTicketPassengerInfoModel passenger);
	}
}
