/*
 * Hosts a screen that compares train, flight and bus results for one route and date, each in a
 * child list fragment inside a ViewPager with a tab indicator, a title showing both cities and a
 * date switcher. onViewCreated picks or builds the shared TrainTrafficCacheBean, creates the three
 * child fragments around it, wires the views and starts TrafficPresenter. The server reply then
 * reaches dealServiceBackData, which posts setupFromCondition to choose the first tab and enable
 * the date switcher. Tab changes, date changes and calendar results all write into the same cache
 * bean and then call callItemPage, which tells the current child to reload.
 */
package ctrip.android.train.part.view.fragment

import ctrip.android.train.part.R
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager

import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.eventbus.CtripEventBus
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.basebusiness.pagedata.CtripPageExchangeModel
import ctrip.android.basebusiness.sotp.BaseServerInterface
import ctrip.android.basebusiness.sotp.models.ResponseModel
import ctrip.android.basebusiness.sotp.models.SenderResultModel
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.Bus
import ctrip.android.train.business.TrainSessionCacheManager
import ctrip.android.train.business.basic.model.TrainTableTagInfoModel
import ctrip.android.train.part.mvp.view.TrafficViewCallback
import ctrip.android.train.part.mvp.presenter.TrafficPresenter
import ctrip.android.train.part.view.cache.PageRefreshable
import ctrip.android.train.part.view.widget.TrainViewPagerIndicator
import ctrip.android.train.utils.TrainDBUtil
import ctrip.android.train.utils.TrainDateUtil
import ctrip.android.train.utils.TrainDialogUtil
import ctrip.android.train.utils.TrainEnDecryptUtil
import ctrip.android.train.utils.TrainUBTLogUtil
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean
import ctrip.android.train.view.city.model.CityModel
import ctrip.android.train.view.fragment.TrainServiceFragment
import ctrip.android.train.view.model.TrainFlightCouponInfo
import ctrip.android.train.view.util.Train6Util
import ctrip.android.train.view.util.TrainActivityHelper
import ctrip.android.train.view.util.TrainCommonConfigUtil
import ctrip.android.train.view.util.TrainUserRecordUtil
import ctrip.android.train.view.widget.TrainCommonDateSwitchView
import ctrip.android.train.view.widget.TrainIconFont
import ctrip.android.train.view.widget.TrainSpaceChangableTextView
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack
import ctrip.business.handle.PriceType
import ctrip.business.login.CtripLoginManager
import ctrip.business.util.CheckDoubleClick
import ctrip.foundation.util.DateUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil

import java.util.Calendar

import kotlin.properties.Delegates

