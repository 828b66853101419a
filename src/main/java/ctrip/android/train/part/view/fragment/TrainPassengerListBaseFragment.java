/*
 * Shows a list of train passengers that the user can tick and untick, then hands the ticked ones
 * back to the calling activity as its result. onCreateView inflates the layout, wires the title
 * buttons and the add entries, and schedules a delayed background dim. onViewCreated replaces the
 * selection state with the fragment arguments. PassengerAdapter draws each entry of
 * allCurrentPersonModel, checking it against selectPersonList and cannotSelectPersonList. A row
 * tap goes through personClick and selectPerson, which toggles the selection and redraws the list,
 * while confirm checks the selection and returns it with RESULT_OK.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainPassengerUtil;
import ctrip.android.view.svg.SVGImageView;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Subclasses must implement goToPersonEditView for the add and edit paths, and may override
 * getAdapter to supply a different adapter.
 */
public abstract class TrainPassengerListBaseFragment extends
		TrainServiceFragment implements View.OnClickListener {

	protected Context context;

	protected TextView passager_name;
	protected TextView card_type;
	protected TextView card_number;

	protected RelativeLayout no_person_alert;//暂无常用及代购的乘客提示
	/**
	 * Entries are matched by passengerID, and each newly ticked passenger is inserted at index 0,
	 * so the list runs from newest to oldest selection.
	 */
	protected ArrayList<TrainPassengerViewModel> selectPersonList = new ArrayList<TrainPassengerViewModel>();// 已选乘客列表
	/**
	 * onViewCreated overwrites this default with the "first_passenger" argument, which leaves it
	 * null if the key is absent.
	 */
	protected TrainPassengerViewModel firstSelectPassenger = new TrainPassengerViewModel();
	public ArrayList<TrainPassengerViewModel> allCurrentPersonModel = new ArrayList<TrainPassengerViewModel>();// 所有乘客列表
	protected PassengerAdapter adapter;
	protected LayoutInflater inflater;

	public static final String TAG_PASSENGER_LIST_PASSENGER_ERROR_DLG = "tag_passenger_list_passenger_error_dlg";

	protected CtripLoadingLayout person_list_loading_content;
	protected CtripBottomRefreshListView person_list_data;
	protected SVGImageView addIcon;

	protected TextView ticket_type;

	protected LinearLayout click_to_add;
	/**
	 * Holds 5 unless the "limitNum" argument supplies another value.
	 */
	protected int limitNum = 5;
	protected LinearLayout link12306Layout;

	protected View view;
	private View customDialogView;
	protected View line;

	protected Button mTitleCancelButton;
	protected Button mTitleConfirmButton;
	/**
	 * Passengers whose index here is not -1 keep their rows but lose their click listeners in
	 * getView.
	 */
	protected ArrayList<TrainPassengerViewModel> cannotSelectPersonList = new ArrayList<TrainPassengerViewModel>();

	protected TextView addPassengerBtn;

	protected Button cancelBtn;
	protected Button confirmBtn;

	/**
	 * Clears the dim and finishes the activity without setting a result; onCreateView later
	 * registers the fragment itself as the cancel button's listener.
	 */
	private OnClickListener cancelClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setBackgroundColor();
			getActivity().finish();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.inflater = inflater;
		context = getActivity();
		// Because no parent is passed, the root layout params from the XML are not applied to the
		// returned view.
		view = inflater.inflate(
				R.layout.train_fragment_passenger_list_layout, null);
		view.findViewById(R.id.cancel_layout).setOnClickListener(this);
		
		cancelBtn = (Button) view.findViewById(R.id.title_cancel_btn);
		cancelBtn.setOnClickListener(cancelClickListener);
		confirmBtn = (Button) view.findViewById(R.id.title_confirm_btn);
		addPassengerBtn = (TextView) view.findViewById(R.id.train_passager_add);
		
		no_person_alert = (RelativeLayout) view.findViewById(R.id.train_passager_no_data);
		click_to_add = (LinearLayout) view
				.findViewById(R.id.train_passager_no_data_to_add);
		click_to_add.setOnClickListener(goToAddPerson);
		addPassengerBtn.setOnClickListener(this);
		person_list_data = (CtripBottomRefreshListView) view.findViewById(R.id.train_person_list_data);
		passager_name = (TextView) view.findViewById(R.id.passager_name);
		ticket_type = (TextView) view.findViewById(R.id.ticket_type);
		card_type = (TextView) view.findViewById(R.id.card_type);
		addIcon = (SVGImageView) view.findViewById(R.id.add_icon);
		line = view.findViewById(R.id.line);
		// getAdapter is a hook, so a subclass's adapter is the one attached to the list.
		adapter = getAdapter() ;
		person_list_data.setAdapter(adapter);
		cancelBtn.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
		addPassengerBtn.setOnClickListener(this);
		person_list_loading_content = (CtripLoadingLayout) view.findViewById(R.id.train_fragment_loadingLayout);
		link12306Layout = (LinearLayout) view.findViewById(R.id.link12306);
		
		mTitleCancelButton = (Button)view.findViewById(R.id.title_cancel_btn);
		mTitleConfirmButton = (Button)view.findViewById(R.id.title_confirm_btn);
		// These fields point at the same buttons as cancelBtn and confirmBtn, so all clicks on
		// them go through onClick.
		mTitleCancelButton.setOnClickListener(this);
		mTitleConfirmButton.setOnClickListener(this);
		
		// 给一个过渡时间
		Message refreshMsg = new Message();
		refreshMsg.what = 1;
		// After 600 ms refreshHandler paints the translucent backdrop; setBackgroundColor removes
		// this pending message if the screen closes sooner.
		refreshHandler.sendMessageDelayed(refreshMsg, 600);

		return view;
	}


	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 设置初始传递数据
		if (getArguments() != null) {
			limitNum = getArguments().getInt("limitNum", 5);
			// The cast is unchecked, and a missing key yields null, which the next check replaces
			// with an empty list.
			selectPersonList = (ArrayList<TrainPassengerViewModel>) getArguments().getSerializable("selected_passenger_list");
			firstSelectPassenger = (TrainPassengerViewModel) getArguments().getSerializable("first_passenger");
			if (selectPersonList == null) {
				selectPersonList = new ArrayList<TrainPassengerViewModel>();
			}
		}
	}
	
	public void setBackgroundColor(){
		// Removing message 1 first stops a still-pending dim from repainting the background after
		// it has been made transparent.
		refreshHandler.removeMessages(1);
		view.setBackgroundColor(Color.parseColor("#00000000"));
	}
	/**
	 * The handler ignores msg.what and always applies the translucent black background; with the
	 * no-argument constructor it runs on the looper of the thread that created the fragment.
	 */
	Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			view.setBackgroundColor(Color.parseColor("#99000000"));
		}

	};

	protected PassengerAdapter getAdapter(){
		return new PassengerAdapter();
	}
	/**
	 * 判断该乘客是否选中
	 * 
	 * @param p
	 * @return 选中时为在已选列表中的位置；-1－未选中
	 */
	protected int isThisPersonSelect(TrainPassengerViewModel p) {
		// Linear scan by passengerID: with IDs [7, 3] and p.passengerID 3 the result is 1, and an
		// empty list gives -1.
		if (selectPersonList.size() > 0) {
			for (int i = 0; i < selectPersonList.size(); i++) {
				if (selectPersonList.get(i).passengerID == p.passengerID) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * 判断该乘客不能选中
	 * 
	 * @param p
	 * @return 在不能选中列表中的位置；-1－可以选中
	 */
	protected int isThisPersonCannotChange(TrainPassengerViewModel p) {
		// Same scan as isThisPersonSelect, but over cannotSelectPersonList, so the result is an
		// index into that list.
		if (cannotSelectPersonList.size() > 0) {
			for (int i = 0; i < cannotSelectPersonList.size(); i++) {
				if (cannotSelectPersonList.get(i).passengerID == p.passengerID) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onClick(View v) {
		// A click that arrives after the fragment is detached would have no activity to set a
		// result on or finish.
		if (getActivity() == null) {
			return;
		}

		int id = v.getId();
		if (id == R.id.title_confirm_btn) {

			// An empty selection shows an error dialog and keeps the screen open.
			if (selectPersonList == null || selectPersonList.size() == 0) {
				TrainDialogUtil.showErrorDialog(this, getMyString(1359413310));
			} else {
				// Counts selected child tickets, so two selected children out of two are rejected,
				// while one child with one adult passes.
				int childCount = 0 ;
				for (TrainPassengerViewModel p : selectPersonList) {
					childCount = TrainPassengerUtil.isChildTicket(p) ? childCount + 1: childCount;
				}
				if(childCount == selectPersonList.size()){
					TrainDialogUtil.showErrorDialog(this, getMyString(1359413352));
				}else{
					Bundle data = new Bundle();
					// The whole selection, in newest-first order, goes back under the same key the
					// arguments used.
					data.putSerializable("selected_passenger_list", selectPersonList);
					Intent it = new Intent();
					it.putExtras(data);
					getActivity().setResult(Activity.RESULT_OK, it);
					getActivity().finish();
				}
			}
		} else if (id == R.id.train_passager_add) {// 添加乘车人
			CtripActionLogUtil.logCode("c_add");
			TrainPassengerViewModel p = new TrainPassengerViewModel();
			goToPersonEditView(p, true);
		} else if (id == R.id.cancel_layout) { // 遮罩层逻辑
			setBackgroundColor();
			// Tapping the mask area outside the list returns RESULT_CANCELED, so the caller
			// receives no passenger data.
			getActivity().setResult(Activity.RESULT_CANCELED);
			getActivity().finish();
		}

	}

	

	public void setmCustomDialogView(View customDialogView) {
		this.customDialogView = customDialogView;
	}

	/**
	 * Matches by Train6Util.get12306PassengerKey rather than passengerID; it returns true on the
	 * first equal key and false for an empty list.
	 */
	protected boolean ifModelInList(ArrayList<TrainPassengerViewModel> list, TrainPassengerViewModel target) {
		for (TrainPassengerViewModel p : list) {
			if (Train6Util.get12306PassengerKey(target).equals(Train6Util.get12306PassengerKey(p))) {
				return true;
			}
		}
		return false;
	}
	
	/**
     * 只处理选中状态，不涉及其他跳转逻辑
     */
    protected void selectPerson(TrainPassengerViewModel p) {
        // Both a null list and a null passenger are ignored without touching the UI.
        if (selectPersonList == null || p == null) {
            return;
        }
        // Toggle: an unselected passenger is prepended, and a selected one is removed at its
        // index, so tapping the same row twice restores the list.
        int selectIndex = isThisPersonSelect(p);
        if (selectIndex == -1) {
        	selectPersonList.add(0, p);
        } else {
        	selectPersonList.remove(selectIndex);
        }
        refreshAdapter(false);
    }

    /**
     * 刷新乘车人列表
     *
     * @param firstTime
     */
    protected void refreshAdapter(boolean firstTime) {
        // The empty-state alert tracks allCurrentPersonModel, not the selection, so it shows only
        // when there are no passengers at all.
        if (allCurrentPersonModel.size() < 1) {
            no_person_alert.setVisibility(View.VISIBLE);
        } else {
            no_person_alert.setVisibility(View.GONE);
        }

        if (!firstTime) {
            // Ordinary changes rebind the visible rows, while firstTime invalidates the whole data
            // set.
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyDataSetInvalidated();
        }
    }

	/**
	 * 跳转到添加/编辑乘车人
	 * 
	 * @param p 当前要编辑的乘车人的对象
	 * @param isAddNew 是否是新增(true - 是，false -为编辑)
	 */
	protected abstract void goToPersonEditView(TrainPassengerViewModel p, boolean isAddNew);

	protected final View.OnClickListener goToAddPerson = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CtripActionLogUtil.logCode("c_add");
			// The log call sits before the guard, so every tap is logged, even one that opens no
			// edit screen.
			if (!CheckDoubleClick.isFastDoubleClick()) {
				TrainPassengerViewModel p = new TrainPassengerViewModel();
				goToPersonEditView(p, true);
			}
		}
	};
	
    protected View.OnClickListener personClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	CtripActionLogUtil.logCode("c_item");
            if (!CheckDoubleClick.isFastDoubleClick()) {
                // The tag is the row's model, which getView sets on contentLayout and clickArea
                // before it attaches this listener.
                TrainPassengerViewModel p = (TrainPassengerViewModel) v.getTag();
                selectPerson(p);
                // 事件埋点统计
                HashMap<String, String> items = new HashMap<String, String>();
                items.put("person", p.nameCN);
                CtripActionLogUtil.logTrace("o_widget_person_selected", p.nameCN);
            }
        }
    };
    
    public class PassengerAdapter extends BaseAdapter {
		/**
		 * One holder field is shared and reassigned on each getView call, so it refers only to the
		 * row currently being bound.
		 */
		private ViewHolder holder;

		@Override
		public int getCount() {
			return allCurrentPersonModel.size();
		}

		@Override
		public Object getItem(int position) {
			return allCurrentPersonModel.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the item id, so ids are not stable when the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TrainPassengerViewModel model = allCurrentPersonModel.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(1359151108, parent, false);
				holder.nameText = (TextView) convertView.findViewById(R.id.train_person_list_item_name);
				holder.passportTypeText = (TextView) convertView.findViewById(R.id.train_person_list_item_type_card);
				holder.passportValueText = (TextView) convertView.findViewById(R.id.train_person_list_item_card);
				holder.checkImage = (ImageView) convertView.findViewById(R.id.train_person_list_item_checkbox);
				holder.iconImage = (ImageView) convertView.findViewById(R.id.passager_item_icon);
				holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.train_person_list_item_checkbox_layout);
				holder.editLayout = (RelativeLayout) convertView.findViewById(R.id.train_person_list_item_data_layout);
				holder.buyFlagText = (TextView) convertView.findViewById(R.id.train_person_list_item_buy_flag);
				holder.clickArea = convertView.findViewById(R.id.train_person_list_item_click_area);
				// The inflated view's original height, colors and text size are saved once so
				// recycled rows can be reset after child or disabled styling changed them.
				holder.nameHeight = holder.nameText.getLayoutParams().height;
				holder.nameColors = holder.nameText.getTextColors();
				holder.nameSize = holder.nameText.getTextSize();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//乘车人姓名过长省略处理
			String personName = model.getShowName();
			// A 12-character name becomes its first 10 characters plus "...", and names of 10 or
			// fewer characters are left unchanged.
			if (personName.length() > 10) {
				personName = personName.substring(0, 10) + "...";
			}
			holder.nameText.setText(PubFun.getShortDateString(context, personName, model.ticketType, 2131166017, 2131165791));
			// Child tickets blank and hide both document fields and stretch the name to the full
			// row height; the else branch restores the saved height.
			if (TrainPassengerUtil.isChildTicket(model)) {
				holder.passportTypeText.setText("");
				holder.passportValueText.setText("");
				ViewGroup.LayoutParams parms = holder.nameText.getLayoutParams();
				parms.height = ViewGroup.LayoutParams.MATCH_PARENT;
	            holder.nameText.setLayoutParams(parms);
	            holder.passportTypeText.setVisibility(View.GONE);
	            holder.passportValueText.setVisibility(View.GONE);
			} else {
				holder.passportTypeText.setText(model.passportType);
				ViewGroup.LayoutParams nameParms = holder.nameText.getLayoutParams();
				nameParms.height = holder.nameHeight;
				holder.nameText.setLayoutParams(nameParms);
				holder.passportValueText.setText(model.passportValue);
				holder.passportTypeText.setVisibility(View.VISIBLE);
	            holder.passportValueText.setVisibility(View.VISIBLE);
			}
			holder.buyFlagText.setText(model.buyFlagDesc);
			if (!StringUtil.emptyOrNull(model.buyColor)) {
				// buyColor is stored without the leading '#', so "ff8800" becomes "#ff8800"; an
				// empty value falls back to a fixed color and is logged.
				holder.buyFlagText.setTextColor(Color.parseColor("#" + model.buyColor));
			} else {
				LogUtil.e("passengerViewModel.buyColor is Empty");
				holder.buyFlagText.setTextColor(Color.parseColor("#4edbd6"));
			}					
			
			holder.contentLayout.setTag(model);
			holder.clickArea.setTag(model);
			holder.contentLayout.setOnClickListener(personClick);
			holder.clickArea.setOnClickListener(personClick);

			// Styles, enabled flags and name appearance are reset on every bind, because a
			// recycled row keeps whatever state its previous passenger left behind.
			holder.passportTypeText.setTextAppearance(context,
					2131165791);
			holder.passportValueText.setTextAppearance(context,
					2131165791);
			holder.checkImage.setEnabled(true);
			holder.iconImage.setEnabled(true);
			holder.nameText.setTextColor(holder.nameColors);
			holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.nameSize);
			// 不能更改的乘客
			if (isThisPersonCannotChange(model) != -1) {
				
				// Disabled passengers keep the tags set above, but with no listeners their rows
				// can be neither toggled nor edited.
				holder.contentLayout.setOnClickListener(null);
				holder.clickArea.setOnClickListener(null);
				holder.editLayout.setOnClickListener(null);
			}else{
				holder.contentLayout.setTag(model);
				holder.clickArea.setTag(model);
				holder.contentLayout.setOnClickListener(personClick);
				holder.clickArea.setOnClickListener(personClick);
				holder.editLayout.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                	CtripActionLogUtil.logCode("c_edit");
	                    if (!CheckDoubleClick.isFastDoubleClick()) {
	                    	// The edit screen receives a clone, not the entry held in
	                    	// allCurrentPersonModel.
	                    	TrainPassengerViewModel pvm = model.clone();
	                    	goToPersonEditView(pvm, false);
	                    }
	                }
	            });
			}
			
			// 已选中
			if (isThisPersonSelect(model) != -1) {

				// Selection is checked first, so a passenger who is in both lists is drawn as
				// selected even though its listeners were removed above.
				holder.checkImage.setSelected(true);
				holder.passportTypeText.setTextAppearance(context,
						2131165754);
				holder.passportValueText.setTextAppearance(context,
						2131165754);
				holder.nameText.setText(PubFun.getShortDateString(context, personName, model.ticketType, 2131166000, 2131165754));
			}
			else if (isThisPersonCannotChange(model) != -1) {
				// 不能换
				holder.checkImage.setEnabled(false);
				holder.iconImage.setEnabled(false);
				holder.passportTypeText.setTextAppearance(context,
						2131165779);
				holder.passportValueText.setTextAppearance(context,
						2131165779);
				holder.nameText.setTextAppearance(context,
						1359544344);
			} 
			else {
				// 默认状态
				holder.checkImage.setSelected(false);
			}
			// A valid regular passenger always shows the checkbox, a valid non-regular one shows
			// it only when isZLPassengerOK holds, and an invalid one hides it.
			if (model.isValidatePassenger()) {
				holder.checkImage.setVisibility(View.VISIBLE);
				holder.passportValueText.setVisibility(View.VISIBLE);
				if (!model.isOftenPassenger) {
					if (model.isZLPassengerOK()) {
						holder.checkImage.setVisibility(View.VISIBLE);
					} else {
						holder.checkImage.setVisibility(View.GONE);
					}
				}
			} else {
				holder.checkImage.setVisibility(View.GONE);
				// The invalid case draws the full getShowName value without the 10-character cut
				// and overrides the styling applied above.
				holder.nameText.setText(PubFun.getShortDateString(context, model.getShowName(), "", 2131166081, 2131166081));
				holder.passportTypeText.setText(PubFun.getMyString(getActivity(), 1359413751));
				holder.passportTypeText.setVisibility(View.VISIBLE);
				holder.passportValueText.setVisibility(View.GONE);
				holder.passportTypeText.setTextAppearance(context,
						2131166081);
			}
			return convertView;
		}
		/**
		 * Caches one row's child views plus the name view's original layout height, colors and
		 * pixel size so rebinding can skip lookups and restore defaults.
		 */
		class ViewHolder {
			TextView nameText;
			TextView passportTypeText;
			TextView passportValueText;
			public ImageView iconImage;
			ImageView checkImage;
			RelativeLayout contentLayout;
			RelativeLayout editLayout;
			TextView buyFlagText;
			View clickArea ;
			int nameHeight;
			ColorStateList nameColors;
			float nameSize;
		}
	}

}
