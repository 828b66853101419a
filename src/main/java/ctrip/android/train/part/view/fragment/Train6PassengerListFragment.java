/*
 * Shows the 12306 passenger list and lets the user pick travellers. The list comes from the
 * session cache or from a fetch through TrainLuaUserSender, whose result goes to
 * passengerListCallback. The callback parses the JSON array into TrainPassengerViewModel objects
 * and carries the selection over by passenger key. It also uses changedKey and deletedKey, which
 * getPassengerList(Intent) sets before the fetch, to auto-select an edited passenger or hide a
 * deleted one. updateListView then rebuilds selectPersonList and allCurrentPersonModel so selected
 * passengers come first. onResume finishes the activity unless a login has succeeded or
 * waitingLogin marks a pending trip to the login page.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.fragment.dialog.CtripCustomerFragmentCallBack;
import ctrip.android.fragment.dialog.CtripExcuteDialogFragmentCallBack;
import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.activity.TrainPassengerEditActivity;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.view.model.Train6LoginViewModel;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.util.TrainDialogUtil;
import ctrip.android.train.view.util.TrainPassengerUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 火车票12306乘客列表
 */
public class Train6PassengerListFragment extends TrainPassengerListBaseFragment implements CtripCustomerFragmentCallBack, CtripExcuteDialogFragmentCallBack {

    /**
     * Passenger whose buyFlag is not "1", kept while its confirm dialog is open. Confirming that
     * dialog opens a clone of it in the edit page. It is never reset, so it holds the last such
     * passenger.
     */
    private TrainPassengerViewModel pendingPassenger = null;

    /**
     * 跳转12306登录页后返回时不关闭当前页面
     */
    boolean waitingLogin = false;

