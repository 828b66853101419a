/*
 * Shows the user's frequent-passenger list, lets them pick passengers up to a limit, sends
 * incomplete entries to the edit page, and imports passengers from their 12306 account. On start
 * the list comes from TrainSessionCache; if that is empty, loadOftenPassengers requests it and
 * passengerListCallback renders it through refreshPassengerList. Import goes through
 * sync12306Passengers, which is gated by is12306Ready. The first call asks for confirmation. The
 * confirm button or the Lua fetch callback sets the flag and calls again. importPassengers then
 * filters the 12306 list, and importNextPassenger and importServerInterface send one modify
 * request at a time until importIndex passes the end. If 12306 needs a login, the login result
 * reaches onResume through isLoginSuccess, which triggers a fresh fetch.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.manager.CtripServerManager;
import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.part.view.activity.TrainPassengerEditActivity;
import ctrip.android.train.sender.TrainOftenPassengerSender;
import ctrip.android.train.sender.cachebean.TrainPassengerListCacheBean;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainPassengerUtil;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.model.exchangeModel.CtripBussinessExchangeModel;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.viewmodel.ResponseModel;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;
import ctrip.sender.SenderResultModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

/**
 * 联系人列表页
 */
public class TrainOftenPassengerListFragment extends TrainPassengerListBaseFragment implements CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack {
    /**
     * Custom dialog content stored by setmCustomDialogView and handed back by getCustomerView
     * whatever the dialog tag is.
     */
    private View dialogView;
    //证件信息有误的联系人
    private TrainPassengerViewModel errorPerson = null;
    /** 常旅数据的缓存层 */
    private TrainPassengerListCacheBean cacheBean = new TrainPassengerListCacheBean();
    /**
     * Passengers waiting to be imported from 12306. importNextPassenger reads this list by
     * importIndex, so its contents must not change while a batch is running.
     */
    public ArrayList<TrainPassengerViewModel> personModelFor12306 = new ArrayList<TrainPassengerViewModel>();
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setBackgroundColor();
            getActivity().finish();
        }
    };
    /**
     * Handles the result of loadOftenPassengers. On start it hides the list and shows progress. On
     * success it reads the passengers from TrainSessionCache rather than from responseModel, then
     * re-renders.
     */
    private BaseServerInterface passengerListCallback = new BaseServerInterface() {

        @Override
        public void bussinessStar(SenderResultModel resultModel) {
            person_list_data.setVisibility(View.GONE);
            person_list_loading_content.showProcess();
        }

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean fromCache) {
            person_list_loading_content.removeProcess();
            allCurrentPersonModel = TrainSessionCache.getInstance().getTrainOftenPassengerList();
            refreshPassengerList();

        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean fromCache) {
            TrainDialogUtil.showErrorDialog(TrainOftenPassengerListFragment.this, "获取常用旅客失败!");
        }

        @Override
        public void bussinessCancel(String tag, ResponseModel pResponseModel) {

        }
    };
    /**
     * Two-state gate for sync12306Passengers. While false, the next call only shows the confirm
     * dialog. While true, the next call imports and sets it back to false. The confirm button and
     * a successful Lua fetch both set it to true.
     */
    private boolean is12306Ready = false;

    public View getCustomerView(String dialogTag) {
        return dialogView;
    }

    /**
     * The error-dialog tag opens the edit page for a clone of errorPerson as an existing passenger
     * (isAdd false). The 12306 tag starts the import. super runs for every non-empty tag after
     * these checks.
     */
    @Override
    public void onPositiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag))
            return;
        if (tag.equalsIgnoreCase("tag_passenger_list_passenger_error_dlg")) {
            if (errorPerson != null) {
                goToPersonEditView(errorPerson.clone(), false);
            }
        }
        final String tag12306Dialog = "TAG_12306DIALOG";
        if (tag.equalsIgnoreCase(tag12306Dialog)) {
            //确定 导入12306旅客
            is12306Ready = true;
            CtripActionLogUtil.logCode("c_synchro12306_yes");
            sync12306Passengers();
        }
        super.onPositiveBtnClick(tag);
    }

    @Override
    protected PassengerAdapter getAdapter() {
        return new PassengerAdapter();
    }

    public static TrainOftenPassengerListFragment newInstance(Bundle bundle) {
        TrainOftenPassengerListFragment fragment = new TrainOftenPassengerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Progress is removed and the list hidden first. refreshPassengerList makes the list visible
     * only when it has entries. An empty session list means nothing is cached yet, so it is loaded
     * from the server instead.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        person_list_loading_content.removeProcess();
        person_list_data.setVisibility(View.GONE);
        allCurrentPersonModel = TrainSessionCache.getInstance().getTrainOftenPassengerList();
        if (allCurrentPersonModel.size() == 0)
            loadOftenPassengers();
        else {
            refreshPassengerList();
        }
    }

    /**
     * The flag is cleared before super.onCreate, so a new fragment does not fetch the 12306 list
     * on its first onResume.
     */
    @Override
    public void onCreate(Bundle bundle) {
        // 重置 登录成功标识
        isLoginSuccess = false;
        super.onCreate(bundle);
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        // Declining the 12306 confirm dialog only logs the choice. No import state changes.
        if (StringUtil.emptyOrNull(tag))
            return;
        if (tag.equalsIgnoreCase("TAG_12306DIALOG")) {
            CtripActionLogUtil.logCode("c_synchro12306_no");
        }
        super.onNegtiveBtnClick(tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train_passenger_list";

        // 构造内容
        View result = super.onCreateView(inflater, container, savedInstanceState);
        // Tapping the 12306 link starts the two-step sync: confirm first, then import.
        link12306Layout.setVisibility(View.VISIBLE);
        link12306Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出 关联12306确认dialog
                sync12306Passengers();
            }
        });
        addIcon.setVisibility(View.GONE);
        line.setVisibility(View.VISIBLE);
        if (cancelBtn != null) {
            cancelBtn.setText("取消");
            cancelBtn.setOnClickListener(backClickListener);
        }

        // 设置尾view
        person_list_data.replaceFooterView(new View(getContext()));

        return result;
    }

    /**
     * Registers the loading view as a listener for the activity's server calls, whatever
     * activityTag is.
     */
    public ArrayList<BaseServerInterface> getServerInterfaces(String activityTag) {
        ArrayList<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();
        serverInterfaces.add(person_list_loading_content);
        return serverInterfaces;
    }

    @Override
    public void onResume() {
        // The flag is set by onLoginSuccess after a 12306 login. It is cleared before fetching, so
        // later resumes do not fetch again.
        if (isLoginSuccess) {
            isLoginSuccess = false;
            get12306PassengerList();
        }
        super.onResume();
    }

    @Override
    public String getTagName() {
        return "TrainPassengerListFragment";
    }

    /**
     * Opens TrainPassengerEditActivity with request code 1. The passenger is passed serialized,
     * along with flags for add mode and for being opened from this list.
     */
    @Override
    protected void goToPersonEditView(TrainPassengerViewModel personModel, boolean isAdd) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PersonModel", personModel);
        bundle.putBoolean("isAdd", isAdd);
        bundle.putBoolean("is_often_passenger_list", true);
        Intent intent = new Intent(getActivity(), TrainPassengerEditActivity.class);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(2130968644, 2130968643);
    }

    /**
     * Toggles a passenger's selection. Invalid passengers go to the edit page instead. A passenger
     * already selected is removed by index. A new one is added only while fewer than limitNum are
     * selected: with limitNum 5 and 5 selected, the "too many" error is shown. The original
     * personModel is what gets added. The converted copy is kept only as errorPerson when it lacks
     * a card or birthday, or a show name.
     */
    @Override
    protected void selectPerson(TrainPassengerViewModel personModel) {
        // 如果不存在证件信息或者证件类型，查看详情
        if (!personModel.isValidatePassenger()) {
            goToPersonEditView(personModel, false);
            return;
        }
        // 选中常用
        int existIndex = -1;
        existIndex = isThisPersonSelect(personModel);
        if (existIndex == -1) {
            if (selectPersonList.size() < limitNum) {
                // 已选择的旅行人塞入
                TrainPassengerViewModel passengerViewModel = TrainPassengerUtil.convertCardInfoToBirthday(personModel);
                if (TrainPassengerUtil.isHaveCardOrBirthday(passengerViewModel) && !StringUtil.emptyOrNull(passengerViewModel.getShowName())) {
                    selectPersonList.add(personModel);
                } else {
                    // 提示 编辑联系人
                    errorPerson = passengerViewModel;
                    String content = getMyString(1359413370);
                    String topTitle = getMyString(1359413368);
                    String leftBtnTxt = getMyString(1359413278);
                    String tag = "tag_passenger_list_passenger_error_dlg";
                    TrainDialogUtil.showCommonExcuteDialog(TrainOftenPassengerListFragment.this, content, topTitle, leftBtnTxt, tag);
                    return;
                }
            } else {
                CtripActionLogUtil.logCode("too_many_passenger");
                TrainDialogUtil.showErrorDialog(this, getResources().getString(1359413259));
            }
        } else {
            selectPersonList.remove(existIndex);
        }
        refreshAdapter(false);
    }

    /**
     * Sends a cancellable request whose result goes to passengerListCallback. If the sender
     * returns null, nothing is sent and the list stays hidden.
     */
    private void loadOftenPassengers() {
        SenderResultModel senderResultModel = TrainOftenPassengerSender.getInstance().sendGetPassengerList(cacheBean);
        if (senderResultModel != null) {
            CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
            builder.setbIsCancleable(true).addServerInterface(passengerListCallback);
            CtripBussinessExchangeModel exchangeModel = builder.create();
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Rebuilds the adapter and reorders allCurrentPersonModel: valid passengers first, then
     * invalid ones. Next, selectPersonList is rebuilt from clones of the current entries whose
     * passengerID matches an earlier selection, so selections no longer in the list are dropped.
     * Selected passengers go to the top. Example: list [A valid, B invalid, C valid] with C
     * selected becomes [A, C, B], then [C, A, B].
     */
    private void refreshPassengerList() {
        adapter = getAdapter();
        person_list_data.setAdapter(adapter);
        ArrayList<TrainPassengerViewModel> validatePassengerList = new ArrayList<TrainPassengerViewModel>();
        ArrayList<TrainPassengerViewModel> invalidatePassengerList = new ArrayList<TrainPassengerViewModel>();
        for (TrainPassengerViewModel saveParienr : allCurrentPersonModel) {
            if (!saveParienr.isValidatePassenger()) {
                invalidatePassengerList.add(saveParienr);
            } else {
                validatePassengerList.add(saveParienr);
            }
        }
        allCurrentPersonModel.clear();
        allCurrentPersonModel.addAll((ArrayList<TrainPassengerViewModel>) validatePassengerList.clone());
        allCurrentPersonModel.addAll((ArrayList<TrainPassengerViewModel>) invalidatePassengerList.clone());
        // 尝试将选中旅客更新
        ArrayList<TrainPassengerViewModel> tmpselectPersonList = (ArrayList<TrainPassengerViewModel>) selectPersonList.clone();
        ArrayList<TrainPassengerViewModel> tmpAllCurrentPersonModel = new ArrayList<TrainPassengerViewModel>();
        selectPersonList.clear();
        // Matching is by passengerID only. Each listed passenger ends up either in the new
        // selection or in the unselected remainder, never both.
        for (TrainPassengerViewModel saveParienr : allCurrentPersonModel) {
            boolean tmp = false;
            for (TrainPassengerViewModel trainPersonModel : tmpselectPersonList) {
                if (trainPersonModel.passengerID == saveParienr.passengerID) {
                    tmp = true;
                    selectPersonList.add(saveParienr.clone());
                    break;
                }
            }
            if (!tmp) {
                tmpAllCurrentPersonModel.add(saveParienr.clone());
            }
        }
        allCurrentPersonModel.clear();
        allCurrentPersonModel.addAll((ArrayList<TrainPassengerViewModel>) selectPersonList.clone());
        allCurrentPersonModel.addAll((ArrayList<TrainPassengerViewModel>) tmpAllCurrentPersonModel.clone());
        // Visibility depends on the rebuilt list. An empty list shows the no-passenger alert and
        // leaves the list view as it was.
        person_list_data.onAllLoaded();
        if (allCurrentPersonModel.size() == 0) {
            no_person_alert.setVisibility(View.VISIBLE);
        } else {
            no_person_alert.setVisibility(View.GONE);
            person_list_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setmCustomDialogView(View view) {
        dialogView = view;
    }

    /**
     * Refreshes after returning with an intent. A changeItemId of -1 means no passenger to add.
     * Otherwise the passenger with that ID is added to the selection only when fewer than 5 are
     * selected and it is not already selected. Every entry with that ID is added.
     */
    public void getPassengerList(Intent intent) {
        int selectPersonID = intent.getIntExtra("changeItemId", -1);
        // 加入选中常旅(如果有)
        allCurrentPersonModel = TrainSessionCache.getInstance().getTrainOftenPassengerList();
        if (selectPersonList != null) {
            if (selectPersonList.size() < 5 && selectPersonID != -1 && !isPassengerSelected(selectPersonID)) {
                for (TrainPassengerViewModel saveParienr : allCurrentPersonModel) {
                    if (saveParienr.passengerID == selectPersonID) {
                        selectPersonList.add(saveParienr);
                    }
                }
            }
        }
        refreshPassengerList();
    }

    /**
     * <p>
     * 检测passenger是否处于已选中的passenger列表中
     * </p>
     */
    private boolean isPassengerSelected(int id) {
        // Linear scan by passengerID.
        for (TrainPassengerViewModel selectedPerson : selectPersonList) {
            if (selectedPerson.passengerID == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * 与12306同步常旅
     * </p>
     */
    private void sync12306Passengers() {
        // First pass shows the confirm dialog. Second pass, with is12306Ready true, uses the 12306
        // list cached in the session, or fetches it when missing or empty. The Lua callback then
        // stores that list and calls back in here with the flag set.
        if (!is12306Ready) {
            String content = "是否确定导入您12306帐号里的所有联系人？";
            String topTitle = "直接导入";
            String leftBtnTxt = "返回";
            String tag = "TAG_12306DIALOG";
            TrainDialogUtil.showCommonExcuteDialog(this, content, topTitle, leftBtnTxt, tag);
        } else {
            is12306Ready = false;
            personModelFor12306.clear();
            ArrayList<TrainPassengerViewModel> trainPersonModels = TrainSessionCache.getInstance().getTrain6PassengerList();
            if (trainPersonModels != null && trainPersonModels.size() > 0) {
                // ArrayList.clone is shallow. importPassengers clones each passenger it keeps
                // before changing it.
                personModelFor12306 = (ArrayList<TrainPassengerViewModel>) trainPersonModels.clone();
                importPassengers(personModelFor12306);
            } else {
                // 拉取12306的passengerlist
                get12306PassengerList();
            }
        }
    }

    // 用于批量导入旅客信息。
    private int importedCount = 0;
    /**
     * Index of the next passenger to send in personModelFor12306. importedCount counts only
     * successful requests.
     */
    private int importIndex = 0;
    /**
     * Progress dialog shown for the whole batch and dismissed after the last response.
     */
    CtripProcessDialogFragmentV2 importDialog = null;

    /**
     * 导入12306的常旅
     */
    private void importPassengers(ArrayList<TrainPassengerViewModel> trainPersonModels) {
        ArrayList<TrainPassengerViewModel> tmpList = new ArrayList<TrainPassengerViewModel>();
        for (TrainPassengerViewModel trainPersonModel : trainPersonModels) {
            if (trainPersonModel.buyFlag.equals("1")) {
                tmpList.add(trainPersonModel.clone());
            }
        }
        trainPersonModels = tmpList;
        if (trainPersonModels.size() == 0) {
            TrainDialogUtil.showErrorDialog(this, "");
        } else {
            tmpList = new ArrayList<TrainPassengerViewModel>();
            for (TrainPassengerViewModel trainPersonModel : trainPersonModels) {
                boolean isDuplicate = isDuplicatePassenger(trainPersonModel);
                if (!isDuplicate) {
                    // 重置id和购票标识描述
                    trainPersonModel.passengerID = 0;
                    trainPersonModel.buyFlagDesc = "";
                    tmpList.add(trainPersonModel);
                }
            }
            trainPersonModels = tmpList;
            if (trainPersonModels.size() == 0) {
                CommonUtil.showToast("导入成功!");
            } else {
                // Contents are copied into the field because importNextPassenger and the callbacks
                // read personModelFor12306, not this local list.
                personModelFor12306.clear();
                personModelFor12306.addAll(trainPersonModels);
                importedCount = 0;
                importIndex = 0;
                importDialog = TrainDialogUtil.buildDialog(this, false, "导入中...");
                importNextPassenger();
            }
        }
    }

    /**
     * Sends the modify request for the passenger at importIndex, and returns quietly when the
     * index is out of range. The request is not cancellable. When checkActivity fails nothing is
     * sent, no callback fires, and the chain ends there.
     */
    private void importNextPassenger() {
        if (personModelFor12306 == null || personModelFor12306.size() == 0 || importIndex < 0 || importIndex > personModelFor12306.size() - 1) {
            return;
        }
        SenderResultModel senderModel = TrainOftenPassengerSender.getInstance().sendModifyPassenger(personModelFor12306.get(importIndex));
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderModel);
        builder.setbIsCancleable(false);
        CtripBussinessExchangeModel exchangeModel = builder.create();
        exchangeModel.addServerInterface(importServerInterface);
        if (checkActivity()) {
            CtripServerManager.getTargetNow(exchangeModel, this, (CtripBaseActivityV2) getActivity());
        }
    }

    /**
     * Drives the import chain. Success advances importIndex and importedCount; failure advances
     * only importIndex, so one failed request does not stop the batch. After the last response the
     * dialog closes, the list is re-read and refreshed, and a count toast is shown. Example: with
     * 3 pending and the second failing, importIndex goes 1, 2, 3 and the toast reports 2. A
     * success that arrives after the activity is gone is ignored.
     */
    private BaseServerInterface importServerInterface = new BaseServerInterface() {

        @Override
        public void bussinessStar(SenderResultModel resultModel) {

        }

        @Override
        public void bussinessSuccess(String tag, ResponseModel responseModel, boolean fromCache) {
            if (getActivity() != null) {
                importIndex++;
                importedCount++;
                if (importIndex > personModelFor12306.size() - 1) {
                    CommonUtil.showToast(String.format("成功导入%d位乘客", importedCount));
                    if (importDialog != null) {
                        importDialog.dismissSelf();
                    }
                    allCurrentPersonModel = TrainSessionCache.getInstance().getTrainOftenPassengerList();
                    refreshPassengerList();
                } else {
                    importNextPassenger();
                }
            }
        }

        @Override
        public void bussinessFail(String tag, ResponseModel responseModel, boolean fromCache) {
            importIndex++;
            if (importIndex > personModelFor12306.size() - 1) {
                if (importDialog != null) {
                    importDialog.dismissSelf();
                }
                allCurrentPersonModel = TrainSessionCache.getInstance().getTrainOftenPassengerList();
                refreshPassengerList();
                CommonUtil.showToast(String.format("成功导入%d位乘客", importedCount));
            } else {
                importNextPassenger();
            }
        }

        @Override
        public void bussinessCancel(String tag, ResponseModel pResponseModel) {

        }
    };

    /**
     * <p>
     * 是否是已经存在的联系人
     * </p>
     */
    private boolean isDuplicatePassenger(TrainPassengerViewModel passenger) {
        if (allCurrentPersonModel == null || allCurrentPersonModel.size() == 0)
            return false;
        for (TrainPassengerViewModel savePassenger : allCurrentPersonModel) {
            if (passenger.getBookName().equals(savePassenger.getBookName()) && passenger.passportValue.equals(savePassenger.passportValue) && passenger.ticketType.equals(savePassenger.ticketType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Receives the 12306 passenger fetch started by get12306PassengerList.
     */
    TrainLuaSenderCallback luaCallback;

    public TrainOftenPassengerListFragment() {
        this.luaCallback = new TrainLuaSenderCallback() {

            @Override
            public void onError(Object param0) {

            }

            @Override
            public void onStart(Object param0) {

            }

            // Ignored when the fragment is detached or the result is null. needLogin opens the
            // 12306 login. A result that is not OK, or whose dataInfo is not a JSONArray, is
            // dropped. Otherwise the parsed list is stored in the session, and sync12306Passengers
            // runs with the flag set, so it takes the cached-list branch and imports. Exceptions
            // are only logged.
            @Override
            public void onComplete(Object param0) {
                if (getActivity() == null) {
                    return;
                }
                if (param0 == null) {
                    return;
                }
                try {
                    if (param0 instanceof AgentResponseModel) {
                        AgentResponseModel responseModel = (AgentResponseModel) param0;
                        if (responseModel.needLogin()) {
                            // 需要登录12306
                            goto12306LoginActivity();
                        } else {
                            if (!responseModel.isOk() || !(responseModel.dataInfo instanceof JSONArray)) {
                                return;
                            }
                            JSONArray result = (JSONArray) responseModel.dataInfo;
                            ArrayList<TrainPassengerViewModel> trainPersonModels = Train6Util.parasePassenger(result);
                            // lua 回调成功之后，更新session。
                            TrainSessionCache.getInstance().put(TrainSessionCache.TrainSessionCacheEnum.train6PassengerList, trainPersonModels);
                            is12306Ready = true;
                            sync12306Passengers();
                        }
                    }
                } catch (Exception ex) {
                    LogUtil.e("ex.....=>" + ex.getMessage());
                }
            }

            @Override
            public void showProgressMessage(CtripProcessDialogFragmentV2 param0, Object param1) {

            }
        };
    }

    /**
     * Builds a progress dialog and passes it with luaCallback to the Lua sender. Exceptions are
     * printed and nothing else happens.
     */
    public void get12306PassengerList() {
        try {
            CtripProcessDialogFragmentV2 dialog = TrainDialogUtil.buildDialog(this);
            TrainLuaUserSender.getInstance(this).getPassengerList(dialog, luaCallback);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only sets the flag; onResume performs the refetch.
     */
    public void onLoginSuccess() {
        isLoginSuccess = true;
    }
}
