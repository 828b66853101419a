/*
 * Runs a list page of bus results inside a traffic tab host, with a bottom bar of two filter
 * buttons. The page's state lives in a TrainBusSearchCache, which holds the depart date, the
 * station and depart-time filter lists, and the filtered results in mSeniorFilterCacheList.
 * onSelectPage or onDateChange sets the date and calls sendServiceForbusListPre, which clears old
 * results, cancels a pending request by token and has BusListPresenter load. onCommonDataGetFinish
 * then shows either the list or the empty state. Filter buttons open
 * TrainTrafficSeniorFilterActivity, and onActivityResult writes the chosen list back into the
 * cache and refreshes the page. Most methods read the cache with !!, so they rely on onSelectPage
 * having created it first.
 */
package ctrip.android.train.part.view.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import ctrip.android.basebusiness.sotp.BaseServerInterface
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.train.R
import ctrip.android.train.business.basic.model.TrainBusInfoModel
import ctrip.android.train.part.mvp.contract.view.TrainTrafficListCallback
import ctrip.android.train.part.mvp.presenter.BusListPresenter
import ctrip.android.train.part.view.activity.TrainTrafficSeniorFilterActivity
import ctrip.android.train.part.view.cache.TrainBusSearchCache
import ctrip.android.train.utils.TrainExceptionLogUtil
import ctrip.android.train.utils.TrainUBTLogUtil
import ctrip.android.train.utils.TrainUrlUtil
import ctrip.android.train.utils.Train_SortType
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean
import ctrip.android.train.view.model.TrainTrafficFilterDateModel
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack
import ctrip.business.ThreadStateEnum
import ctrip.business.ThreadStateManager
import ctrip.business.util.CheckDoubleClick
import ctrip.foundation.util.DateUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

import kotlin.properties.Delegates

class TrainTrafficBusListFragmentKT : TrainTrafficItemBaseFragmentKT(), TrainTrafficListCallback, CtripCustomerFragmentCallBack {
    companion object {
        /**
         * Returned by getTagName as this fragment's tag.
         */
        var TAG = "TrainTrafficBusListFragment"

        fun newInstance(bundle: Bundle): TrainTrafficBusListFragmentKT {
            val trainTrafficBusListFragment = TrainTrafficBusListFragmentKT()
            trainTrafficBusListFragment.arguments = bundle
            return trainTrafficBusListFragment
        }

        /**
         * Sort types given to onScrollDirection: 0 opens the depart-time filter and 1 opens the
         * station filter.
         */
        private val SORT_TYPE_DEPART_TIME = 0
        private var SORT_TYPE_STATION = 1
    }


    /**
     * Created on first use; attachView in onViewCreated and detachView in onDestroy bracket its
     * link to this fragment.
     */
    private val mPresenter by lazy { BusListPresenter() }


    /**
     * A read before initBottom assigns this throws IllegalStateException.
     */
    protected var mDepartStationFilterContainer: RelativeLayout by Delegates.notNull()
    private var mDepartTimeFilterContainer: RelativeLayout? = null

    private var mDepartTimeText: TextView? = null
    private var mDepartStationText: TextView? = null
    protected var mBusCachebean: TrainBusSearchCache? = null//维护普通筛选、综合筛选下所有 缓存结果
    internal var isFilter = false // 普通筛选状态

    /**
     * Cleared before every request; getCommonData copies it into dataSource.
     */
    override var mBusModelList: ArrayList<TrainBusInfoModel>? = ArrayList() // 主列表数据

    /**
     * Forces a load on the first visible onSelectPage, even when the cached date already matches.
     */
    private var firstSelect = true

    /**
     * When non-empty, sendServiceForbusListPre marks the thread for this token as cancelled before
     * it starts a new request.
     */
    override var ctripToken: String? = null

    /**
     * Returns null for every tag, so no custom dialog view is supplied.
     */
    override fun getCustomerView(mTag: String): View? {
        if (StringUtil.emptyOrNull(mTag)) {
            return null
        }
        return null
    }

