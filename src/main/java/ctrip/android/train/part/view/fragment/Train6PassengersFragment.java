/*
 * Shows the 12306 passengers for viewing and editing, with pull-to-refresh, an add button and a
 * retry button. The list is read from TrainSessionCache, and creation fetches only when that cache
 * is empty. passengerCallback parses the response with Train6Util.parasePassenger, writes it to
 * the cache and calls refresh(), which reloads the adapter from the cache. Tapping a row or the
 * add button opens TrainPassengerEditActivity with REQUEST_CODE.
 */
package ctrip.android.train.part.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;
import ctrip.android.train.lua.sender.TrainLuaSenderCallback;
import ctrip.android.train.lua.sender.TrainLuaUserSender;
import ctrip.android.train.part.R;
import ctrip.android.train.part.view.adapter.PassengerListAdapter;
import ctrip.android.train.part.view.activity.TrainPassengerEditActivity;
import ctrip.android.train.sender.cachebean.TrainSessionCache;
import ctrip.android.train.sender.train6.model.AgentResponseModel;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.android.train.view.model.TrainPassengerViewModel;
import ctrip.android.train.view.util.Train6Util;
import ctrip.android.train.view.widget.TrainPullToRefreshView;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.component.widget.CtripBottomRefreshListView;
import ctrip.base.logical.component.widget.loadinglayout.CtripLoadingLayout;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class Train6PassengersFragment extends TrainServiceFragment implements View.OnClickListener {
    CtripLoadingLayout loadingLayout;

    private CtripBottomRefreshListView passengerListView;

    private View rightTitleButton;

    private View leftTitleButton;

    private TrainPullToRefreshView refreshView;

    PassengerListAdapter passengerAdapter;
    ArrayList<TrainPassengerViewModel> passengerList = new ArrayList<TrainPassengerViewModel>();

    /**
     * The edit page is started by the activity, so the result for this code reaches the activity's
     * onActivityResult.
     */
    public static int REQUEST_CODE = 1111;
    /**
     * Pull-to-refresh sets this to false, so onStart skips the full loading view once, because the
     * pull header already shows progress. onStart then sets it back to true.
     */
    boolean showLoading = true;

    TrainLuaSenderCallback passengerCallback = new TrainLuaSenderCallback() {
        @Override
        public void onError(Object error) {
            // Any error replaces the list with the no-data error view.
            loadingLayout.showNoDataError();
        }

        @Override
        public void onStart(Object start) {
            LogUtil.e("111111");
            if (showLoading) {
                LogUtil.e("2222222");
                loadingLayout.showProcess();
            } else {
                LogUtil.e("3333333");
                //下拉刷新时不显示加载框，之后恢复默认
                showLoading = true;
            }
        }

        @Override
        public void onComplete(Object result) {
            if (getActivity() == null) {
                return;
            }
            // Both the loading view and the pull header are ended before the result is checked,
            // whatever the outcome.
            loadingLayout.removeProcess();
            if (refreshView != null) {
                refreshView.onHeaderRefreshComplete();
            }
            try {
                if (result != null && result instanceof AgentResponseModel) {
                    AgentResponseModel responseModel = (AgentResponseModel) result;
                    if (responseModel.needLogin()) {
                        goto12306LoginActivity();
                    } else if (responseModel.isOk() && responseModel.dataInfo instanceof JSONArray) {
                        ArrayList passengers = Train6Util.parasePassenger(responseModel.dataInfo);
                        // An empty result shows the error view and leaves the cache as it was.
                        if (passengers.isEmpty()) {
                            loadingLayout.showNoDataError();
                        } else {
                            // The cache is written first and refresh() reads it back, so the
                            // adapter always shows what is cached.
                            TrainSessionCache.getInstance().put(TrainSessionCache.TrainSessionCacheEnum.train6PassengerList, passengers);
                            refresh();
                        }
                    } else {
                        // A failed or non-array response shows the server message, or a default
                        // retry text when it is empty.
                        String msg = ((AgentResponseModel) result).message;
                        CommonUtil.showToast(StringUtil.emptyOrNull(msg) ? "加载失败，请重试" : msg);
                        loadingLayout.showNoDataError();
                    }
                }
            } catch (Exception e) {
                loadingLayout.showNoDataError();
                LogUtil.e("ex.....=>" + e.getMessage());
            }
        }

        @Override
        public void showProgressMessage(CtripProcessDialogFragmentV2 processDialogFragment, Object start) {

        }
    };

    public static Train6PassengersFragment newInstance(Bundle bundle) {
        Train6PassengersFragment fragment = new Train6PassengersFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.train6_passengers_layout, null);
        passengerListView = (CtripBottomRefreshListView)view.findViewById(R.id.train6_passengers_list);
        // Replaces the list's default bottom footer with an empty view.
        passengerListView.replaceFooterView(new View(getContext()));
        rightTitleButton = view.findViewById(R.id.train6_pgr_title_right);
        leftTitleButton = view.findViewById(R.id.train6_pgr_title_left);
        refreshView = (TrainPullToRefreshView) view.findViewById(R.id.train6_passenger_prv);
        loadingLayout = (CtripLoadingLayout) view.findViewById(R.id.train6_passengers_loadinglayout);
        // Retry clicks from the loading layout go to onClick.
        loadingLayout.setRefreashClickListener(this);

        //先获取缓存
        passengerList = TrainSessionCache.getInstance().getTrain6PassengerList();
        // Only an empty cache triggers a fetch; otherwise cached passengers show until a pull or
        // the retry button.
        if(passengerList.isEmpty()){
            getPassengerList();
        }
        setupViews();
        return view;
    }

    private void setupViews() {
        leftTitleButton.setOnClickListener(this);
        rightTitleButton.setOnClickListener(this);
        // Built on the cached list; refresh() later passes in a new list through setPassengers.
        passengerAdapter = new PassengerListAdapter(getActivity(), passengerList);

        passengerListView.setAdapter(passengerAdapter);
        passengerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions outside passengerList are ignored.
                if(position < 0 || position >= passengerList.size()) {
                    return;
                }
                TrainPassengerViewModel passenger = passengerList.get(position);
                if(passenger != null) {
                    // Existing rows open in edit mode, not add mode.
                    openPassengerEdit(passenger, false, true);
                }
            }
        });

        refreshView.setFooterViewVisibility(View.GONE);
        // Only the pull-down header refresh is used; loading more at the footer is off.
        refreshView.setmFootRefreshAble(false);
        refreshView.setOnHeaderRefreshListener(new TrainPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(TrainPullToRefreshView view) {
                // Cleared before the fetch, so onStart does not cover the list with the loading
                // view.
                showLoading = false;
                getPassengerList();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        int viewID = v.getId();
        if (viewID == R.id.train6_pgr_title_right) { //新增
            openPassengerEdit(new TrainPassengerViewModel(), true, false);
        } else if (viewID == R.id.train6_pgr_title_left) {
            // The back title button acts like the back key, calling the activity's onKeyDown with
            // a null event.
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        } else if(viewID == R.id.refresh_btn) {
            getPassengerList();
        }
    }

    private void openPassengerEdit(TrainPassengerViewModel passenger, boolean isAdd, boolean isEditable) {
        Bundle b = new Bundle();
        b.putSerializable("PersonModel", passenger);
        b.putBoolean("isAdd", isAdd);
        b.putBoolean("is_often_passenger_list", false);
        Intent intent = new Intent(getActivity(), TrainPassengerEditActivity.class);
        intent.putExtras(b);
        // Uses the same bundle keys as the picker fragment's edit page, and the activity receives
        // the result.
        getActivity().startActivityForResult(intent, REQUEST_CODE);
        getActivity().overridePendingTransition(R.anim.slide_to_right, R.anim.no_anim);
    }


    public void refresh() {
        // Reassigned so the row click handler indexes the same list the adapter shows.
        passengerList = TrainSessionCache.getInstance().getTrain6PassengerList();
        if (passengerAdapter != null) {
            passengerAdapter.setPassengers(passengerList);
        }
    }

    public void getPassengerList() {
        try {
            // Exceptions from the sender are only printed.
            TrainLuaUserSender.getInstance(Train6PassengersFragment.this).getPassengerList(null, passengerCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
