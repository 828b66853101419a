package ctrip.android.train.part.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import ctrip.android.basebusiness.sotp.BaseServerInterface
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.train.R
import ctrip.android.train.business.basic.model.TrainFlightInfoModel
import ctrip.android.train.part.mvp.contract.view.TrainFlightListCallback
import ctrip.android.train.part.view.cache.FlightListCacheBean
import ctrip.android.train.utils.TrainUBTLogUtil
import ctrip.android.train.utils.TrainUrlUtil
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean
import ctrip.business.util.CheckDoubleClick
import ctrip.foundation.util.StringUtil

/**
 * The flight tab of the traffic list: the flights of the day between the two cities, by departure
 * time or by price; a flight opens its booking page.
 */
class TrainTrafficFlightListFragmentKT : TrainTrafficItemBaseFragmentKT(), TrainFlightListCallback {
    companion object {
        private const val TAG = "TrainTrafficFlightListFragment"

        fun newInstance(bundle: Bundle): TrainTrafficFlightListFragmentKT {
            val fragment = TrainTrafficFlightListFragmentKT()
            fragment.arguments = bundle
            return fragment
        }
    }

    private val mPresenter by lazy(TrainTrafficFlightListFragmentKTMPresenter2)

    private var mFlightCacheBean: FlightListCacheBean? = null
    override var mFlightModelList: ArrayList<TrainFlightInfoModel>? = ArrayList()
    private var firstSelect = true
    private var mTimeSortText: TextView? = null
    private var mPriceSortText: TextView? = null

    override fun getLayoutId(): Int = R.layout.common_traffic_bus_list_fragment_layout

    override fun getTagName(): String = TAG

    override fun showCommonToast(messageId: Int) {
        CommonUtil.showToast(getMyString(messageId))
    }

    override fun changeStatusBar() {
    }

    override fun getServerInterfaces(token: String?): ArrayList<BaseServerInterface> {
        val serverInterfaces = ArrayList<BaseServerInterface>()
        serverInterfaces.add(mLoadingLayout)
        return serverInterfaces
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    override fun onCommonDataGetFinish() {
        if (!checkActivity()) return
        if (!isNoCommonData()) {
            mPresenter.refreshList(null)
            mLoadingLayout.removeProcess()
            mLoadingLayout.hideError()
            mRecycleView.visibility = View.VISIBLE
        } else {
            TrainUBTLogUtil.logTrace("c_flight_list_nodata")
        }
        onDataChange()
        super.onCommonDataGetFinish()
    }

    override fun isNoCommonData(): Boolean = mFlightCacheBean == null || mFlightCacheBean!!.flightList.isEmpty()

    override fun getCommonData() {
        dataSource.addAll(mFlightModelList!!)
    }

    override fun getCacheBean(): FlightListCacheBean? = mFlightCacheBean

    override fun getFilterStatus(): Boolean = false

    override fun headRefresh() {
        sendServiceForFlightList()
    }

    /** Clears the page and searches the flights of the page's date. */
    private fun sendServiceForFlightList() {
        super.onCommonDataGetStart()
        mFlightModelList!!.clear()
        mFlightCacheBean!!.flightList.clear()
        mPresenter.showLoading()
        mPresenter.sendFlightListService()
    }

    /** Shows which order is in force on the two bottom buttons (the one in force in blue). */
    override fun refreshSortText() {
        val byPrice = mFlightCacheBean?.sortByPrice ?: false
        mTimeSortText?.setTextColor(Color.parseColor(if (byPrice) "#333333" else "#0086F6"))
        mPriceSortText?.setTextColor(Color.parseColor(if (byPrice) "#0086F6" else "#333333"))
    }

    override fun onDataItemClick(o: Any) {
        if (o !is TrainFlightInfoModel) return
        TrainUBTLogUtil.logTrace("c_tra_flight_item")
        if (!StringUtil.emptyOrNull(o.jumpUrl)) {
            TrainUrlUtil.jumpByUrl(o.jumpUrl)
        }
    }

    /** The first time the tab is shown, or shown for another date, its flights are searched. */
    override fun onSelectPage(cacheBean: TrainTrafficCacheBean, departDate: String) {
        if (mFlightCacheBean == null) {
            mFlightCacheBean = FlightListCacheBean()
            mPresenter.initCacheBean(cacheBean)
        }
        if (isVisible) {
            if (firstSelect || !mFlightCacheBean!!.departDate.equals(departDate, ignoreCase = true)) {
                mFlightCacheBean!!.departDate = departDate
                sendServiceForFlightList()
                firstSelect = false
            }
        }
    }

    override fun onDateChange(departDate: String) {
        if (mFlightCacheBean == null) return
        mFlightCacheBean!!.departDate = departDate
        sendServiceForFlightList()
    }

    /** The bottom bar: order by departure time, order by price. */
    override fun initBottom(): View? {
        if (!checkActivity()) return null
        val bar = LinearLayout(activity)
        mTimeSortText = sortButton(bar, "出发时间 早→晚", false, "c_flight_sort_time")
        mPriceSortText = sortButton(bar, "价格 低→高", true, "c_flight_sort_price")
        refreshSortText()
        return bar
    }

    private fun sortButton(bar: LinearLayout, title: String, byPrice: Boolean, traceCode: String): TextView {
        val button = TextView(activity)
        button.text = title
        button.gravity = Gravity.CENTER
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        button.setOnClickListener {
            if (!CheckDoubleClick.isFastDoubleClick()) {
                TrainUBTLogUtil.logTrace(traceCode)
                mPresenter.refreshList(byPrice)
            }
        }
        bar.addView(button, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
        return button
    }
}