import kotterknife.bindView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrainTrafficFragmentKT : TrainServiceFragment(), View.OnClickListener,
    TrafficViewCallback.PresenterListener, CtripCustomerFragmentCallBack {

    /**
     * Created on first use; onViewCreated attaches this fragment as its view and onDestroy
     * detaches it.
     */
    private val mPresenter: TrafficPresenter by lazy { TrafficPresenter() }

    /**
     * Resolved lazily from this fragment's view, like every bindView field here, so it must not be
     * read before onCreateView has returned a view.
     */
    override val mIndicator: TrainViewPagerIndicator by bindView(R.id.view_pager_indicator)
    override fun getTagName(): String = tagName

    private val mPager: ViewPager by bindView(R.id.view_pager)
    //左边按钮
    private val mFrameLayoutTitleBtnLeft: FrameLayout by bindView(R.id.view_title_left_btn)
    //中间布局
    private val mRelativeLayoutTitleMid: RelativeLayout by bindView(R.id.view_title_mid_layout)
    private val titleMidLeft: TextView by bindView(R.id.view_title_mid_txt_left)
    private val titleMidRight: TextView by bindView(R.id.view_title_mid_txt_right)
    private val mContentLayout: RelativeLayout by bindView(R.id.view_title)
    private val dateSwitchView: TrainCommonDateSwitchView by bindView(R.id.train_date_switch_view)

    //抢票按钮
    private val mRobTicketBtn: FrameLayout by bindView(R.id.view_title_right_btn)

    /**
     * Reading this before its first assignment throws; setupViews sets it to the train list, and
     * onPageSelected replaces it with the newly selected child.
     */
    private var mCurrentFragment: TrainTrafficItemBaseFragmentKT by Delegates.notNull()
    /**
     * Stays true until a delayed page-selection callback runs or setupFromCondition settles on tab
     * 0.
     */
    internal var firstInit: Boolean = true
    /**
     * Replaced in onViewCreated by the page's view data or by a bean filled from the arguments.
     */
    override var mCacheBean: TrainTrafficCacheBean? = TrainTrafficCacheBean()

    /**
     * Reached from both the success and the fail callbacks. Without a condition response the
     * activity finishes. Otherwise setup is posted so it runs after the title layout has been
     * attached.
     */
    override fun dealServiceBackData() {
        if (checkActivity()) {
            if (mCacheBean != null && mCacheBean!!.conditionResponse != null) {
                mPresenter.requestTabTags()
                mContentLayout.post { setupFromCondition() }
                return
            }
            activity?.finish()
        }
    }

    /**
     * Returns the reload count from the condition response, or 0 while no response is held.
     */
    fun getMaxRefreshTransferNum(): Int {
        return if (mCacheBean != null && mCacheBean!!.conditionResponse != null) {
            mCacheBean!!.conditionResponse.reLoadCount
        } else 0
    }

    /**
     * Returns the coupon info held in the cache bean, or null when there is no bean.
     */
    fun getTrainFlightCouponInfo(): TrainFlightCouponInfo? {
        return if (mCacheBean != null) {
            mCacheBean!!.couponInfo
        } else null
    }

    /**
     * Left empty so that this fragment does not change the status bar.
     */
    protected override fun changeStatusBar() {}

    override fun showCommonToast(messageId: Int) {
        CommonUtil.showToast(getMyString(messageId))
    }

    private var pagerAdapter: FragmentPagerAdapter? = null

    /**
     * Order is fixed: index 0 train, 1 flight, 2 bus. This matches the tab indices from initTabs
     * and the position checks for 1 (flight) elsewhere.
     */
    private val mFragments = ArrayList<TrainTrafficItemBaseFragmentKT>()

    /**
     * All three children get the same Bundle, so each one is built from an exchange model that
     * wraps this fragment's current mCacheBean. For that reason, onViewCreated settles the bean
     * before calling this. On the first call the adapter is still null, so the notify step does
     * nothing.
     */
    private fun createItemFragments() {
        val bundle = Bundle()
        if (mCacheBean != null) {
            val model = CtripPageExchangeModel()
            model.viewData = mCacheBean
            bundle.putParcelable("CtripBaseExchangeModel", model)
        }
        TrainTrafficTrainListFragmentKT.newInstance(bundle).run {
            setmParentFragment(this@TrainTrafficFragmentKT)
            mFragments.add(this)
        }
        TrainTrafficFlightListFragmentKT.newInstance(bundle).run {
            setmParentFragment(this@TrainTrafficFragmentKT)
            mFragments.add(this)
        }
        TrainTrafficBusListFragmentKT.newInstance(bundle).run {
            setmParentFragment(this@TrainTrafficFragmentKT)
            mFragments.add(this)
        }
        pagerAdapter?.notifyDataSetChanged()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mPresenter.onActivityCreated()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent view; the fragment host attaches the returned view.
        return inflater.inflate(R.layout.t_fragment_train_traffic_layout, null)
    }

    /**
     * Order matters here: the cache bean must be settled before createItemFragments wraps it.
     * setupViews then reads the bean's date and stations, and the presenter starts only once the
     * views are wired.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPresenter.attachView(this)
        mCacheBean = mViewData as? TrainTrafficCacheBean
        if (mCacheBean == null) {
            mCacheBean = TrainTrafficCacheBean()
            arguments?.let {
                // getLong yields 0 for a missing key, so the bean is only filled and the condition
                // request is only sent when a positive searchBeginTime was passed.
                if (0L < it.getLong("searchBeginTime")) {
                    mCacheBean?.apply {
                        searchBeginTime = it.getLong("searchBeginTime")
                        isGDTrainOnly = it.getBoolean("isGDTrainOnly")
                        departDate = it.getString("departDate")
                        // Both station entries must be present as CityModel; the non-null casts
                        // throw otherwise.
                        departStationModel = (it.getSerializable("departStationModel") as CityModel)
                        arriveStationModel = (it.getSerializable("arriveStationModel") as CityModel)
                        isStudentTicket = it.getBoolean("isStudentTicket")
                    }
                    mPresenter.sendConditionRequest()
                }
            }
        }
        createItemFragments()
        setupViews()
        PageCode = "train_traffic_list"
        mPresenter.start()
    }

    /**
     * Appends the three default tabs with indices 0, 1 and 2: train, plane and bus. Each has an
     * empty tag and tagColor "0". Because it only appends, callers run it only when the tab list
     * is empty or null.
     */
    override fun initTabs() {

        var model: TrainTableTagInfoModel = TrainTableTagInfoModel()
        var index = 0
        model.index = index
        model.name = "火车"
        model.tag = ""
        model.tagColor = "0"
        mCacheBean!!.mTopTabs.add(model)

        model = TrainTableTagInfoModel()
        model.index = ++index
        model.name = "飞机"
        model.tag = ""
        model.tagColor = "0"
        mCacheBean!!.mTopTabs.add(model)

        model = TrainTableTagInfoModel()
        model.index = ++index
        model.tag = ""
        model.tagColor = "0"
        model.name = "汽车"
        mCacheBean!!.mTopTabs.add(model)

    }

    private fun setupViews() {
        mFrameLayoutTitleBtnLeft.setOnClickListener(this)
        mRelativeLayoutTitleMid.setOnClickListener(this)
        // The selectable range runs from today to maxDate, with the current departure date
        // preselected.
        var departDate = TrainDateUtil.convertStrToCal(mCacheBean!!.departDate)
        var currentDate = DateUtil.getCurrentCalendar()
        var maxDate = Calendar.getInstance()
        // Copies today's year, month and day into maxDate.
        maxDate[currentDate[Calendar.YEAR], currentDate[Calendar.MONTH]] = currentDate[Calendar.DAY_OF_MONTH]
        // If book days were 30 and rob-ticket days 5, the last date is today plus 34 days, so the
        // range covers 35 days counting today.
        maxDate.add(Calendar.DAY_OF_MONTH, TrainCommonConfigUtil.getTrainBookDays() + TrainCommonConfigUtil.getRobTicketDays() - 1)
        dateSwitchView.initData(TrainDateUtil.convertCalToStr(departDate), TrainDateUtil.convertCalToStr(currentDate), TrainDateUtil.convertCalToStr(maxDate))
        // Both arrows do the same thing: store the new date, drop and re-request the tab tags, and
        // send the date change to the current child.
        dateSwitchView.setOnDateClickListener(object : TrainCommonDateSwitchView.OnDateClickListener {
            override fun onPreviousDateClick(pDepartDate: String?) {
                mCacheBean!!.departDate = pDepartDate
                mPresenter.resetTabTags()
                mPresenter.requestTabTags()
                callItemPage(1)
            }

            override fun onNextDateClick(pDepartDate: String?) {
                mCacheBean!!.departDate = pDepartDate
                mPresenter.resetTabTags()
                mPresenter.requestTabTags()
                callItemPage(1)
            }
        })
        dateSwitchView.setOnPopUpDateClickListener(object : TrainCommonDateSwitchView.OnPopUpDateClickListener {
            override fun onPopUpDateClick(startCalendar: Calendar?, endCalendar: Calendar?, index: Int, thirdCalendar: Calendar?, text: String?) {
                //点击日期气泡
                TrainUBTLogUtil.logTrace("c_date_show")
                chooseCalendar()
            }
        })
        // Stays disabled until setupFromCondition succeeds.
        dateSwitchView.setSwitchViewEnabled(false)
        // Returns the existing child instances instead of creating new ones, so the list order
        // decides each page.
        pagerAdapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return mFragments[position]
            }

            override fun getCount(): Int {
                return mFragments.size
            }
        }

        // While the presenter reports the flight tab as blocked, a switch to position 1 is stopped
        // and a tip is shown instead.
        mIndicator.setInterruptChange(object : TrainViewPagerIndicator.InterruptChangeListener {
            override fun shouldInterrupt(position: Int): Boolean {
                return position == 1 && mPresenter.isFlightTabBlocked()
            }

            override fun onInterrupt() {

                mPresenter.showFlightTabBlockedTip()
            }

        })
        mIndicator.setPageChangeListener(object : TrainViewPagerIndicator.PageChangeListener {
            override fun onPageSelected(position: Int) {
                var pageCode = when (position) {
                    0 -> "c_train_click"
                    1 -> "c_flight_click"
                    else -> "c_bus"
                }
                // mCurrentFragment is only reassigned further down, so this is the tab being left.
                // The checks below log why a user left the train list for the flight or bus tab.
                val frag = mCurrentFragment
                if (frag is TrainTrafficTrainListFragmentKT) {
                    if (frag.isNoCommonData()) {
                        TrainUBTLogUtil.logTrace(if (position == 1) "c_notrain_flight" else "c_notrain_bus")
                    }
                    if (frag.isLowerTicketTrain) {
                        TrainUBTLogUtil.logTrace(if (position == 1) "c_lowtrain_flight" else "c_lowtrain_bus")
                    }
                }
                // 飞机、汽车标签带浮动标签时补充埋点
                if (null != mCacheBean) {
                    // The range 1 to 2 covers only the flight and bus tabs. The tag list is read
                    // by position, so it must follow the pager order.
                    val indexTab1 = 1
                    val indexTab3 = 3
                    if (!mCacheBean!!.mTopTabs.isEmpty() && (indexTab1 <= position) && (indexTab3 > position)) {
                        val tagInfoModel = (mCacheBean!!.mTopTabs[position] as TrainTableTagInfoModel)
                        if (!StringUtil.emptyOrNull(tagInfoModel.tagColor)) {
                            val sPagePosCode = if (position == 1) "c_tag_flight" else "c_tag_bus"
                            TrainUBTLogUtil.logTrace(sPagePosCode)
                        }
                    }
                }
                TrainUBTLogUtil.logTrace(pageCode)
                mCurrentFragment = mFragments[position]
                // After 100 ms the new child gets the whole bean and departure date through
                // callItemPage(0); after that, firstInit is false.
                mPager.postDelayed(Runnable {
                    callItemPage(0)
                    firstInit = false
                }, 100)
            }

            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })
        mPager.adapter = pagerAdapter
        // Three off-screen pages are allowed, so all three children stay alive when switching
        // tabs.
        mPager.offscreenPageLimit = 3
        // Sets the train list as current before any page callback can read it.
        mCurrentFragment = mFragments[0]
        mContentLayout.visibility = View.VISIBLE
        mIndicator.setViewPager(mPager, 0)
        // Default tabs are built only when the bean has none, so tabs already in the bean are
        // kept.
        if (mCacheBean!!.mTopTabs != null) {

            if (mCacheBean!!.mTopTabs.isEmpty()) {

                initTabs()
            }
        } else {
            initTabs()
        }
        mIndicator.setTabs(mCacheBean!!.mTopTabs)
        mRobTicketBtn.setOnClickListener(this)
        updateTitleCities()
    }

    private var initIndex: Int = 0

    /**
     * A non-zero retCode or an empty result list shows the error toast and closes the activity.
     * Otherwise defaultType picks the starting tab, ignoring case: "Plane" gives 1, "Bus" gives 2,
     * and anything else gives 0.
     */
    private fun setupFromCondition() {
        var errorToast = "数据加载失败，请重试。"
        if (!mCacheBean!!.conditionResponse.retCode.equals(0)) {
            CommonUtil.showToast(errorToast)
            activity?.finish()
        } else {
            if (mCacheBean!!.conditionResponse.searchConditionResultsList.isEmpty()) {
                CommonUtil.showToast(errorToast)
                activity?.finish()
            } else {
                initIndex = 0
                if (mCacheBean!!.conditionResponse.defaultType.equals("Plane", true)) {
                    initIndex = 1
                } else if (mCacheBean!!.conditionResponse.defaultType.equals("Bus", true)) {
                    initIndex = 2
                }
                // A blocked flight tab cannot be the start tab; the tip is shown and the train tab
                // is used instead.
                if (mPresenter.isFlightTabBlocked() && initIndex == 1) {
                    mPresenter.showFlightTabBlockedTip()
                    initIndex = 0
                }
                if (mCacheBean!!.mTopTabs != null) {
                    if (mCacheBean!!.mTopTabs.isEmpty()) {
                        initTabs()
                    }
                } else {
                    initTabs()
                }
                // The switch happens 500 ms later with a smooth scroll. Tab 0 is already showing,
                // so in that case the child is loaded directly below instead of waiting for a page
                // change.
                mPager.postDelayed(Runnable { mPager.setCurrentItem(initIndex, true) }, 500)
                if (initIndex == 0) {
                    firstInit = false
                    callItemPage(0)
                }
                mContentLayout.visibility = View.VISIBLE
                mIndicator.setTabs(mCacheBean!!.mTopTabs)
                // Date switching becomes possible only after a usable condition response.
                dateSwitchView.setSwitchViewEnabled(true)
            }
        }
    }

    /**
     * Positions outside 0 to the pager's current child view count minus one are ignored.
     */
    fun setViewPageItem(position: Int) {
        if (position > -1 && position < mPager.childCount) {
            mPager.setCurrentItem(position)
        }
    }

    /**
     * The same callback is returned for every token.
     */
    override fun getServerInterfaces(token: String?): ArrayList<BaseServerInterface> {
        var deals = ArrayList<BaseServerInterface>()
        deals.add(serverCallback)
        return deals
    }

    /**
     * Success and failure both go to dealServiceBackData, which decides by whether a condition
     * response is present; start and cancel do nothing.
     */
    private val serverCallback = object : BaseServerInterface {
        override fun bussinessStar(resultModel: SenderResultModel) {
        }

        override fun bussinessSuccess(token: String, responseModel: ResponseModel, isGoback: Boolean) {
            this@TrainTrafficFragmentKT.dealServiceBackData()
        }

        override fun bussinessFail(token: String, responseModel: ResponseModel, isGoback: Boolean) {
            this@TrainTrafficFragmentKT.dealServiceBackData()
        }

        override fun bussinessCancel(token: String, responseModel: ResponseModel) {
        }

    }

    override fun onClick(v: View) {
        // A click that comes right after another one is dropped before any branch runs.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            R.id.view_title_left_btn -> {
                if (checkActivity()) {
                    TrainUBTLogUtil.logTrace("c_back")
                    activity?.onBackPressed()
                }
            }

            //抢票按钮
            R.id.view_title_right_btn -> {
                TrainUBTLogUtil.logTrace("c_rob_click")
                mPresenter.goRobTicket()
            }

        }
    }

    override fun onResume() {
        // The cached traffic tag entry is cleared each time the page resumes. Event registration
        // is paired with onPause, so login events arrive only while this page is resumed.
        TrainSessionCacheManager.getInstance().removeSessionCache("train_order_traffictag")
        CtripEventBus.register(this)
        super.onResume()
    }

    override fun onPause() {
        CtripEventBus.unregister(this)
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    /**
     * Only starts the member login flow when the user is not logged in. The host activity must be
     * a CtripBaseActivity, or the cast throws.
     */
    override fun whetherJumpToMemberLogin() {
        if (!isLoginCtrip()) {
            Bus.asyncCallData(
                null,
                "login/jumpToMemberLoginWithBlock",
                null,
                activity as CtripBaseActivity,
                true,
                1
            )
        }
    }

    override fun goChooseCalenderForFlight(departCode: String, arriveCode: String) {
        TrainActivityHelper.goChooseCalenderForFlight(activity,
            mCacheBean!!.departDate, departCode, arriveCode)
    }

    /**
     * On the flight tab the presenter chooses the calendar. The other tabs open the train calendar
     * at the stored departure date, with region selection off; the last-but-one flag is true only
     * on the train tab.
     */
    private fun chooseCalendar() {
        var isCalendarInRegionAllowed = false
        if(mPager.currentItem == 1){
            mPresenter.chooseFlightCalendar()
        }else {
            var calendar = mCacheBean!!.departDate
            TrainActivityHelper.goChooseCalender(
                activity, calendar, true,
                true, mCacheBean!!.isStudentTicket, null, isCalendarInRegionAllowed,
                mPager.currentItem == 0, "")
        }
    }

    /**
     * A null result is ignored. The date is formatted with pattern 6 and compared to the stored
     * date, ignoring case. Only a different date updates the switcher, the bean, the tab tags and
     * the current child, and it also refreshes the child's cache bean when that bean supports
     * refresh.
     */
    fun getCalanderBack(calendar: Calendar?) {
        calendar?.let {
            var calStr = DateUtil.getCalendarStrBySimpleDateFormat(it, 6)
            if (!calStr.equals(mCacheBean!!.departDate, true)) {
                dateSwitchView.onCurrentCalendarChanged(calendar)
                mCacheBean!!.departDate = DateUtil.getCalendarStrBySimpleDateFormat(it, 6)
                mPresenter.resetTabTags()
                mPresenter.requestTabTags()
                callItemPage(1)
                (mCurrentFragment.getCacheBean() as? PageRefreshable)?.refresh()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The current child sees the result first, so it must be set before any result arrives.
        mCurrentFragment.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Action 0 sends the whole bean with the date, as when a page is selected. Action 1 sends only
     * the new date. Any other value is ignored.
     */
    internal fun callItemPage(action: Int) {
        when (action) {
            0 -> {
                mCurrentFragment.onSelectPage(mCacheBean!!, mCacheBean!!.departDate)
            }
            1 -> {
                mCurrentFragment.onDateChange(mCacheBean!!.departDate)
            }
        }
    }

    private fun updateTitleCities() {
        // The spaces keep the two city names apart from whatever sits between the two text views.
        titleMidLeft.text = mCacheBean!!.departStationModel.cityName + " "
        titleMidRight.text = " " + mCacheBean!!.arriveStationModel.cityName
    }

    /**
     * Null, a zero price and a missing bean are ignored, and so is a bean that already has flight
     * tag info. Only plane tabs whose tag already contains "起" (from) are rewritten; for example,
     * a displayed price of 350 becomes "350元起".
     */
    fun updateFlightLowPrice(lowPrice: PriceType?) {
        if (lowPrice == null || lowPrice.priceValue == 0 || mCacheBean == null) {
            return
        }
        if (mCacheBean!!.hasFlightTagInfo) {
            //已经处理 不处理
        } else {
            // Matching tabs are collected first and changed afterwards, and then the indicator
            // redraws from the bean's list.
            val modelList = java.util.ArrayList<TrainTableTagInfoModel>()
            for (model in mCacheBean!!.mTopTabs) {
                if (model.name.equals("飞机", true) && model.tag.indexOf("起") >= 0) {
                    modelList.add(model)
                }
            }
            for (model in modelList) {
                model.tag = lowPrice.getPriceValueForDisplay() + "元起"
            }
            mIndicator.setTabs(mCacheBean!!.mTopTabs)
        }
    }

    /**
     * Empty tags and a missing bean are ignored. Only plane tabs that already carry a non-empty
     * tag get the new text with tagColor "1". Tabs that still have the empty tag from initTabs
     * stay unchanged.
     */
    override fun updateFlightCouponTag(tag: String) {
        if (StringUtil.emptyOrNull(tag) || mCacheBean == null) {
            return
        }
        val modelList = java.util.ArrayList<TrainTableTagInfoModel>()
        for (model in mCacheBean!!.mTopTabs) {
            if (model.name.equals("飞机", true) && !StringUtil.emptyOrNull(model.tag)) {
                modelList.add(model)
            }
        }
        for (model in modelList) {
            model.tag = tag
            model.tagColor = "1"
        }
        mIndicator.setTabs(mCacheBean!!.mTopTabs)
    }

    /**
     * Shows the dialog only on the flight tab, with the flag set and a coupon present. The flag is
     * cleared before showing, so the same bean shows the dialog once. Callers are serialized on
     * this fragment instance.
     */
    @Synchronized
    fun checkFlightNewGuestDialogShow() {
        if ((mPager.currentItem == 1)) {
            if (mCacheBean!!.showFlightNewGuestInfo) {
                if (mCacheBean!!.flightNewGuestCoupon != null) {
                    mCacheBean!!.showFlightNewGuestInfo = false
                    showNewGuestCouponDialog()
                }
            }
        }
    }

    /**
     * The view is stored through setCustomDialogView before the dialog is shown, because
     * getCustomerView hands that stored view out under the same tag. With no attached activity,
     * nothing is shown.
     */
    private fun showNewGuestCouponDialog() {
        LogUtil.e("c_fncoupon_show")
        var context = activity
        context?.let {
            var newGuestView = LayoutInflater.from(it).inflate(R.layout.t_train_layout_new_guest_coupon_view, null)
            var couponTitleTV = newGuestView.findViewById<View>(R.id.new_guest_coupon_title_tv) as TextView
            couponTitleTV.text = mCacheBean!!.flightNewGuestCoupon.title
            var couponDescTV = newGuestView.findViewById<View>(R.id.new_guest_coupon_desc_tv) as TrainSpaceChangableTextView
            couponDescTV.setSpacing(4.0f)
            couponDescTV.text = mCacheBean!!.flightNewGuestCoupon.subTitle
            newGuestView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
            var closeBtn = newGuestView.findViewById<View>(R.id.new_guest_coupon_close_btn) as TrainIconFont
            var closeImg = newGuestView.findViewById<View>(R.id.new_guest_coupon_image) as TrainIconFont
            closeBtn.setOnClickListener(couponCloseListener)
            closeImg.setOnClickListener(couponCloseListener)
            setCustomDialogView(newGuestView)
            TrainDialogUtil.showCustomDialog(this, "tag_traffic_flight_coupon_view_flag")
        }
    }

    /**
     * Removes the dialog fragment registered under the coupon tag, then writes an encrypted "true"
     * for an entry derived from the current user's save id.
     */
    private var couponCloseListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            LogUtil.e("c_coupon_close")
            CtripFragmentExchangeController.removeFragment(fragmentManager, "tag_traffic_flight_coupon_view_flag")
            TrainDBUtil.saveKeyValue(TrainDBUtil.getValueByKey(TrainEnDecryptUtil.encryptBase64(TrainUserRecordUtil.getInstance().uidForSave + "_newGuestInfo")), TrainEnDecryptUtil.encryptPub("true"))
        }
    }

    private var customDialogView: View? = null
    fun setCustomDialogView(mCustomDialogView: View) {
        this.customDialogView = mCustomDialogView
    }

    companion object {
        /**
         * The same name is returned by getTagName on instances and by getTag on the class.
         */
        private val tagName = "TRAINTRAFFICFRAGMENT"

        fun getTag(): String {
            return tagName
        }

        fun newInstance(bundle: Bundle?): TrainTrafficFragmentKT {
            val fragment = TrainTrafficFragmentKT()
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Returns the stored coupon view only for the coupon dialog tag, ignoring case; any other tag
     * gets null.
     */
    override fun getCustomerView(mTag: String): View? {
        if (!StringUtil.emptyOrNull(mTag) && mTag.equals("tag_traffic_flight_coupon_view_flag", true)) {
            return customDialogView
        }
        return null
    }

    /**
     * Runs on the main thread. Only a successful login of type 1 or 2 reloads data and binds the
     * 12306 user name to the user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CtripLoginManager.CtripLoginEvent) {

        if (event.success && (event.loginType == 1 || event.loginType == 2)) {
            reloadData()
            Train6Util.do12306UserNameBindCtripUserid()

        }

    }

    /**
     * Reloading here means starting the rob-ticket flow through the presenter again.
     */
    private fun reloadData() {
        mPresenter.goRobTicket()
    }
}
