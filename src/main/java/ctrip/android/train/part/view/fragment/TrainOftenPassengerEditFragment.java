/*
 * Saves edits to a frequent train passenger and reports the result to the host screen. On save, it
 * builds a modify-passenger request from the shared passengerViewModel and sends it through
 * CtripServerManager, showing a progress cover while it runs. On success, it shows a toast,
 * returns the passenger ID to the calling activity with RESULT_OK and finishes that activity;
 * start, cancel and failure callbacks do nothing here.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.train.sender.TrainOftenPassengerSender;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.sender.SenderResultModel;

/**
 * 修改常用乘车人。
 */
public class TrainOftenPassengerEditFragment extends TrainPassengerEditBaseFragment implements View.OnClickListener, CtripCustomerFragmentCallBack,
        CtripExcuteDialogFragmentCallBack {
    public static final String TAG = "TrainPassengerEditFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned before super.onCreateView runs, so the page code is already set during the base
        // class's view setup.
        PageCode = "train_passenger_edit";
        View iconView = super.onCreateView(inflater, container, savedInstanceState);
        return iconView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Creates the fragment with the bundle attached as its arguments, so they are in place before
     * the fragment is shown.
     */
    public static TrainOftenPassengerEditFragment getNewInstance(Bundle bundle) {
        TrainOftenPassengerEditFragment fragment = new TrainOftenPassengerEditFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void savePassenger() {
        // The request is built from whatever passengerViewModel holds at this moment, so the form
        // values must already be written into it.
        SenderResultModel result = TrainOftenPassengerSender.getInstance().sendModifyPassenger(passengerViewModel);

        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(result);
        // Keeps the current screen, and shows a blocking progress cover whose text comes from
        // getMyString.
        builder.setJumpFirst(false).setbShowProcess(true).setProcessText(getMyString(1359413314)).setbShowCover(true);
        CtripBussinessExchangeModel baseBussinessModel = builder.create();
        // The callback is attached before dispatch so that the success result reaches
        // serverCallback below.
        baseBussinessModel.addServerInterface(serverCallback);
        // If checkActivity fails, no request is sent; the cast requires the host to be a
        // CtripBaseActivityV2.
        if (checkActivity())
            CtripServerManager.getTargetNow(baseBussinessModel, this, (CtripBaseActivityV2) getActivity());
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        super.onPositiveBtnClick(tag);
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        super.onNegtiveBtnClick(tag);
    }

    //------------------------------------  server http  -------------------------------------------
    private BaseServerInterface serverCallback = new BaseServerInterface() {
        @Override
        public void bussinessStar(SenderResultModel startResult) {

        }

        @Override
        public void bussinessSuccess(String sender, ResponseModel model, boolean isFinish) {
            // The response can arrive after the fragment has left its activity, so nothing is done
            // in that case.
            if (getActivity() != null) {
                Intent it = new Intent();
                // isAdd only picks the toast text ("Added successfully!" or "Edited
                // successfully!").
                if (isAdd) {
                    CommonUtil.showToast("新增成功!");
                } else {
                    CommonUtil.showToast("编辑成功!");
                }
                // Gives the calling screen the ID of the passenger that changed, under the key
                // changeItemId.
                it.putExtra("changeItemId", passengerViewModel.passengerID);
                getActivity().setResult(Activity.RESULT_OK, it);
                getActivity().finish();
            }

        }

        @Override
        public void bussinessCancel(String sender, ResponseModel model) {

        }

        @Override
        public void bussinessFail(String sender, ResponseModel model, boolean isFinish) {

        }
    };

}