    override fun onPositiveBtnClick(tag: String) {

    }

    override fun onNegtiveBtnClick(tag: String) {

    }

    override fun onClick(v: View) {
        // A second tap within the fast-click window is ignored, so a filter screen is not opened
        // twice.
        if (CheckDoubleClick.isFastDoubleClick())
            return
        when (v.id) {
            R.id.common_bottom_filter_left_rl -> {
                TrainUBTLogUtil.logTrace("c_station")
                onScrollDirection(SORT_TYPE_STATION)
            }
            R.id.common_bottom_filter_right_rl -> {
                TrainUBTLogUtil.logTrace("c_departure")
                onScrollDirection(SORT_TYPE_DEPART_TIME)
                // Only the time button refreshes the badges right away; both badges update again
                // through resetBottomFilterView.
                refreshFilterBtnState()
            }
            R.id.train_list_loading_error_text -> {
                TrainUBTLogUtil.logTrace("c_tra_busretry")
                // The retry text on the error view sends the request again.
                sendServiceForbusListPre()
            }
            else -> super.onClick(v)
        }
    }


    override fun onCommonDataGetFinish() {
        // Data can arrive after the activity is gone; in that case nothing is touched.
        if (!checkActivity()) {
            return
        }
        if (!isNoCommonData()) {
            mBottomContainer.visibility = View.VISIBLE
            mPresenter.updateFilterData()
            mPresenter.refreshList(false)
            mLoadingLayout.removeProcess()
            mLoadingLayout.hideError()
            mRecycleView.visibility = View.VISIBLE
        } else {
            TrainUBTLogUtil.logTrace("c_bus_list_nodata")
            mLoadingLayout.showProcess()
            mLoadingLayout.updateBtnErrText("再试一次")
            val map = HashMap<String, String>()
            // Stations and date go into the log map only when both stations are set; otherwise the
            // no-data trace is sent with an empty map.
            if (null != mBusCachebean!!.departStation && mBusCachebean!!.arriveStation != null) {
                map["departName"] = mBusCachebean!!.departStation.cityName
                map["arriveName"] = mBusCachebean!!.arriveStation.cityName
                map["date"] = DateUtil.CalendarStrBySimpleDateFormat(mBusCachebean!!.departDate, 7)
            }
            TrainUBTLogUtil.logTrace("o_train_list_nodata", map)
        }
        // The data-change hook runs before the base handler, in both the result and empty
        // branches.
        onDataChange()
        super.onCommonDataGetFinish()
    }

    override fun changeStatusBar() {
    }

    override fun getServerInterfaces(token: String?): ArrayList<BaseServerInterface> {
        val baseServerInterfaces = ArrayList<BaseServerInterface>()
        // The token is ignored; only the loading layout is registered to follow the request state.
        baseServerInterfaces.add(mLoadingLayout)
        return baseServerInterfaces
    }

    override fun getTagName(): String = TAG