    /**
     * 刷新的回调
     */
    private View.OnClickListener refreshClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Refetches without reading an edit result, so changedKey and deletedKey keep whatever
            // values they hold.
            getPassengerList();
        }
    };
    /**
     * Key of the passenger just added or edited, as given by Train6Util.get12306PassengerKey and
     * set by getPassengerList(Intent). The list callback auto-selects that passenger once and then
     * sets this to "".
     */
    String changedKey;
    /**
     * Key of the passenger just deleted. The list callback drops it from the loaded list and the
     * selection, then sets this to "".
     */
    String deletedKey;

    /**
     * Shared by both getPassengerList overloads and the refresh button; only onStart and
     * onComplete do any work.
     */
    TrainLuaSenderCallback passengerListCallback = new TrainLuaSenderCallback() {

        @Override
        public void onError(Object error) {

        }

        @Override
        public void onStart(Object start) {
            // The list stays hidden during loading; updateListView makes it visible again only
            // when there are passengers.
            person_list_data.setVisibility(View.GONE);
            person_list_loading_content.showProcess();
        }

        @Override
        public void onComplete(Object result) {
            // The fragment may be detached when the response arrives, so views are not touched
            // then.
            if (getActivity() == null) {
                return;
            }
            person_list_loading_content.removeProcess();
            if (result != null) {
                try {
                    if (result instanceof AgentResponseModel) {
                        AgentResponseModel responseModel = (AgentResponseModel) result;
                        if (responseModel.needLogin()) {
                            // An expired 12306 session goes to the login page and leaves the shown
                            // list unchanged.
                            goto12306LoginActivity();
                        } else if (responseModel.isOk() && responseModel.dataInfo instanceof JSONArray) {
                            // Working copy of the selection: matched entries are swapped for
                            // freshly parsed objects, and its size gates the auto-select below.
                            // selectPersonList itself is remapped by key later in updateListView.
                            ArrayList<TrainPassengerViewModel> selectList = (ArrayList<TrainPassengerViewModel>) selectPersonList.clone(); //处理过的乘客
                            ArrayList<TrainPassengerViewModel> newList = new ArrayList<TrainPassengerViewModel>(); //查询回来的乘客

                            JSONArray passengers = (JSONArray) responseModel.dataInfo;
                            for (int i = 0; i < passengers.length(); i++) {
                                JSONObject p = passengers.optJSONObject(i);
                                //解析乘客
                                TrainPassengerViewModel passenger6Model = new TrainPassengerViewModel();
                                passenger6Model.nameCN = p.optString("passengerName");
                                passenger6Model.ticketType = p.optString("passengerType");
                                // Any type other than the child ticket value, including an empty
                                // one, becomes the adult ticket value.
                                if (StringUtil.emptyOrNull(passenger6Model.ticketType) || !passenger6Model.ticketType.equals("儿童票")) {
                                    passenger6Model.ticketType = "成人票";
                                }
                                passenger6Model.passportType = TrainPassengerUtil.passportTypeNameToCtrip(p.optString("passportType"));
                                passenger6Model.passportValue = p.optString("passportCode");
                                passenger6Model.buyFlagDesc = p.optString("buyFlagDesc");
                                passenger6Model.buyNote = p.optString("buyNote");
                                passenger6Model.buyFlag = p.optString("buyFlag");
                                passenger6Model.buyColor = p.optString("buyColor");
                                // optString returns "" for a missing field, so a missing
                                // isUserSelf counts as false rather than throwing.
                                passenger6Model.isUserSelf = p.optString("isUserSelf").equalsIgnoreCase("y");
                                passenger6Model.passengerID = p.optInt("passengerID");
                                // Computed only after the passport fields are filled, because it
                                // is given the whole model.
                                passenger6Model.birthday = Train6Util.get12306PassengerBirthday(passenger6Model);
                                //解析乘客结束
                                if(passenger6Model.isUserSelf){
                                    // The account holder goes to the front and others keep
                                    // response order; for example, [A, Self, B] becomes [Self, A,
                                    // B].
                                    newList.add(0,passenger6Model);
                                }else{
                                    newList.add(passenger6Model);
                                }

                                // The break right after remove/add keeps the for-each iterator
                                // from running over a modified list, which would throw
                                // ConcurrentModificationException.
                                loop: for (TrainPassengerViewModel selectPassenger6Model : selectList) {
                                    if (Train6Util.get12306PassengerKey(selectPassenger6Model).equals(Train6Util.get12306PassengerKey(passenger6Model))) {
                                        //设置同一个乘客的选择状态：不更改选择状态
                                        selectList.remove(selectPassenger6Model);
                                        selectList.add(passenger6Model);
                                        break loop;
                                    }
                                }

                                // 如果选中的数目少于5则自动选择增加的联系人
                                if (selectList.size() < 5) {
                                    // Auto-selects only when this passenger's key equals
                                    // changedKey, it is not already chosen and buyFlag is "1".
                                    // changedKey is then emptied so this happens once; for
                                    // example, with 4 selected, an edited buyable passenger
                                    // becomes the 5th.
                                    if (!StringUtil.emptyOrNull(changedKey) && Train6Util.get12306PassengerKey(passenger6Model).equalsIgnoreCase(changedKey)
                                            && !isPassengerSelected(changedKey) && "1".equals(passenger6Model.buyFlag)) {
                                        selectPersonList.add(passenger6Model);
                                        changedKey = "";
                                    }

                                } else {
                                    // 因为最多只能选择五个人，所以当选择的人数大于等5的时候，让changKey的值为空
                                    // 避免造成错误
                                    changedKey = "";
                                }

                            }

                            // 删除处理，不让删除的数据显示出来
                            if (!StringUtil.emptyOrNull(deletedKey)) {
                                // Only the first passenger with the deleted key is removed, and
                                // the loop stops at once so the changed list is not indexed
                                // further.
                                for (int i = 0; i < newList.size(); i++) {
                                    TrainPassengerViewModel model = newList.get(i);
                                    if (Train6Util.get12306PassengerKey(model).equalsIgnoreCase(deletedKey)) {
                                        // 已删除的乘客从内存中清除掉
                                        if (isPassengerSelected(deletedKey)) {
                                            selectPersonList.remove(model);
                                        }
                                        newList.remove(model);
                                        deletedKey = "";
                                        break;
                                    }
                                }

                            }

                            // The new list becomes the shown list and is cached, so
                            // onActivityCreated can show it later without a fetch.
                            allCurrentPersonModel = newList;
                            TrainSessionCache.getInstance().put(TrainSessionCache.TrainSessionCacheEnum.train6PassengerList, allCurrentPersonModel);
                            updateListView();
                        }
                    }
                } catch (Exception e) {
                    // A parse failure is only logged; the spinner is already gone and the previous
                    // list stays.
                    LogUtil.e("ex.....=>" + e.getMessage());
                }
            }
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 processDialogFragment, Object start) {

        }

    };
    private View customDialogView2;

    @Override
    public View getCustomerView(String tag) {
        // Returns the view stored by setmCustomDialogView, whatever the tag.
        return customDialogView2;
    }

    @Override
    public void onPositiveBtnClick(String tag) {
        // Empty tags return early and are not passed to the parent handler.
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        if (tag.equalsIgnoreCase("tag_passenger_list_passenger_error_dlg")) {
            if (pendingPassenger != null) {
                // The edit page gets a clone opened in edit mode, so the list entry itself is not
                // changed there.
                goToPersonEditView(pendingPassenger.clone(), false);
            }

        }

        super.onPositiveBtnClick(tag);
    }

    public static Train6PassengerListFragment newInstance(Bundle bundle) {

        // The bundle must not be null, because onCreateView reads isFrmOrder from getArguments().
        Train6PassengerListFragment fragment = new Train6PassengerListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onNegtiveBtnClick(String tag) {
        if (StringUtil.emptyOrNull(tag)) {
            return;
        }
        super.onNegtiveBtnClick(tag);
    }

    @Override
    protected PassengerAdapter getAdapter() {
        // A new adapter is created on every call; updateListView calls this on each rebuild.
        return new PassengerAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 加载初始化
        person_list_loading_content.removeProcess();
        // A non-empty cached list is shown with no network call; otherwise the list is hidden and
        // fetched.
        ArrayList<TrainPassengerViewModel> cachePassengerList = TrainSessionCache.getInstance().getTrain6PassengerList();
        if(cachePassengerList != null && cachePassengerList.size() > 0 ) {
            // Copied because updateListView clears allCurrentPersonModel in place, which would
            // otherwise empty the cached list.
            allCurrentPersonModel = (ArrayList<TrainPassengerViewModel>) cachePassengerList.clone();
            updateListView();
        } else {
            person_list_data.setVisibility(View.GONE);
            getPassengerList();
        }

        person_list_data.setPromptText("身份校验说明");

        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.train_train6_passager_list_footview, null);

        footView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CtripActionLogUtil.logCode("c_show_idcheck");
                // Hint text comes from a config dictionary entry; the built-in HTML is used only
                // when that entry is empty or missing.
                String configValue = TrainDBUtil.getDictConfigValue("ctrip.config.train.note", "psglist.check.hint");
                String clearData = StringUtil.emptyOrNull(configValue) ? "<big>什么是身份核验：</big><font color=#CCCCCC><br><br>2013年3月1日起，网络购票实行实名制政策：通过互联网购票的乘客均需通过12306网站进行身份信息核验。<br><br></font><big>身份核验状态说明：</big><font color=#CCCCCC><br><br>已通过：可以买票<br>未通过：不可买票<br>待核验：不能买票<br><br></font><big>未通过核验怎么办：</big><font color=#CCCCCC><br><br>若因身份信息未通过核验不能网络购票，建议您持购票人有效身份证件，前往火车站或代售点购买车票，并校验身份信息，核验成功后下次就可以在网上正常购票。</font>" : configValue;
                // Html.fromHtml turns the big, font and br tags into styled text for the explain
                // view.
                showExplainView(Html.fromHtml(clearData));

            }
        });

        person_list_data.replaceFooterView(footView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train6_passenger_list";
        View primaryView = super.onCreateView(inflater, container, savedInstanceState);

        // Only in the order flow: shows the link for another 12306 account, hides the add icon and
        // shows the divider line.
        if (getArguments().getBoolean("isFrmOrder")) {
            // 如果是从订单过来的显示其它用户登录
            link12306Layout.setVisibility(View.VISIBLE);
            ((TextView) link12306Layout.findViewById(R.id.right_btn_tv)).setText("其他12306乘客");
            link12306Layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Set before leaving, so onResume does not finish the activity when the user
                    // returns from login.
                    waitingLogin = true;
                    Train6LoginViewModel loginViewModel = new Train6LoginViewModel(); //提供一个空，标识为添加
                    loginViewModel.isAddAccout = true;
                    goto12306LoginActivity(loginViewModel);
                }
            });
            addIcon.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }
        if (cancelBtn != null) {
            // The cancel button is reused as a refresh that refetches the list.
            cancelBtn.setText("刷新");
            cancelBtn.setOnClickListener(refreshClickListener);
        }
        return primaryView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishes the activity when login has not succeeded and no login trip is pending.
        // waitingLogin is reset afterwards, so it covers only one return.
        if(!isLoginSuccess && !waitingLogin) {
            //仅仅针对一次未登录的界面，点击12306登录后仍然未登录的情况
            getActivity().finish();
        }
        waitingLogin = false;
    }

    @Override
    public String getTagName() {
        return "Train6PassengerListFragment";
    }

    /**
     * 跳转到添加或者修改联系人的页面
     *
     * @param passenger 要编辑的乘客
     * @param isAdd 是否为新增
     */
    @Override
    protected void goToPersonEditView(TrainPassengerViewModel passenger, boolean isAdd) {
        Bundle b = new Bundle();
        b.putSerializable("PersonModel", passenger);
        b.putBoolean("isAdd", isAdd);
        b.putBoolean("is_often_passenger_list", false);
        Intent intent = new Intent(getActivity(), TrainPassengerEditActivity.class);
        intent.putExtras(b);
        // Started from the activity, so the result for request code 1 goes to the activity's
        // onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.slide_to_right, R.anim.no_anim);

    }

    /**
     * 在列表页手动选择或取消选择乘客
     *
     * @param passenger 点击的乘客
     */
    @Override
    protected void selectPerson(TrainPassengerViewModel passenger) {
        // -1 means not selected; any other value is the index removed below to deselect.
        int positon = isThisPersonSelect(passenger);
        if (positon == -1) {
            // A passenger is added only while fewer than limitNum are selected; otherwise an error
            // dialog is shown.
            if ((ifModelInList(selectPersonList, firstSelectPassenger) && selectPersonList.size() < limitNum)
                    || (!ifModelInList(selectPersonList, firstSelectPassenger) && selectPersonList.size() < limitNum)) {
                // Buyable passengers are added at once, and a non-empty buyNote is shown as
                // information. Others are not added, and the confirm dialog offers the edit page
                // instead.
                if (passenger.buyFlag.equals("1")) {
                    if (!StringUtil.emptyOrNull(passenger.buyNote)) {
                        TrainDialogUtil.showIKnowDialog(this, getMyString(R.string.com_prompt_title), passenger.buyNote, "TrainInqure_ErrorDlg");
                    }
                    selectPersonList.add(passenger);
                } else {
                    pendingPassenger = passenger;
                    TrainDialogUtil.showConfirmCancleDialog(this, passenger.buyNote, TAG_PASSENGER_LIST_PASSENGER_ERROR_DLG);
                }

            } else {
                TrainDialogUtil.showErrorDialog(this, getResources().getString(R.string.train_personlist_personlimit));
            }
        } else {
            selectPersonList.remove(positon);
        }
        // Redraws the list in every branch, including when only a dialog was shown.
        refreshAdapter(false);
    }

    /**
     * Puts selected passengers first, then the rest, all as clones. Selection is matched by key
     * against the old selection; for example, [Self, A, B] with B selected becomes [B, Self, A].
     */
    private void updateListView() {
        adapter = getAdapter();
        person_list_data.setAdapter(adapter);

        ArrayList<TrainPassengerViewModel> newSelectPersonInfoList = (ArrayList<TrainPassengerViewModel>) selectPersonList.clone();
        ArrayList<TrainPassengerViewModel> newViewPersonModel = new ArrayList<TrainPassengerViewModel>();
        // Cleared before the loop, so old selections whose key no longer appears in the list are
        // dropped.
        selectPersonList.clear();
        for (TrainPassengerViewModel personModel : allCurrentPersonModel) {
            boolean isNewSelectPersonModel = false;
            for (TrainPassengerViewModel model : newSelectPersonInfoList) {
                if (Train6Util.get12306PassengerKey(model).equals(Train6Util.get12306PassengerKey(personModel))) {
                    isNewSelectPersonModel = true;
                    selectPersonList.add(personModel.clone());
                    break;
                }
            }
            if (!isNewSelectPersonModel) {
                newViewPersonModel.add(personModel.clone());
            }
        }
        // Filled in place, so a list object that was handed to TrainSessionCache gets the
        // reordered content too.
        allCurrentPersonModel.clear();
        allCurrentPersonModel.addAll((ArrayList<TrainPassengerViewModel>) selectPersonList.clone());
        allCurrentPersonModel.addAll((ArrayList<TrainPassengerViewModel>) newViewPersonModel.clone());
        person_list_data.onAllLoaded();
        // With no passengers, the empty hint shows and the list stays hidden as onStart left it.
        if (allCurrentPersonModel.size() == 0) {
            no_person_alert.setVisibility(View.VISIBLE);
        } else {
            no_person_alert.setVisibility(View.GONE);
            person_list_data.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setmCustomDialogView(View view) {
        this.customDialogView2 = view;
    }

    /**
     * 获取乘客列表
     */

    public void getPassengerList() {
        try {
            // An exception from the sender is only printed.
            TrainLuaUserSender.getInstance(Train6PassengerListFragment.this).getPassengerList(null, passengerListCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取乘客信息，带乘客是否添加，删除，编辑的信息
     * @param data 乘客是否添加，删除，编辑的信息
     */
    public void getPassengerList(Intent data) {
        // data must not be null; missing extras become "", so the callback's emptyOrNull checks
        // skip that step.
        changedKey = data.getStringExtra("changedKey") == null ? "" : data.getStringExtra("changedKey");
        deletedKey = data.getStringExtra("delKey") == null ? "" : data.getStringExtra("delKey");
        LogUtil.e(String.format("hm----the changedKey : %s and the delkey is : %s", changedKey, deletedKey));
        try {
            TrainLuaUserSender.getInstance(Train6PassengerListFragment.this).getPassengerList(null, passengerListCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Matches case-insensitively on the passenger key; the result is false when nothing is
     * selected.
     */
    private boolean isPassengerSelected(String key) {
        for (TrainPassengerViewModel passenger : selectPersonList) {
            if (key.equalsIgnoreCase(Train6Util.get12306PassengerKey(passenger))) {
                return true;
            }
        }
        return false;
    }

    public void onLoginSuccess() {
        // Setting the flag first stops onResume from finishing the activity; the list is then
        // reloaded.
        isLoginSuccess = true;
        getPassengerList();
    }

}
