/*
 * Shows one date's train list inside a traffic page and drives its bottom bar of sort and filter
 * controls. Page state lives in a PageRefreshable cache bean that onSelectPage creates the first
 * time and that the methods below share. The presenter is attached in onViewCreated and detached
 * in onDestroy; it loads, sorts and filters, and calls back through the TrainListView contract. A
 * date selection or refresh goes through sendServiceByTrainList, and onCommonDataGetFinish then
 * shows either the list or the empty state. Bottom-bar taps become sort requests or open a filter
 * screen, whose result returns through onActivityResult with request code 10015.
 */
package ctrip.android.train.part.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.sotp.BaseServerInterface
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.Bus
import ctrip.android.train.business.TrainSessionCacheManager
import ctrip.android.train.business.basic.model.TrainTransferLineRecommendInfoModel
import ctrip.android.train.otsmobile.business.TrainOtsmobileBusiness
import ctrip.android.train.otsmobile.business.ZTCallbackBase
import ctrip.android.train.otsmobile.model.Train6TrainModel
import ctrip.android.train.part.presenter.contract.TrainListContract
import ctrip.android.train.part.presenter.impl.TrainTrafficTrainListPresenter
import ctrip.android.train.part.view.cachebean.PageRefreshable
import ctrip.android.train.part.view.delegate.TrainTrafficRecycleViewAdapter
import ctrip.android.train.part.view.model.TrainTrafficNearByModel
import ctrip.android.train.utils.TrainExceptionLogUtil
import ctrip.android.train.utils.TrainUBTLogUtil
import ctrip.android.train.view.cachebean.TrainBookCacheBean
import ctrip.android.train.view.cachebean.TrainTrafficBasePageCacheBean
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean
import ctrip.android.train.view.model.TrainSeniorFilterModel
import ctrip.android.train.view.model.TrainSortTypeEnum
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack
import ctrip.business.market.MarketData
import ctrip.business.util.CheckDoubleClick
import ctrip.foundation.util.DateUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

import java.io.Serializable
import java.util.ArrayList
import java.util.HashMap

import kotlin.properties.Delegates

/**
 * Implements the list view contract so the presenter can push results back, and the
 * customer-fragment callback, whose getCustomerView is answered below.
 */
class TrainTrafficTrainListFragmentKT : TrainTrafficItemBaseFragmentKT(), TrainListContract.TrainListView, CtripCustomerFragmentCallBack {
    /**
     * Created on first use; the same instance is attached in onViewCreated and reused for every
     * request, sort and filter.
     */
    private val mPresenter by lazy { TrainTrafficTrainListPresenter() }

    /**
     * Null until the first onSelectPage. Methods that use !! on it assume that call has already
     * happened.
     */
    protected var mTrainListCacheBean: PageRefreshable? = null

    override var mTrainModelList: ArrayList<Train6TrainModel>? = ArrayList()
    override var isFirstLoad = true
    override var isFromServer = false
    /**
     * Id of the outstanding list request. A nonzero value has its callback cancelled through
     * breakCallback before each new request, and 0 skips that step.
     */
    override var taskId: Long = 0

    /**
     * Delegates.notNull makes any read before initBottom assigns these views throw.
     */
    protected var mTrainFilterContainer: RelativeLayout by Delegates.notNull()
    internal var isFilter = false
    private var bottomView: View? = null


    private var mTrainDepartTimeContainer: LinearLayout by Delegates.notNull()
    private var mTrainTravelTimeContainer: LinearLayout by Delegates.notNull()
    private var mTrainPriceContrainer: LinearLayout by Delegates.notNull()

    private var mTrainDepartTimeTextView: TextView by Delegates.notNull()
    private var mTrainTravelTimeTextView: TextView by Delegates.notNull()
    private var mTrainPriceTextView: TextView by Delegates.notNull()
    private var mTrainFileterCountTextView: TextView by Delegates.notNull()
    /**
     * Cleared after the first request in onSelectPage, so later page selections send a request
     * only when the date changes.
     */
    private var mFirstSelectTime = true;//是否是第一次进入车次列表，默认进入是true

    override fun needDirectRecommend(): Boolean {
        return false
    }

    override fun showCommonToast(messageId: Int) {
        CommonUtil.showToast(getMyString(messageId))
    }

