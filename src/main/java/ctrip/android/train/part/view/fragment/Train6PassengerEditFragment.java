/*
 * Edit screen for a 12306 passenger that adds, updates or deletes the passenger through
 * TrainLuaUserSender and reports the change to the calling activity. onCreate snapshots the
 * identifying fields of an existing 12306 passenger, and savePassenger compares them with the
 * edited model, skipping the request when nothing relevant changed. Responses arrive in
 * senderCallback or the delete callback, which finish with the changed or deleted passenger key or
 * open the 12306 login screen. onLoginSuccess then runs savePassenger again. Deletion goes through
 * a confirmation dialog tagged DEL_TAG.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.part.R;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainPassengerUtil;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

public class Train6PassengerEditFragment extends TrainPassengerEditBaseFragment implements View.OnClickListener, CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack {

    public static final String TAG = "Train6PassengerEditFragment";
    private LinearLayout statusLayout;
    private TextView statusText;

    /**
     * Snapshot of the passenger as loaded, passed to editPassenger alongside the edited model;
     * these stay empty strings when adding or for a non-12306 passenger.
     */
    private String originalName = "";
    private String originalPassportNo = "";
    private String originalPassportType = "";

    /**
     * Key from Train6Util.get12306PassengerKey at load time; savePassenger compares it with a
     * freshly derived key to detect edits.
     */
    private String originalKey = "";

    private String originalTicketType = "";
    private String originalBirthday = "";

    public static final String DEL_TAG = "Train6PassengerDelPassenger";

    /**
     * Shared by both the add and the edit requests sent from savePassenger.
     */
    TrainLuaSenderCallback senderCallback = new TrainLuaSenderCallback() {
        @Override
        public void onStart(Object messageObj) {

        }

        @Override
        public void onComplete(Object messageObj) {
            // Responses that arrive after the fragment is detached, or that carry no object, are
            // ignored.
            if (getActivity() == null || messageObj == null)
                return;

            try {
                if (messageObj instanceof AgentResponseModel) {
                    AgentResponseModel model = (AgentResponseModel) messageObj;
                    String message = "";
                    if (model.isOk()) {
                        if (StringUtil.emptyOrNull(model.message))
                            message = getMyString(R.string.train_save_success);
                        else
                            message = model.message;
                        // The birthday is stored locally only for passengers that show the
                        // Chinese-name fields, keyed by the same key that goes into the result
                        // intent.
                        if (showChineseNameLayout()) {
                            LogUtil.e("the man need save ==" + passengerViewModel.toString());
                            TrainDBUtil.save12306PersonBirthday(Train6Util.get12306PassengerKey(passengerViewModel), passengerViewModel.birthday);
                        }
                        // The toast below is still shown after this call finishes the activity.
                        finishWithResult(false);
                    } else {
                        // Either login signal opens the 12306 login screen and returns without a
                        // toast.
                        if (model.needLogin() || model.code == AgentResponseModel.CODE_NEED_LOGIN) {
                            Train6LoginViewModel loginViewModel = new Train6LoginViewModel();
                            loginViewModel.isEditUserAccount = false;
                            goto12306LoginActivity(loginViewModel);
                            return;
                        } else
                            message = model.message;
                    }
                    // Failures that carry an empty message show no toast at all.
                    if (getActivity() != null && !StringUtil.emptyOrNull(message)) {
                        CommonUtil.showToast(message);
                    }

                }
            } catch (Exception e) {
                LogUtil.e("addPassengerListener:" + e.getMessage());
            }


        }

        @Override
        public void onError(Object messageObj) {

        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 ctripProcessDialog, Object messageObj) {

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PageCode = "train6_passenger_edit";
        // The base class inflates the layout, and the status views are looked up inside it.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        statusLayout = (LinearLayout) view.findViewById(R.id.train_6_passager_status_layout);
        statusText = (TextView) view.findViewById(R.id.train_6_passager_status);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The snapshot is only taken when editing an existing 12306 passenger.
        if (getArguments() != null && !isAdd && is12306Passenger) {
            originalKey = Train6Util.get12306PassengerKey(passengerViewModel);
            originalName = passengerViewModel.nameCN;
            originalPassportNo = passengerViewModel.passportValue;
            originalPassportType = passengerViewModel.passportType;
            originalTicketType = passengerViewModel.ticketType;
            originalBirthday = passengerViewModel.birthday;
            LogUtil.e("the man to save :" + passengerViewModel.toString());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The title's right button is the delete action, so it is hidden when adding or when the
        // passenger is the account holder.
        if (isAdd || passengerViewModel.isUserSelf) {
            mTitleRight.setVisibility(View.GONE);
        } else {
            mTitleRight.setVisibility(View.VISIBLE);
            mTitleRight.setOnClickListener(this);
        }
        if (isAdd || StringUtil.emptyOrNull(passengerViewModel.buyFlagDesc)) {
            statusLayout.setVisibility(View.GONE);
        } else {
            statusLayout.setVisibility(View.VISIBLE);
            // For buyFlagDesc X and buyNote Y the text is the label with X and then Y on a new
            // line, passed to PubFun.getShortDateString with two gray colors.
            String titleTxt = String.format("核验状态: %s", passengerViewModel.buyFlagDesc);
            String appendTxt = StringUtil.emptyOrNull(passengerViewModel.buyNote) ? "" : "\n" + passengerViewModel.buyNote;
            statusText.setText(PubFun.getShortDateString(this, titleTxt, appendTxt, R.color.train_gray_3, R.color.train_gray_6));
        }
    }

    public static Train6PassengerEditFragment getNewInstance(Bundle bundle) {
        Train6PassengerEditFragment editFragment = new Train6PassengerEditFragment();
        editFragment.setArguments(bundle);
        return editFragment;
    }

    @Override
    public void savePassenger() {
        try {
            // Unchanged means same key, ticket type and birthday; TextUtils.equals treats two null
            // ticket types as equal, while a null current birthday makes equals false and forces a
            // save.
            if (originalKey.equals(Train6Util.get12306PassengerKey(passengerViewModel))
                    && TextUtils.equals(originalTicketType, passengerViewModel.ticketType)
                    && originalBirthday.equals(passengerViewModel.birthday)) {
                CommonUtil.showToast(getMyString(R.string.train_save_success));
                finishWithoutChange();

            } else {
                CtripProcessDialogFragmentV2 dialog = TrainDialogUtil.buildDialog(this);
                if (isAdd) {
                    // Child tickets being added get their document type set to a fixed value
                    // before sending.
                    if (TrainPassengerUtil.isChildTicket(passengerViewModel))
                        passengerViewModel.passportType = "护照";
                    TrainLuaUserSender.getInstance(this).addPassenger(passengerViewModel, dialog, senderCallback);
                } else {
                    // Editing sends the snapshot name, document type and number next to the edited
                    // model.
                    TrainLuaUserSender.getInstance(this).editPassenger(passengerViewModel, originalName, originalPassportType, originalPassportNo, dialog, senderCallback);
                }
            }
        } catch (Exception e) {
            // Any exception while comparing or sending is only printed, and the screen stays open.
            e.printStackTrace();
        }
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Other tags go only to the base class handling.
        if (tag.equalsIgnoreCase(DEL_TAG)) {
            CtripActionLogUtil.logCode("c_del_psg_yes");
            deletePassenger();
        }
        super.onPositiveBtnClick(tag);
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        if (tag.equalsIgnoreCase(DEL_TAG)) {
            CtripActionLogUtil.logCode("c_del_psg_no");
        }
        super.onNegtiveBtnClick(tag);
    }

    /**
     * Called after a successful login; it re-runs the same comparison and request.
     */
    public void onLoginSuccess() {
        savePassenger();
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only the right title button is handled here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_right_button) {
            TrainDialogUtil.showCommonExcuteDialog(this, "您确定删除该乘客吗？", "确定", "取消", DEL_TAG);
        }
    }


    /**
     * isDel false puts changedKey, plus changeItemJson for a newly added passenger; isDel true
     * puts delKey. All use the key from get12306PassengerKey, and the result is RESULT_OK in both
     * cases.
     */
    private void finishWithResult(boolean isDel) {

        Intent intent = new Intent();
        if (!isDel) {
            intent.putExtra("changedKey", Train6Util.get12306PassengerKey(passengerViewModel));
            if (isAdd)
                intent.putExtra("changeItemJson", passengerViewModel.toJSONObject().toString());
        } else {
            intent.putExtra("delKey", Train6Util.get12306PassengerKey(passengerViewModel));
        }
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void finishWithoutChange() {
        // The caller receives RESULT_CANCELED with no intent data, meaning nothing was sent to the
        // server.
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }


    private void deletePassenger() {
        // Skipped when there is no model or the activity is gone.
        if (passengerViewModel != null && checkActivity()) {
            CtripProcessDialogFragmentV2 dialog = TrainDialogUtil.buildDialog(this);
            TrainLuaUserSender.getInstance(this).delPassenger(passengerViewModel, dialog, new TrainLuaSenderCallback() {
                public void onStart(Object messageObj) {

                }

                @Override
                public void onComplete(Object messageObj) {
                    if (!checkActivity() || messageObj == null)
                        return;

                    try {
                        if (messageObj instanceof AgentResponseModel) {
                            AgentResponseModel model = (AgentResponseModel) messageObj;
                            String message = "";
                            if (model.isOk()) {
                                if (StringUtil.emptyOrNull(model.message))
                                    message = getMyString(R.string.train_del_success);
                                else
                                    message = model.message;
                                // Finishes with delKey before the success toast is shown.
                                finishWithResult(true);
                            } else {
                                if (model.needLogin() || model.code == AgentResponseModel.CODE_NEED_LOGIN) {
                                    Train6LoginViewModel loginViewModel = new Train6LoginViewModel();
                                    loginViewModel.isEditUserAccount = false;
                                    // Opens the 12306 login screen and returns without a toast.
                                    goto12306LoginActivity();
                                    return;
                                } else
                                    message = model.message;
                            }
                            // A failed delete with an empty message shows a fixed fallback text
                            // instead.
                            CommonUtil.showToast(StringUtil.emptyOrNull(message) ? "删除异常,请重试" : message);

                        }
                    } catch (Exception e) {
                        LogUtil.e("delPassengerListener:" + e.getMessage());
                    }


                }

                @Override
                public void onError(Object messageObj) {

                }

                @Override
                public void showProgressMessage(CtripProcessDialogFragmentV2 ctripProcessDialog, Object messageObj) {

                }
            });
        }
    }

    /**
     * 是否显示中文名字
     */
    private boolean showChineseNameLayout() {
        // True when the ticket type matches the child-ticket label or the document type is
        // anything other than the ID-card label; both comparisons ignore case.
        return "儿童票".equalsIgnoreCase(passengerViewModel.ticketType) || !"身份证".equalsIgnoreCase(passengerViewModel.passportType);
    }

}