    override fun showCommonToast(messageId: Int) {
        CommonUtil.showToast(getMyString(messageId))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLoadingLayout.setRefreashClickListener(this)
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun getLayoutId(): Int = R.layout.common_traffic_bus_list_fragment_layout

    override fun headRefresh() {
        sendServiceForbusListPre()
    }

    override fun refreshFilterBtnState() {
        // Returns early when the activity or resources are gone, because the badge views may not
        // be usable.
        if (!checkActivity() || resources == null) {
            return
        }
        // 出发时间按钮状态
        if (mBusCachebean!!.isFilterSelected(mBusCachebean!!.departTimeFilterList)) {
            // The text acts as a badge: it is shown when the time filter list has a selection, and
            // hidden otherwise.
            mDepartTimeText!!.visibility = View.VISIBLE
        } else {
            mDepartTimeText!!.visibility = View.GONE
        }
        // 车站按钮状态
        if (mBusCachebean!!.isFilterSelected(mBusCachebean!!.stationFilterList)) {
            mDepartStationText!!.visibility = View.VISIBLE
        } else {
            mDepartStationText!!.visibility = View.GONE
        }
    }

    // 服务请求前都调用此函数
    protected fun sendServiceForbusListPre() {
        super.onCommonDataGetStart()
        // Clearing both lists makes isNoCommonData true until the presenter fills the cache again.
        mBusModelList!!.clear()
        mBusCachebean!!.mSeniorFilterCacheList.clear()
        //取消请求
        if (!StringUtil.emptyOrNull(ctripToken)) {
            // A failed cancel is logged, and the new request still goes out.
            try {
                ThreadStateManager.setThreadState(ctripToken, ThreadStateEnum.cancel)
            } catch (e: Exception) {
                TrainExceptionLogUtil.logException(this.javaClass.name, "sendServiceForbusListPre", e)
            }
        }
        //列表加载
        mPresenter.showLoading()
        // 列表业务由master处理
        mPresenter.sendBusListService()
    }

    /**
     * Opens the filter screen for the given type. It passes the current list under the same extra
     * key that onActivityResult reads back, plus request code 10019 for station or 10018 for
     * depart time. Launch errors are logged and swallowed.
     */
    private fun onScrollDirection(sortType: Int) {
        if (!checkActivity()) return
        if (sortType == SORT_TYPE_STATION) {
            try {
                val intent = Intent(activity, TrainTrafficSeniorFilterActivity::class.java)
                intent.putExtra("SENIORTYPE",
                        Train_SortType.SORTTYPE_BUS_STATION.value)
                intent.putExtra("train_bus_senior_station", mBusCachebean!!.stationFilterList)
                activity?.startActivityForResult(intent, 10019)
                activity?.overridePendingTransition(R.anim.train_activity_enter_anim,
                        R.anim.train_activity_exit_anim)
            } catch (e: Exception) {
                TrainExceptionLogUtil.logException(this.javaClass.name, "sortListByType", e)
                e.printStackTrace()
            }

        } else if (sortType == SORT_TYPE_DEPART_TIME) {
            try {

                val intent = Intent(activity, TrainTrafficSeniorFilterActivity::class.java)
                intent.putExtra("SENIORTYPE",
                        Train_SortType.SORTTYPE_BUS_DEPARTTIME.value)
                intent.putExtra("train_bus_senior_time", mBusCachebean!!.departTimeFilterList)
                activity?.startActivityForResult(intent, 10018)
                activity?.overridePendingTransition(R.anim.train_activity_enter_anim,
                        R.anim.train_activity_exit_anim)
            } catch (e: Exception) {
                TrainExceptionLogUtil.logException(this.javaClass.name, "sortListByType", e)
                e.printStackTrace()
            }

        }
    }

    override fun onDataItemClick(item: Any) {
        // Items other than TrainBusInfoModel, such as the top-tips string that getCommonData
        // inserts, are ignored.
        if (item !is TrainBusInfoModel) {
            return
        }
        TrainUBTLogUtil.logTrace("c_tra_bus_item")
        // Items with bookable "0" (any case) do nothing on tap. Other items open their jumpUrl
        // only when it is non-empty.
        if (item.bookable.equals("0", ignoreCase = true)) {
        } else {
            if (!StringUtil.emptyOrNull(item.jumpUrl)) {
                TrainUrlUtil.jumpByUrl(item.jumpUrl)
            }
        }
    }

    override fun onSelectPage(cacheBean: TrainTrafficCacheBean, departDate: String) {
        // The cache is created once and seeded from the tab's shared cache bean. Later calls reuse
        // it.
        if (mBusCachebean == null) {
            mBusCachebean = TrainBusSearchCache()
            mPresenter.initCacheBean(cacheBean)
        }
        // Loads only while visible, and then only on the first selection or when the date differs,
        // ignoring case; reselecting the same date does not reload.
        if (isVisible) {
            if (firstSelect || !mBusCachebean!!.departDate.equals(departDate, ignoreCase = true)) {
                mBusCachebean!!.departDate = departDate
                sendServiceForbusListPre()
                firstSelect = false
            }
        }
    }

    override fun onDateChange(departDate: String) {
        // Ignored until onSelectPage has created the cache. After that, every date change reloads
        // without comparing dates.
        if (mBusCachebean == null) return
        mBusCachebean!!.departDate = departDate
        sendServiceForbusListPre()
    }

    // 底部操作栏初始化
    override fun initBottom(): View? {
        if (!checkActivity()) {
            return null
        }
        // Inflated without a parent, so the caller decides where the bar goes.
        val inflater = LayoutInflater.from(activity)
        val bottomView: View = inflater.inflate(R.layout.train_traffic_common_bottom_layout, null)
        // The left container is the station filter and the right one is the time filter; both use
        // this fragment as their click listener.
        mDepartStationFilterContainer = bottomView.findViewById<View>(R.id.common_bottom_filter_left_rl) as RelativeLayout
        mDepartTimeFilterContainer = bottomView.findViewById<View>(R.id.common_bottom_filter_right_rl) as RelativeLayout
        mDepartTimeText = bottomView.findViewById<View>(R.id.common_bottom_filter_right_txt) as TextView
        mDepartStationText = bottomView.findViewById<View>(R.id.common_bottom_filter_left_txt) as TextView

        mDepartTimeFilterContainer!!.setOnClickListener(this)
        mDepartStationFilterContainer.setOnClickListener(this)
        return bottomView
    }

    override fun getCommonData() {
        // The tips string is placed first, and only when it is non-empty and there are results.
        // For example, 3 buses plus a tip give 4 entries, while 0 buses plus a tip give none.
        if (!StringUtil.emptyOrNull(mBusCachebean!!.listTopTips)) {
            if (!mBusModelList!!.isEmpty())
                dataSource.add(mBusCachebean!!.listTopTips)
        }
        dataSource.addAll(mBusModelList!!)
    }

    /**
     * Empty filtered results count as no data, so the empty state shows even when unfiltered
     * results exist.
     */
    override fun isNoCommonData(): Boolean = mBusCachebean!!.mSeniorFilterCacheList.isEmpty()

    override fun getCacheBean(): TrainBusSearchCache? {
        return mBusCachebean
    }

    override fun getFilterStatus(): Boolean {
        // Reports unfiltered until the cache exists.
        return if (mBusCachebean == null) false else mBusCachebean!!.isFiltered()
    }

    override fun needRecommendTransferSort(): Boolean {
        // True when the cache is missing or filtering left no results.
        return if (mBusCachebean == null || mBusCachebean!!.mSeniorFilterCacheList == null)
            true
        else mBusCachebean!!.mSeniorFilterCacheList.isEmpty()
    }

    override fun resetBottomFilterView() {
        super.resetBottomFilterView()
        // The badges are recomputed after the base reset, so they match the cleared filters.
        refreshFilterBtnState()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Only RESULT_OK is handled. The request code picks which filter list is replaced, and
        // then the list refreshes for any OK result.
        if (resultCode == Activity.RESULT_OK) {
            try {
                if (requestCode == 10018) {
                    // A null data intent or a wrong extra type throws here; the error is caught
                    // and logged, and the list is not refreshed.
                    mBusCachebean!!.departTimeFilterList = data!!.getSerializableExtra("train_bus_senior_time") as
                            ArrayList<TrainTrafficFilterDateModel>
                } else if (requestCode == 10019) {
                    mBusCachebean!!.stationFilterList = data!!.getSerializableExtra("train_bus_senior_station") as
                            ArrayList<TrainTrafficFilterDateModel>
                }
                mPresenter.refreshList(true)
            } catch (e: Exception) {
                TrainExceptionLogUtil.logException(this.javaClass.name, "onActivityResult", e)
                LogUtil.e(" on sort error")
            }

        }
        // The base handler runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data)
    }
}
