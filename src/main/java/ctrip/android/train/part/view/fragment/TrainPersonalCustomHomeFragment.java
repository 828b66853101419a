/*
 * Shows a menu of ticket customization choices and opens the custom inquiry screen for the one
 * tapped. onCreateView first reads a dictionary config into a map of unavailable option labels and
 * their messages. It then inflates the layout, wires each option layout to onClick, and marks the
 * unavailable options as selected with their label as tag. onClick checks that tag before the view
 * id, so a marked option shows its message in an error dialog instead of navigating. Other options
 * log a code and call openCustomInquire, which hands a cache bean holding the chosen enum to
 * TrainCustomInquireActivity.
 */
package ctrip.android.train.part.view.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.helper.ActivityInfoConfig;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.fragment.CtripBaseFragmentV2;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainCustomInquireActivity;
import ctrip.android.train.sender.cachebean.TrainInquireCacheBean;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.view.model.TrainPersonalCustomEnum;
import ctrip.android.train.view.util.TrainActivityHelper;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.model.exchangeModel.H5JumpModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.HashMap;
import java.util.Set;

/**
 * 个性化定制
 *
 */

public class TrainPersonalCustomHomeFragment extends CtripBaseFragmentV2 implements View.OnClickListener {
    /**
     * Sets the given bundle as the fragment's arguments; nothing in this class reads them.
     */
    public static TrainPersonalCustomHomeFragment newInstance(Bundle bundle) {
        TrainPersonalCustomHomeFragment fragment = new TrainPersonalCustomHomeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    private LinearLayout classicLayout;
    private LinearLayout lowerBerthLayout;
    private LinearLayout upperBerthLayout;
    private LinearLayout middleBerthLayout;
    private LinearLayout highSpeedLayout;
    private LinearLayout windowLayout;
    private LinearLayout connectLayout;
    private LinearLayout otherServiceLayout;
    /**
     * Maps each unavailable option label to the message shown when it is tapped.
     * loadUnavailableTypes fills it and nothing clears it, so each onCreateView call adds to what
     * is already there.
     */
    private HashMap<String, String> unavailableMessages = new HashMap<>();
    /**
     * Key-set view of unavailableMessages, left null when no config entry was kept. Both
     * setListener and onClick treat null as nothing being unavailable.
     */
    private Set<String> unavailableTypes;

    @Override
    public void onClick(View view) {
        // Taps that follow the previous one too quickly are ignored, so a quick second tap cannot
        // open the inquiry screen twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        // Only options marked by setListener carry a tag. String.valueOf turns a missing tag into
        // the text "null", so the set lookup below decides whether the dialog is shown.
        String type = String.valueOf(view.getTag());
        if (!StringUtil.emptyOrNull(type) && unavailableTypes != null && unavailableTypes.contains(type)) {
            // The key came from the map's own key set, so the dialog shows the configured message
            // for that label.
            TrainDialogUtil.showErrorDialog(this, String.valueOf(unavailableMessages.get(type)), "");
            return;
        }
        // Each option layout id maps to one action-log code and one enum value; an id not listed
        // here does nothing.
        int id = view.getId();
        if (id == R.id.personal_type1) {
            CtripActionLogUtil.logCode("c_custom_classic");
            openCustomInquire(TrainPersonalCustomEnum.Classics);
        } else if (id == R.id.personal_type_down) {
            CtripActionLogUtil.logCode("c_custom_downseat");
            openCustomInquire(TrainPersonalCustomEnum.DownSeat);
        } else if (id == R.id.personal_type_up) {
            CtripActionLogUtil.logCode("c_custom_upseat");
            openCustomInquire(TrainPersonalCustomEnum.UpSeat);
        } else if (id == R.id.personal_type_middle) {
            CtripActionLogUtil.logCode("c_custom_middleseat");
            openCustomInquire(TrainPersonalCustomEnum.MiddleSeat);
        } else if (id == R.id.personal_type_window) {
            CtripActionLogUtil.logCode("c_custom_windowseat");
            openCustomInquire(TrainPersonalCustomEnum.WindowSeat);
        } else if (id == R.id.personal_type_connect) {
            CtripActionLogUtil.logCode("c_custom_connectseat");
            openCustomInquire(TrainPersonalCustomEnum.ConnectSeat);
        } else if (id == R.id.personal_type_gd) {
            CtripActionLogUtil.logCode("c_custom_gdseat");
            openCustomInquire(TrainPersonalCustomEnum.GDSeat);
        } else if (id == R.id.personal_other_service) {
            CtripActionLogUtil.logCode("c_custom_feedback");
            // Opens an H5 page built from fixed type and action codes. onCreateView hides this
            // option, so this branch runs only if the layout is made visible again.
            H5JumpModel.H5JumpModelBuilder h5JumpModelBuilder = new H5JumpModel.H5JumpModelBuilder();
            h5JumpModelBuilder.type = "myctrip";
            h5JumpModelBuilder.modelType = 5;
            h5JumpModelBuilder.myCtripActionType = 17;
            H5JumpModel h5JumpModel = h5JumpModelBuilder.creator();
            CtripH5Manager.goToH5Container(getActivity(), h5JumpModel);
        } else if (id == R.id.btnBack) {
            // getActivity returns null once the fragment is detached, so finish is called only on
            // an attached activity.
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Reads the custom_type_unable config: entries are separated by '@', and each holds a label
     * and a message split by '|'. For "A|none@B|closed" the map becomes {A: none, B: closed}.
     * Entries that do not split into exactly two parts, such as "A" or "A|x|y", are skipped.
     * Because split drops trailing empty strings, "A|" is skipped too.
     */
    private void loadUnavailableTypes() {
        String unavailableTypesConfig = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "custom_type_unable");
        if (!StringUtil.emptyOrNull(unavailableTypesConfig)) {
            String[] types = splitValue(unavailableTypesConfig,"@");
            for (String type : types) {
                String[] typeValue = splitValue(type, "\\|");
                if (typeValue.length == 2) {
                    unavailableMessages.put(typeValue[0], typeValue[1]);
                }
            }
        }
        // unavailableTypes is set only when at least one entry was kept, and it is a live view of
        // the map's keys, not a copy.
        if (unavailableMessages.size() > 0) {
            unavailableTypes = unavailableMessages.keySet();
        }
    }

    /**
     * Returns an empty array for null or empty input, so callers can loop without a check. reg is
     * a regular expression, which is why the caller escapes '|'.
     */
    private String[] splitValue(String unavailableTypesConfig,String reg) {
        if (StringUtil.emptyOrNull(unavailableTypesConfig)) {
            return new String[] {};
        }
        return unavailableTypesConfig.split(reg);
    }

    /**
     * Adds no listener. It selects the layout and tags it with its label only when that label is
     * in the unavailable set, which is what onClick checks later. The label must match the config
     * key exactly.
     */
    private void setListener(LinearLayout layout, String type) {
        if (unavailableMessages.size() == 0 || unavailableTypes == null) {
            return;
        }
        if (unavailableTypes.contains(type)) {
            layout.setSelected(true);
            layout.setTag(type);
        }
    }

    @Nullable
    @Override
    public android.view.View onCreateView(android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.PageCode = "train_personal_custom_order";
        // The config must load before the setListener calls below, or no option would be marked
        // unavailable.
        loadUnavailableTypes();
        View view = inflater.inflate(R.layout.train_fragment_train_personalcustomorder,null);
        classicLayout = (LinearLayout)view.findViewById(R.id.personal_type1);
        classicLayout.setOnClickListener(this);
        setListener(classicLayout, "经典送票上门");
        lowerBerthLayout = (LinearLayout)view.findViewById(R.id.personal_type_down);
        lowerBerthLayout.setOnClickListener(this);
        setListener(lowerBerthLayout, "指定下铺票");
        upperBerthLayout = (LinearLayout)view.findViewById(R.id.personal_type_up);
        upperBerthLayout.setOnClickListener(this);
        setListener(upperBerthLayout, "指定上铺票");
        middleBerthLayout = (LinearLayout)view.findViewById(R.id.personal_type_middle);
        middleBerthLayout.setOnClickListener(this);
        setListener(middleBerthLayout, "指定中铺票");
        highSpeedLayout = (LinearLayout)view.findViewById(R.id.personal_type_gd);
        highSpeedLayout.setOnClickListener(this);
        setListener(highSpeedLayout, "高铁动车选座票");
        windowLayout = (LinearLayout)view.findViewById(R.id.personal_type_window);
        windowLayout.setOnClickListener(this);
        setListener(windowLayout, "指定靠窗票");
        connectLayout = (LinearLayout)view.findViewById(R.id.personal_type_connect);
        connectLayout.setOnClickListener(this);
        setListener(connectLayout, "连座、卧铺包间票");
        otherServiceLayout = (LinearLayout) view.findViewById(R.id.personal_other_service);
        otherServiceLayout.setVisibility(View.GONE);  /* 隐藏服务反馈 */
        otherServiceLayout.setOnClickListener(this);

        FrameLayout layout = (FrameLayout) view.findViewById(R.id.btnBack);
        layout.setOnClickListener(this);
        LinearLayout bottomMsgLayout = (LinearLayout)view.findViewById(R.id.bottom_msg_layout);
        TextView bottomMsgTextView = (TextView) view.findViewById(R.id.custon_home_tips);
        // The bottom tip area is shown only when the custom_home_bottom_msg config holds non-empty
        // text; otherwise it is set to GONE.
        String msg = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "custom_home_bottom_msg");
        if (StringUtil.emptyOrNull(msg)) {
            bottomMsgLayout.setVisibility(View.GONE);
        } else {
            bottomMsgLayout.setVisibility(View.VISIBLE);
            bottomMsgTextView.setText(msg);
        }
        return view;
    }

    /**
     * Both guards return without any message. The cache bean is created before the activity check,
     * so it is dropped when that check fails.
     */
    private void openCustomInquire(TrainPersonalCustomEnum trainPersonalCustomEnum) {
        if (trainPersonalCustomEnum == null) {
            return;
        }
        TrainInquireCacheBean cacheBean = new TrainInquireCacheBean();
        cacheBean.personalCustomOrderType = trainPersonalCustomEnum;
        if (!isBaseActivity()) {
            return;
        }
        SenderResultModel senderResultModel = new SenderResultModel();
        // The sender result is marked as not sendable. The builder then carries only the jump code
        // of the inquiry activity, the jump-first flag and the cache bean as view data.
        senderResultModel.setCanSender(false);
        CtripBussinessExchangeModel.BussinessSendModelBuilder bussinessSendModelBuilder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(
                senderResultModel);
        bussinessSendModelBuilder.setJumpCode(ActivityInfoConfig.getInstance().getActivityCode(TrainCustomInquireActivity.class)).setJumpFirst(true)
                .setViewData(cacheBean);
        CtripBussinessExchangeModel bussinessSendModel = bussinessSendModelBuilder.create();
        // The cast to CtripBaseActivityV2 relies on the isBaseActivity check above.
        TrainActivityHelper.goNext(ActivityInfoConfig.getInstance().getActivityCode(TrainCustomInquireActivity.class), cacheBean, bussinessSendModel, this, (CtripBaseActivityV2) getActivity());
    }

    /**
     * True only when the fragment is attached to a CtripBaseActivityV2, the activity type that
     * goNext is given.
     */
    private boolean isBaseActivity() {
        return getActivity() != null && getActivity() instanceof CtripBaseActivityV2;
    }

}