    override fun onClick(v: View) {
        // Drops rapid repeated taps, so one quick double tap cannot send two requests or open the
        // filter screen twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return
        }
        // The four sort and filter ids are the ones initBottom gives the bottom-bar containers.
        // The first id triggers a full reload, and unmatched ids go to the base class.
        when (v.id) {
            2131297561 -> {
                TrainUBTLogUtil.logTrace("c_tra_refresh")
                sendServiceByTrainList()
            }
            1359610151 -> {
                TrainUBTLogUtil.logTrace("c_tra_fliter")
                sortListByType(sortFilter)
            }
            1359610154 -> {
                TrainUBTLogUtil.logTrace("c_departure")
                // Only the three sort keys set hasSortAction; opening the filter screen leaves it
                // unchanged.
                hasSortAction = true
                sortListByType(sortDepartTime)
            }
            1359610156 -> {
                TrainUBTLogUtil.logTrace("c_consumed_time")
                hasSortAction = true
                sortListByType(sortJourneyTime)
            }
            1359610159 -> {
                TrainUBTLogUtil.logTrace("c_price")
                hasSortAction = true
                sortListByType(sortPrice)
            }
            else -> {
                super.onClick(v)
            }
        }
    }

    override fun onCommonDataGetFinish() {
        if (!checkActivity()) return
        isFromServer = true
        // The refresh flag is read from the first train. When it is true, the loading spinner and
        // the base completion call are both skipped. When the list is empty the flag is false, so
        // the spinner shows and super runs.
        val isRefreshData = if (!mTrainListCacheBean!!.trainList.isEmpty()) {
            mTrainListCacheBean!!.trainList[0].isRefreshData
        } else false
        if (isNoCommonData()) {
            TrainUBTLogUtil.logTrace("c_list_nodata")
            if (!isRefreshData) {
                mLoadingLayout.showProcess()
            }

            val pageExt = HashMap<String, String>()
            // City names and date are added only when both cities are set; otherwise the no-data
            // trace is sent with an empty map.
            if (mTrainListCacheBean!!.departCity != null && mTrainListCacheBean!!.arriveCity != null) {
                pageExt.put("departName", mTrainListCacheBean!!.departCity.cityName)
                pageExt.put("arriveName", mTrainListCacheBean!!.arriveCity.cityName)
                pageExt.put("date", DateUtil.CalendarStrBySimpleDateFormat(mTrainListCacheBean!!.departDate, 7))
            }
            TrainUBTLogUtil.logTrace("o_train_list_nodata", pageExt)

            onDataChange()
        } else {
            // Data is prepared before sorting. The sort is given a null type and filter model
            // here, while the bottom-bar keys pass a chosen type and true.
            mPresenter.prepareListData()
            mPresenter.sortTrainList(null, null, false)
            mLoadingLayout.removeProcess()
            mLoadingLayout.hideError()
            mRecycleView.visibility = View.VISIBLE
        }
        if (!isRefreshData) {
            super.onCommonDataGetFinish()
        }
        // Logged on every completion, whether the list came back empty or not.
        MarketData.Instance().logMarketPagePerformance("train", "train_traffic_list", HashMap())
    }

    override fun getServerInterfaces(token: String?): ArrayList<BaseServerInterface> {
        val serverInterfaces = ArrayList<BaseServerInterface>()
        // Only the loading layout is returned, so it alone receives server-interface callbacks for
        // this page.
        serverInterfaces.add(mLoadingLayout)
        return serverInterfaces
    }

    override fun getTagName(): String {
        return TAG
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the loading layout exists; its refresh taps go to onClick.
        mLoadingLayout.setRefreashClickListener(this)
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Station taps inside list rows are forwarded to the presenter; the adapter must already
        // exist by onActivityCreated.
        adapter.setOnStationClickListener(object : TrainTrafficRecycleViewAdapter.OnStationClickListener {
            override fun onStationClick(stationName: String) {
                mPresenter.onStationClick(stationName)
            }

        })
    }

    /**
     * Selects exactly one of the three sort containers, based on the family of the current sort
     * type. Other sort types leave the current selection as it is.
     */
    private fun updateFilterViews() {
        if (mTrainListCacheBean!!.sortType == TrainSortTypeEnum.JourneyTimeAsc || mTrainListCacheBean!!.sortType == TrainSortTypeEnum.JourneyTimeDesc) {
            mTrainDepartTimeContainer.isSelected = false;
            mTrainTravelTimeContainer.isSelected = true;
            mTrainPriceContrainer.isSelected = false;
        } else if (mTrainListCacheBean!!.sortType == TrainSortTypeEnum.PriceAsc || mTrainListCacheBean!!.sortType == TrainSortTypeEnum.PriceDesc) {
            mTrainDepartTimeContainer.isSelected = false;
            mTrainTravelTimeContainer.isSelected = false;
            mTrainPriceContrainer.isSelected = true;
        } else if (mTrainListCacheBean!!.sortType == TrainSortTypeEnum.DepartTimeAsc || mTrainListCacheBean!!.sortType == TrainSortTypeEnum.DepartTimeDesc || mTrainListCacheBean!!.sortType == TrainSortTypeEnum.DepartTimeAsc_WITHTRANSFER) {
            mTrainDepartTimeContainer.isSelected = true;
            mTrainTravelTimeContainer.isSelected = false;
            mTrainPriceContrainer.isSelected = false;
        }
    }

    override fun refreshFilterBtnState(currentFilterModel: TrainSeniorFilterModel?) {
        if (!checkActivity() || resources == null || currentFilterModel == null) return;

        // Only these five flags count as an active filter; isSetAllGD and isSetSameStation do not.
        // When a filter is active, the count text is shown but the container's selected state is
        // not changed here.
        if (!(currentFilterModel.isSetTrainType || currentFilterModel.isSetDepartTime || currentFilterModel.isSetArriveTime || currentFilterModel.isSetStationDepart || currentFilterModel.isSetStationArrive)) {
            mTrainFilterContainer.isSelected = false;
            mTrainFileterCountTextView.visibility = View.GONE
        } else {
            mTrainFileterCountTextView.visibility = View.VISIBLE
        }
    }

    /**
     * The order matters: the base start hook runs first, then any prior callback is cancelled, so
     * a late response from the old task cannot reach this page. The presenter's request state is
     * reset before the new request is sent.
     */
    protected fun sendServiceByTrainList() {
        super.onCommonDataGetStart()
        if (taskId != 0L) {
            TrainOtsmobileBusiness.getInstance().breakCallback(taskId)
        }
        mPresenter.resetRequestState()
        mPresenter.sendTrainListRequest()
    }

    override fun headRefresh() {
        sendServiceByTrainList()
    }

    /**
     * Each sort key toggles direction against the current sort type. For departure time,
     * DepartTimeAsc and DepartTimeAsc_WITHTRANSFER both go to DepartTimeDesc, and any other type
     * goes to DepartTimeAsc_WITHTRANSFER; for example, PriceAsc followed by a departure tap gives
     * DepartTimeAsc_WITHTRANSFER. Journey time and price go from Asc to Desc, and any other type
     * to Asc.
     */
    private fun sortListByType(directType: Int) {
        if (mTrainListCacheBean == null) {
            return
        }

        if (directType == sortDepartTime) {
            val sortType: TrainSortTypeEnum = if (mTrainListCacheBean!!.sortType == TrainSortTypeEnum.DepartTimeAsc) {
                TrainSortTypeEnum.DepartTimeDesc;
            } else if (mTrainListCacheBean!!.sortType == TrainSortTypeEnum.DepartTimeAsc_WITHTRANSFER) {
                TrainSortTypeEnum.DepartTimeDesc;
            } else {
                TrainSortTypeEnum.DepartTimeAsc_WITHTRANSFER;
            }
            mPresenter.sortTrainList(sortType, mTrainListCacheBean!!.seniorFilterModel, true);
        } else if (directType == sortJourneyTime) {
            val sortType: TrainSortTypeEnum = if (mTrainListCacheBean!!.sortType == TrainSortTypeEnum.JourneyTimeAsc) {
                TrainSortTypeEnum.JourneyTimeDesc;
            } else {
                TrainSortTypeEnum.JourneyTimeAsc;
            }
            mPresenter.sortTrainList(sortType, mTrainListCacheBean!!.seniorFilterModel, true);
        } else if (directType == sortPrice) {
            val sortType: TrainSortTypeEnum = if (mTrainListCacheBean!!.sortType == TrainSortTypeEnum.PriceAsc) {
                TrainSortTypeEnum.PriceDesc;
            } else {
                TrainSortTypeEnum.PriceAsc;
            }
            mPresenter.sortTrainList(sortType, mTrainListCacheBean!!.seniorFilterModel, true);
        } else if (directType == sortFilter) {
            if (!checkActivity()) {
                return
            }

            var intent: Intent;
            try {
                // The target class name comes from a Bus lookup. A non-string result or an unknown
                // class throws, and the catch below logs it instead of opening the screen.
                val pageRoute = Bus.callData(activity as Context, "train_part/seniorfilter")
                intent = Intent(activity as Context, Class.forName(pageRoute as String))
                intent.putExtra(TrainListFromServiceFragment.TRAINSENIORTIMEDATA, mTrainListCacheBean!!.seniorFilterModel.mSelDepartTimeList as Serializable)
                intent.putExtra(TrainListFromServiceFragment.TRAINSENIORTRAINDATA, mTrainListCacheBean!!.seniorFilterModel.mSelTrainTypeList as Serializable)
                intent.putStringArrayListExtra("train_sort_depart", mTrainListCacheBean!!.departStationList)
                intent.putStringArrayListExtra("train_sort_depart_sel", mTrainListCacheBean!!.selectedDepartStationList)
                intent.putStringArrayListExtra("train_sort_arrive", mTrainListCacheBean!!.arriveStationList)
                intent.putStringArrayListExtra("train_sort_arrive_sel", mTrainListCacheBean!!.selectedArriveStationList)
                intent.putExtra("train_all_gd", mTrainListCacheBean!!.seniorFilterModel.isSetAllGD)
                intent.putExtra("train_same_transfer", mTrainListCacheBean!!.seniorFilterModel.isSetSameStation)
                activity?.startActivityForResult(intent, 10015)
                activity?.overridePendingTransition(2130772060, 2130772059)

            } catch (e: Exception) {
                TrainExceptionLogUtil.logException(this.javaClass.name, "sortListByType", e)
                e.printStackTrace()
            }
        }
    }

    override fun getCommonData() {
        // Loading is delegated to the presenter, which reports back through the contract, ending
        // in onCommonDataGetFinish.
        mPresenter.loadCommonData()
    }

    /**
     * All three labels are first reset to their default text. Then only the label of the active
     * sort key gets its direction text, so switching keys never leaves a stale direction on the
     * key used before.
     */
    override fun refreshBottomText() {
        val toList = "出发"
        val fromList = "耗时"
        val priceList = "价格"

        mTrainDepartTimeTextView.setText(toList)
        mTrainTravelTimeTextView.setText(fromList)
        mTrainPriceTextView.setText(priceList)

        when(mTrainListCacheBean!!.sortType){
            TrainSortTypeEnum.JourneyTimeAsc -> mTrainTravelTimeTextView.setText("耗时短-长")
            TrainSortTypeEnum.JourneyTimeDesc -> mTrainTravelTimeTextView.setText("耗时长-短")

            TrainSortTypeEnum.DepartTimeAsc, TrainSortTypeEnum.DepartTimeAsc_WITHTRANSFER -> mTrainDepartTimeTextView.setText("出发早-晚")
            TrainSortTypeEnum.DepartTimeDesc -> mTrainDepartTimeTextView.setText("出发晚-早")

            TrainSortTypeEnum.PriceAsc -> mTrainPriceTextView.setText("价格低-高")
            TrainSortTypeEnum.PriceDesc -> mTrainPriceTextView.setText("价格高-低")

            else -> {}
        }
    }

    override fun isNoCommonData(): Boolean {
        // A missing cache bean and an empty train list both count as no data; transfer sorting and
        // forced bottom hiding below use this same test.
        return mTrainListCacheBean == null || mTrainListCacheBean!!.trainList.isEmpty()
    }

    override fun onDataItemClick(model: Any) {
        // Only direct trains and nearby-station models respond to taps; any other item type is
        // ignored.
        if (model is Train6TrainModel || model is TrainTrafficNearByModel) {
            if (model is TrainTrafficNearByModel) {
                val trainModel = model.model
                val args = Bundle().apply {
                    putString("title", "温馨提示")
                    // The model's own TipText is used when present; otherwise a fixed default
                    // message is shown.
                    putString("subTitle", if (StringUtil.emptyOrNull(model.TipText)) "此车次是临近方案，您需乘坐其他交通工具前往，是否继续？" else model.TipText)
                }
                val fragment = TrainBookTrainInfoTipsDialogFragment.newInstance(args, object : TrainBookTrainInfoTipsDialogFragment.onClickContinuesBtnListener {
                    // On continue, the nearby click is reported first and then the wrapped train
                    // model goes through the normal item action.
                    override fun onClickContinuesBtn() {
                        mPresenter.handleNearByTrainClick()
                        excuteItemClickAction(trainModel)
                    }
                })
                activity?.supportFragmentManager?.beginTransaction()?.let {
                    it.add(fragment, it.javaClass.simpleName)
                    // commitAllowingStateLoss avoids the exception a plain commit throws after the
                    // activity has saved its state.
                    it.commitAllowingStateLoss()
                }
            } else {
                excuteItemClickAction(model as Train6TrainModel)
            }
        }
    }

    /**
     * Stores the traffic tag in the session cache, then checks bookability asynchronously. Only a
     * "0" result continues to booking, with a new TrainBookCacheBean and the page's depart date;
     * any other result is dropped here. When the page is a nearby-train list, the nearby click is
     * also reported.
     */
    fun excuteItemClickAction(trainModel: Train6TrainModel?) {
        TrainUBTLogUtil.logTrace("c_train_item")
        if (mTrainListCacheBean!!.isNearByTrain) {
            TrainUBTLogUtil.logTrace("c_train_item_near")
            mPresenter.handleNearByTrainClick()
        }
        TrainSessionCacheManager.getInstance().addSessionCache("train_order_traffictag", mTrainListCacheBean!!.trafficTag)
        TrainOtsmobileBusiness.getInstance().checkTrainBooking(mTrainListCacheBean!!.isStudentTicket, "trafficTrainList", trainModel, object : ZTCallbackBase<String>() {
            override fun onSuccess(result: String) {
                if ("0" == result) {
                    var trainBookCacheBean = TrainBookCacheBean()
                    mPresenter.goToBooking(trainBookCacheBean, trainModel, mTrainListCacheBean!!.departDate)
                }
            }
        })
    }

    /**
     * Returns null for every tag, so no custom view is supplied.
     */
    override fun getCustomerView(mTag: String): View? {
        if (StringUtil.emptyOrNull(mTag)) {
        }
        return null
    }

    override fun onSelectPage(cacheBean: TrainTrafficCacheBean, departDate: String) {
        // On the first selection the bean is created and the presenter fills it from the shared
        // page cache bean; later selections skip this.
        if (mTrainListCacheBean == null) {
            mTrainListCacheBean = PageRefreshable()
            mPresenter.initCacheBean(cacheBean)
        }
        // A request goes out only while the fragment is visible, and only on the first visible
        // selection or when the date differs (ignoring case). Reselecting the same date later
        // sends nothing. The transfer refresh counter is reset to 1 with each request.
        if (isVisible) {
            if (mFirstSelectTime || !departDate.equals(mTrainListCacheBean!!.departDate, ignoreCase = true)) {
                mTrainListCacheBean!!.departDate = departDate
                mTrainListCacheBean!!.refreshTransferNum = 1
                sendServiceByTrainList()
                mFirstSelectTime = false
            }
        }
    }

    /**
     * Unlike onSelectPage, a date change always sends a request once the bean exists, with no
     * visibility or same-date check.
     */
    override fun onDateChange(departDate: String) {
        if (mTrainListCacheBean != null) {
            mTrainListCacheBean!!.departDate = departDate
            mTrainListCacheBean!!.refreshTransferNum = 1
            sendServiceByTrainList()
        }
    }

    /**
     * Inflates the bottom bar and binds the notNull views declared above, so it must run before
     * anything reads them. Returns null without an activity, and then those views stay unset.
     */
    override fun initBottom(): View? {
        if (!checkActivity()) return null
        bottomView = LayoutInflater.from(activity).inflate(1359151177, null)
        bottomView?.let {
            mTrainFilterContainer = it.findViewById(1359610151)
            mTrainDepartTimeContainer = it.findViewById(1359610154)
            mTrainTravelTimeContainer = it.findViewById(1359610156)
            mTrainPriceContrainer = it.findViewById(1359610159)
            mTrainDepartTimeTextView = it.findViewById(1359610155)
            mTrainTravelTimeTextView = it.findViewById(1359610157)
            mTrainPriceTextView = it.findViewById(1359610160)
            // The count text is looked up inside the filter container, not in the whole bottom
            // view.
            mTrainFileterCountTextView = mTrainFilterContainer.findViewById(1359610152)

            mTrainDepartTimeContainer.setOnClickListener(this)
            mTrainTravelTimeContainer.setOnClickListener(this)
            mTrainPriceContrainer.setOnClickListener(this)
            mTrainFilterContainer.setOnClickListener(this)

        }

        return bottomView
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for the filter request is applied. A null intent or a bad extra throws
        // inside the try and is only logged. Missing booleans default to false for all-GD and true
        // for same-station transfer.
        if (resultCode == Activity.RESULT_OK && requestCode == 10015) {
            try {
                mPresenter.applySeniorFilter(data!!.getSerializableExtra(TrainListFromServiceFragment.TRAINSENIORTIMEDATA)
                        , data.getSerializableExtra(TrainListFromServiceFragment.TRAINSENIORTRAINDATA)
                        , data.getStringArrayListExtra("train_sort_depart_sel")
                        , data.getStringArrayListExtra("train_sort_arrive_sel")
                        , data.getStringArrayListExtra("train_sort_transfer_sel")
                        , data.getBooleanExtra("train_all_gd", false)
                        , data.getBooleanExtra("train_same_transfer", true))

            } catch (e: Exception) {
                TrainExceptionLogUtil.logException(this.javaClass.name, "onActivityResult", e)
                LogUtil.e(" on sort error")
            }

        }
        // The base class sees every result, whether or not it was applied here.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override val isLowerTicketTrain: Boolean
        get() = mTrainListCacheBean?.lowerTicketTrain ?: false

    override fun needRecommendTransferSort(): Boolean {
        return isNoCommonData()
    }

    override fun isBottonHideForce(): Boolean {
        return isNoCommonData()
    }

    override fun needReloadTransfer(): Boolean {
        // Allows a transfer reload while the counter is below the parent's maximum, counting one
        // up each time. With a maximum of 3 and the counter reset to 1, it returns true twice
        // (1→2, 2→3) and then false. When the bean exists, mParentFragment must be set.
        if (mTrainListCacheBean != null && mTrainListCacheBean!!.refreshTransferNum < mParentFragment?.getMaxRefreshTransferNum()!!) {
            mTrainListCacheBean!!.refreshTransferNum++
            return true
        }
        return false
    }

    /**
     * Base reset first, then filter button, labels and container selection are rebuilt from the
     * bean, which must be non-null here.
     */
    override fun resetBottomFilterView() {
        super.resetBottomFilterView()
        refreshFilterBtnState(mTrainListCacheBean!!.seniorFilterModel)
        refreshBottomText()
        updateFilterViews()
    }

    override fun getTopData() {
        // Top data is requested from the presenter before the base class does its own loading.
        mPresenter.loadTopData()
        super.getTopData()
    }

    override fun filterTransferRecommendForDataOfTrain(): ArrayList<TrainTransferLineRecommendInfoModel> {
        return mPresenter.filterTransferRecommend()
    }

    override fun changeStatusBar() {
    }

    override fun getCacheBean(): TrainTrafficBasePageCacheBean? {
        return mTrainListCacheBean
    }

    override fun getFilterStatus(): Boolean {
        // Reports no filter until the cache bean exists.
        return if (mTrainListCacheBean == null) false else isFilter;
    }


    override fun getLayoutId(): Int {
        return 1375928333
    }


    /**
     * The sort constants are the directType values that onClick passes to sortListByType, and TAG
     * is what getTagName returns.
     */
    companion object Factory {
        private val sortDepartTime = 0
        private var sortJourneyTime = 1
        private var sortPrice = 2
        private var sortFilter = 3
        private val TAG = "TrainTrafficTrainListFragment"

        /**
         * The bundle becomes the fragment's arguments, so it is restored with the fragment.
         */
        public fun newInstance(bundle: Bundle): TrainTrafficTrainListFragmentKT {
            val fragment = TrainTrafficTrainListFragmentKT()
            fragment.setArguments(bundle)
            return fragment
        }
    }

}
