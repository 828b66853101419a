/*
 * Base fragment for one tab of a traffic list, made of a loading layout, a RecyclerView of mixed
 * item models and a bottom bar that slides in and out as the user scrolls. It is the view of a
 * TrainTrafficBasePresenter, attached in onViewCreated after initViews and detached in onDestroy.
 * The presenter fills the recommendation fields held here. onDataChange then rebuilds dataSource
 * from top data, subclass data and presenter-added recommendation rows, and hands it to the
 * adapter. Filter choices from the sort dialog or from TrainTransferSeniorFilterActivity are
 * written into the cache bean's filterBean and trigger onDataChange. A weakly held Handler carries
 * reload and scroll-to-top requests. Subclasses supply the layout, the bottom view and hooks such
 * as getCommonData, headRefresh and isNoCommonData.
 */
package ctrip.android.train.part.view.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import ctrip.android.train.R
import ctrip.android.train.business.basic.TrainDirectRecommendResponse
import ctrip.android.train.business.basic.TrainTransferRouteRecommendResponse
import ctrip.android.train.business.basic.model.TrainFlightDirectRecommendInfoModel
import ctrip.android.train.business.basic.model.TrainTopTransferLineInfoModel
import ctrip.android.train.business.basic.model.TrainTransferLineRecommendInfoModel
import ctrip.android.train.part.mvp.contract.TrainTrafficViewCallback
import ctrip.android.train.part.mvp.presenter.TrainTrafficBasePresenter
import ctrip.android.train.part.view.activity.TrainTransferSeniorFilterActivity
import ctrip.android.train.part.view.contract.TrainTrafficView
import ctrip.android.train.part.view.cache.FlightListCacheBean
import ctrip.android.train.part.view.cache.PageRefreshable
import ctrip.android.train.part.view.cache.TrainBusSearchCache
import ctrip.android.train.part.view.delegate.TrainTrafficRecycleViewAdapter
import ctrip.android.train.part.view.model.TrainFlightLowPriceInfoModel
import ctrip.android.train.part.view.model.TrainTrafficBuPiaoDataModel
import ctrip.android.train.part.view.model.TrainTrafficNearByModel
import ctrip.android.train.part.view.model.TrainTrafficTransferBottomSingleModel
import ctrip.android.train.part.view.model.TrainTransferMoreView
import ctrip.android.train.utils.TrainCrnPageConst
import ctrip.android.train.utils.TrainDialogUtil
import ctrip.android.train.utils.TrainExceptionLogUtil
import ctrip.android.train.utils.TrainUBTLogUtil
import ctrip.android.train.utils.TrainUrlUtil
import ctrip.android.train.utils.TrainViewUtils
import ctrip.android.train.view.cachebean.TrainGetRecommendListCacheBean
import ctrip.android.train.view.cachebean.TrainTrafficBasePageCacheBean
import ctrip.android.train.view.fragment.TrainDropdownListFragment
import ctrip.android.train.view.fragment.TrainServiceFragment
import ctrip.android.train.view.model.TrainFlightCouponInfo
import ctrip.android.train.view.model.TrainTrafficFilterDateModel
import ctrip.android.train.view.widget.TrainPullToRefreshView
import ctrip.base.ui.loadinglayout.CtripLoadingLayout
import ctrip.business.util.CheckDoubleClick
import ctrip.foundation.util.DateUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import java.lang.ref.WeakReference
import kotlin.properties.Delegates
import kotterknife.bindView

//交通列表item Fragment的基类
abstract class TrainTrafficItemBaseFragmentKT: TrainServiceFragment(), View.OnClickListener, TrainTrafficViewCallback.Listener, TrainTrafficView {
    /**
     * Possible values of matchType, which starts out as defaultMatchType.
     */
    companion object {
        val defaultMatchType = "DEFAULT_MATCH_TYPE"
        val departStationMatchType = "MATCH_DEPARTSTATION_TYPE"
        val arriveStationMatchType = "MATCH_ARRIVESTATION_TYPE"
        val bothMatchType = "MATCH_BOTH_TYPE"
    }
    /**
     * Uses context!!, so reading this while the fragment is detached (context null) throws a
     * NullPointerException.
     */
    override val mContext: Context
        get() = context!!

    //Presenter
    private val mPresenter: TrainTrafficBasePresenter by lazy { TrainTrafficBasePresenter() }

    //LoadingView
    protected val mLoadingLayout: CtripLoadingLayout by bindView(R.id.listview_header)
    //ListView
    protected val mRecycleView: RecyclerView by bindView(R.id.listview_traffic )
    //BottomView
    protected val mBottomContainer: LinearLayout by bindView(R.id.layout_train_list_bottom)
    /**
     * Pull-to-refresh wrapper around the list; initRefreshView enables only the header refresh.
     */
    private val mRefreshView: TrainPullToRefreshView by bindView(R.id.tptr_refresh_layout)
    /**
     * True while no bottom-bar animation runs; animateBottomContainer clears it on start and sets
     * it on end, and onScrollDirection uses it to pick between a normal toggle and the last-item
     * slide-in.
     */
    protected var mBottomAnimationEndFlag = true
    /**
     * When true, an empty list after a sorted rebuild keeps the spinner showing instead of an
     * empty-state message (see onDataChange).
     */
    override var isReloading = false
    open val isLowerTicketTrain : Boolean
        get() = false
    override var hasSortAction = false
    /**
     * Created in onActivityCreated; Delegates.notNull throws IllegalStateException if
     * onCommonDataGetStart or onDataChange reads it earlier.
     */
    protected var adapter: TrainTrafficRecycleViewAdapter by Delegates.notNull()
    /**
     * Mixed rows shown by the adapter; onDataChange clears and refills it on every call, and the
     * adapter's click callback looks items up in it by position, so positions must match what the
     * adapter was last given.
     */
    override var dataSource: ArrayList<Any> = ArrayList()
    override var recommendTransferServiceToken = ""
    /**
     * 中转推荐结果
     */
    override var recommendTransferResponse: TrainTransferRouteRecommendResponse? = TrainTransferRouteRecommendResponse()
    /**
     * 底票接口返回的结果
     */
    override var recommendBuPiaoDataList: ArrayList<TrainTrafficBuPiaoDataModel>? = ArrayList()
    /**
     * Nearby-station recommendations; when this list is null, getAllNearByShowData returns an
     * empty list without asking the presenter.
     */
    override var recommendNearByDataList: ArrayList<TrainTrafficNearByModel>? = ArrayList()
    /**
     * 直达
     */
    override var recommendDirectResponse: TrainDirectRecommendResponse? = TrainDirectRecommendResponse()
    /**
     * 机票低价信息
     */
    override var trainFlightLowPriceInfoModel: TrainFlightLowPriceInfoModel? = TrainFlightLowPriceInfoModel()
    /**
     * 父fragment
     */
    override var mParentFragment: TrainTrafficFragmentKT? = null
    /**
     * URL opened when the positive button of the low-price flight dialog is tapped.
     */
    override var lowFlightUrl = ""

    /**
     * One of the companion constants; starts at defaultMatchType.
     */
    override var matchType = defaultMatchType


    /**
     * Bottom filter labels, assigned only in inflateBottomFilter; while cityFilterView is still
     * null, updateFilterViews returns without doing anything.
     */
    private var cityFilterView: TextView? = null
    private var sortTextView: TextView? = null
    private var moreFilterView: TextView? = null

    /**
     * 其它路线推荐数据返回的时间
     */
    open var mOtherRouteRecommendSuccessTime = 0L
    /**
     * 中转推荐数据返回的时间
     */
    override var mTransferRecommendSuccessTime = 0L

    /**
     * Callbacks given to the adapter in onActivityCreated, for taps inside rows on the
     * more-transfers toggle, a transfer city and a date.
     */
    override var mOnTrafficAdapterAction: TrainTrafficRecycleViewAdapter.TrainTrafficAdapterAction = object : TrainTrafficRecycleViewAdapter.TrainTrafficAdapterAction {
        override fun onTransferMoreClick(isExpand: Boolean) {
            // The isExpand argument is not passed on to the presenter.
            mPresenter.onTransferMoreClick()
        }

        override fun onTransferCityClick(tranferCity: String) {
            // Acts only when the cache bean is a TrainTrafficBasePageCacheBean; for any other bean
            // type, or a null bean, the tap does nothing.
            if (getCacheBean() is TrainTrafficBasePageCacheBean) {
                // City names are URL-encoded, while the airport codes and depart date go in
                // unchanged; each !! throws a NullPointerException if the bean, its depart or
                // arrive model, that model's airportName or departDate is null.
                val params: HashMap<String, String> = hashMapOf(
                        "departureName" to TrainUrlUtil.encodeUrlParam(getCacheBean()?.departModelForTrafficRecommend?.cityName),
                        "arrivalName" to TrainUrlUtil.encodeUrlParam(getCacheBean()?.arriveModelForTrafficRecommend?.cityName),
                        "departureCode" to getCacheBean()?.departModelForTrafficRecommend?.airportName!!,
                        "arrivalCode" to getCacheBean()?.arriveModelForTrafficRecommend?.airportName!!,
                        "departureDate" to getCacheBean()?.departDate!!
                )
                // A fixed transfer type and the tapped city are added to the parameters before the
                // CRN transit list page opens.
                params["transferType"] = "AirTrainRelevant"
                params["transferName"] = tranferCity
                TrainUrlUtil.jumpToCrnPage(TrainCrnPageConst.TransitListIndex, params)
            }
        }

        override fun onDateClick(departDate: String) {
            // Parses the tapped date string into a Calendar for the parent fragment; when
            // setmParentFragment was never called the tap does nothing.
            mParentFragment?.getCalanderBack(DateUtil.getCalendarByDateStr(departDate))
        }
    }

    override fun getAllBuPiaoShowData() : ArrayList<TrainTrafficBuPiaoDataModel>?{
       // A null recommendBuPiaoDataList gives an empty list without asking the presenter, and a
       // null result from the presenter also becomes an empty list, so callers never receive null.
       return if (recommendBuPiaoDataList == null) ArrayList() else mPresenter.getBuPiaoShowData() ?: ArrayList()
    }

    override fun getAllNearByShowData() : ArrayList<TrainTrafficNearByModel>?{
        return if (recommendNearByDataList == null) ArrayList() else mPresenter.getNearByShowData() ?: ArrayList()
    }

    /**
     * Picks the source of transfer rows; branches are tried top to bottom and the first match
     * wins.
     */
    override fun getRecommendTransferShowData() : ArrayList<TrainTransferLineRecommendInfoModel>?{
        return when {
            // A null cache bean always gets the raw transfer lines.
            getCacheBean() == null -> recommendTransferResponse?.transferLinesList
            // Without transfer sorting, any page whose bean is not PageRefreshable shows the raw
            // list; for example, a FlightListCacheBean page with needRecommendTransferSort false
            // stops here.
            !needRecommendTransferSort() && getCacheBean() !is PageRefreshable -> recommendTransferResponse?.transferLinesList
            // Reached only when isNoCommonData returns true, which happens only in subclasses that
            // override it, because the default here returns false.
            isNoCommonData() -> mPresenter.getNoCommonTransferShowData()

            // Flight and bus beans still show the raw list even when sorting is enabled.
            getCacheBean() is FlightListCacheBean -> recommendTransferResponse?.transferLinesList
            getCacheBean() is TrainBusSearchCache -> recommendTransferResponse?.transferLinesList
            // Refreshable pages go through filterTransferRecommendForDataOfTrain. That method
            // copies the list by default and may be overridden to filter or sort.
            getCacheBean() is PageRefreshable -> filterTransferRecommendForDataOfTrain()
            else -> {
                recommendTransferResponse?.transferLinesList
            }
        }
    }

    /**
     * Returning true leaves the bottom bar hidden in onCommonDataGetFinish and skips common and
     * extra recommendation rows in onDataChange. It also switches getRecommendTransferShowData to
     * the presenter's no-common list.
     */
    override fun isNoCommonData() : Boolean {
        return false
    }

    /**
     * Suffix for the refresh trace code in HeaderRefreshListener: a TrainBusSearchCache bean gives
     * "c_refresh_bus", and any other bean, including null, that is not a flight bean gives
     * "train".
     */
    private val actionCodeSuffix : String
        get() = when(getCacheBean()) {
            is FlightListCacheBean -> "flight"
            is TrainBusSearchCache -> "bus"
            else -> "train"
        }

    /**
     * Layout inflated in onCreateView; it must contain every view bound by bindView above (loading
     * layout, list, bottom container and refresh layout), or the first access to one of them
     * fails.
     */
    internal abstract fun getLayoutId() : Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's XML layout params are not resolved against the
        // container.
        return inflater.inflate(getLayoutId(), null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        mPresenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detachView()
    }

    private fun initViews() {
        // The handler holds the fragment only weakly, so a pending message does not keep a
        // destroyed fragment in memory.
        mTransferRecommendHandler = FragmentHandler(this)
        initRefreshView()
        // The page starts in the loading state with the bottom bar hidden, until
        // onCommonDataGetFinish or checkShowTransferFilter makes the bar visible.
        mLoadingLayout.showProcess()
        mBottomContainer.visibility = View.GONE
        var initBottom : View? = initBottom()
        mBottomContainer.addView(initBottom, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        // The touch listener shows or hides the bar according to finger direction, and the scroll
        // listener shows it again whenever scrolling comes to rest.
        mRecycleView.setOnTouchListener(touchListener)
        mRecycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    onScrollDirection(1)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            }
        })
        //loading下的相关内容
        mLoadingLayout.loadingLayout?.let { (it.findViewById<View>(R.id.multi_state_text) as TextView).visibility = View.GONE }
    }

    //父fragment
    fun setmParentFragment(fragment: TrainTrafficFragmentKT) {
        this.mParentFragment = fragment
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is built here rather than in initViews. Its item callback ignores fast
        // double taps and dispatches on the runtime type of dataSource[position].
        adapter = TrainTrafficRecycleViewAdapter(mOnTrafficAdapterAction) { view: View?, position: Int ->
            if (!CheckDoubleClick.isFastDoubleClick()) {
                // Strings, coupon rows and the more-transfers row do nothing on tap. The listed
                // recommendation models go to the presenter's onItemClick, and any other type
                // falls through to onDataItemClick for the subclass.
                when (val item = dataSource[position]) {
                    is String -> {}
                    is TrainFlightCouponInfo -> {}//机票优惠券信息
                    is TrainTransferMoreView -> {}//更多中转方案
                    is TrainFlightDirectRecommendInfoModel ->  mPresenter.onItemClick(item)//机票直达
                    is TrainTransferLineRecommendInfoModel ->  mPresenter.onItemClick(item)
                    is TrainGetRecommendListCacheBean ->  mPresenter.onItemClick(item)
                    is TrainTopTransferLineInfoModel -> mPresenter.onItemClick(item)
                    is TrainTrafficBuPiaoDataModel -> mPresenter.onItemClick(item)//底票推荐
                    is TrainTrafficTransferBottomSingleModel -> mPresenter.onItemClick(item)
                    else -> onDataItemClick(item)

                }
            }
        }
        mRecycleView.adapter = adapter
        mRecycleView.layoutManager = LinearLayoutManager(context)
    }

    /**
     * 子类处理未由Presenter处理的列表项点击
     */
    protected open fun onDataItemClick(o: Any){}



    /**
     * Only pull-down refresh is used; the footer is hidden and its refresh is switched off.
     */
    private fun initRefreshView() {
        val refreshView = mRefreshView
        refreshView.setFooterViewVisibility(View.GONE)
        refreshView.setmFootRefreshAble(false)
        refreshView.setmHeaderViewBackground(R.color.base_view_bg_color);
        refreshView.setOnHeaderRefreshListener(object : TrainPullToRefreshView.OnHeaderRefreshListener {
            override fun onHeaderRefresh(view: TrainPullToRefreshView?) {
                // The header is marked complete right after headRefresh returns, without waiting
                // for any data it may start loading.
                headRefresh()
                refreshView.onHeaderRefreshComplete()
            }
        })
    }

    /**
     * Called when the common list has loaded. Both success times are zeroed, so
     * needShowTransferTopRecommend starts from its "other routes not back yet" state. The subclass
     * bottom bar is shown unless isNoCommonData is true. Then the transfer recommendation is
     * requested and, for refreshable or flight pages, the other-route recommendation too.
     */
    override fun onCommonDataGetFinish() {
        mOtherRouteRecommendSuccessTime = 0L
        mTransferRecommendSuccessTime = 0L
        if (!isNoCommonData())  {
            mBottomContainer.visibility = View.VISIBLE
            resetBottomFilterView()
        }
        // Passes false here, while the reload path in getTransferRecommend passes true.
        mPresenter.requestTransferRecommend(false)

        if (getCacheBean() is PageRefreshable || getCacheBean() is FlightListCacheBean) {
            mPresenter.requestOtherRouteRecommend()
        }
    }

    protected open fun headRefresh() {}

    /**
     * Reads filter results under the same extra keys that onClick writes: 10019 carries the
     * transfer-city list and 10020 carries the "more" filters. Any result other than RESULT_OK
     * leaves the filters untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                10019 -> try {
                    // If data or the extra is null, or the extra has another type, the cast
                    // throws, the catch logs the error and onDataChange is not called.
                    getCacheBean()?.filterBean?.mTransferCityFilter = data?.getSerializableExtra("train_transfer_senior_transfercity") as ArrayList<TrainTrafficFilterDateModel>
                    onDataChange()
                } catch (e: Exception) {
                    TrainExceptionLogUtil.logException(this.javaClass.name, "onActivityResult", e)
                    LogUtil.e(" on sort error")
                }
                10020 -> try {
                    // With null data no filter changes, but onDataChange still rebuilds the list;
                    // a cast that fails part way leaves the filters assigned before it already
                    // changed.
                    if (data != null) {
                        getCacheBean()?.filterBean?.mTransferTimeFilter = data.getSerializableExtra("train_transfer_senior_transfertime") as ArrayList<TrainTrafficFilterDateModel>
                        getCacheBean()?.filterBean?.mDepartTimeFilter = data.getSerializableExtra("train_transfer_senior_departtime") as ArrayList<TrainTrafficFilterDateModel>
                        getCacheBean()?.filterBean?.mArriveTimeFilter = data.getSerializableExtra("train_transfer_senior_arrivetime") as ArrayList<TrainTrafficFilterDateModel>
                        getCacheBean()?.filterBean?.mDepartStationFilter = data.getSerializableExtra("train_transfer_senior_departstation") as ArrayList<TrainTrafficFilterDateModel>
                        getCacheBean()?.filterBean?.mArriveStationFilter = data.getSerializableExtra("train_transfer_senior_arrivestation") as ArrayList<TrainTrafficFilterDateModel>
                        getCacheBean()?.filterBean?.let { it.onlyFlightTransfer = data.getBooleanExtra("train_transfer_senior_flightonly", false) }
                        getCacheBean()?.filterBean?.let { it.onlySameStationTransfer = data.getBooleanExtra("train_transfer_senior_samestation", false) }
                        getCacheBean()?.filterBean?.let { it.onlyTrainTransfer = data.getBooleanExtra("train_transfer_senior_trainonly", false) }
                    }
                    onDataChange()
                } catch (e: Exception) {
                    TrainExceptionLogUtil.logException(this.javaClass.name, "onActivityResult", e)
                    LogUtil.e(" on sort error")
                }
            }
        }
        // The superclass is called for every request and result code, after the local handling.
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPositiveBtnClick(tag: String) {
        // An empty tag returns at once without reaching the superclass.
        if (StringUtil.emptyOrNull(tag)) {return}
        // Tag match ignores case; it is the same tag that showCommonExcuteDialog passes to the
        // dialog.
        if (tag.equals("train_traffic_lowprice_flight", true)) {
            TrainUrlUtil.jumpByUrl(lowFlightUrl)
            TrainUBTLogUtil.logTrace("c_lowflight_yes");
        } else {
            super.onPositiveBtnClick(tag)
        }
    }

    override fun onNegtiveBtnClick(tag: String) {
        if (StringUtil.emptyOrNull(tag)) {return}
        if (tag.equals("train_traffic_lowprice_flight", true)) {
            TrainUBTLogUtil.logTrace("c_lowflight_no");
        } else {
            super.onNegtiveBtnClick(tag)
        }
    }

    /**
     * Resets per-search state before a new load. It clears the list and the recommendation lists,
     * replaces each response holder with a fresh empty object, hides the bottom bar and shows the
     * spinner over an invisible list. It uses adapter, so it must run after onActivityCreated.
     */
    protected fun onCommonDataGetStart() {
        dataSource.clear()
        recommendBuPiaoDataList?.clear()
        recommendNearByDataList?.clear()
        adapter.setData(dataSource)
        getRecommendListCacheBean = TrainGetRecommendListCacheBean()
        recommendTransferResponse = TrainTransferRouteRecommendResponse()
        trainFlightLowPriceInfoModel = TrainFlightLowPriceInfoModel()
        recommendDirectResponse = TrainDirectRecommendResponse()
        mBottomContainer.visibility = View.GONE
        mLoadingLayout.visibility = View.VISIBLE
        mRecycleView.visibility = View.INVISIBLE
        mLoadingLayout.showProcess()
        mLoadingLayout.hideError()
    }

    /**
     * The filter bar appears only when sorting is enabled, the transfer list is non-empty and
     * bottomShowType is 0. The station and city options are rebuilt from the current transfer
     * lines before the bar is inflated, and getCacheBean() must be non-null in that case.
     */
    override fun checkShowTransferFilter() {
        if (needRecommendTransferSort() && recommendTransferResponse != null) {
            if (recommendTransferResponse!!.transferLinesList != null && !recommendTransferResponse!!.transferLinesList.isEmpty()) {
                if (recommendTransferResponse!!.bottomShowType == 0) {
                    getCacheBean()!!.filterBean.preStationData(recommendTransferResponse!!.transferLinesList)
                    getCacheBean()!!.filterBean.rePrepareCityData(recommendTransferResponse!!.transferLinesList)//更新数据
                    mBottomContainer.visibility = View.VISIBLE
                    inflateBottomFilter()
                }
            }
        }
    }

    override fun needDirectRecommend(): Boolean {
        return false
    }

    /**
     * Compares each move's y with the last recorded one. A move more than 5 px up (for example 300
     * to 290, delta -10) hides the bar, more than 5 px down shows it, and deltas within 5 px do
     * nothing. Returning false lets the RecyclerView still scroll normally.
     */
    private val touchListener = object : View.OnTouchListener {
        private var startY = 0f
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> startY = event.y
                MotionEvent.ACTION_UP -> {
                    // Lifting the finger always asks to show the bar.
                    this@TrainTrafficItemBaseFragmentKT.onScrollDirection(1)
                }
                MotionEvent.ACTION_MOVE -> {
                    // While the last item is visible, moves neither toggle the bar nor advance
                    // startY.
                    if (!TrainViewUtils.isLastItemVisible(mRecycleView)) {
                        val y = event.y
                        if (y - startY < -5) {
                            this@TrainTrafficItemBaseFragmentKT.onScrollDirection(-1)
                        } else if (y - startY > 5) {
                            this@TrainTrafficItemBaseFragmentKT.onScrollDirection(1)
                        }
                        startY = y
                    }
                }
            }
            return false;
        }
    }

    /**
     * Subclasses return true to keep the bottom bar fixed; onScrollDirection then returns at once.
     */
    protected open fun isBottonHideForce() : Boolean {
        return false
    }

    /**
     * A positive direction means show and a negative one means hide. A toggle starts only when no
     * animation is running and the bar is in the opposite state. Example: bar VISIBLE and
     * direction -1 gives animateBottomContainer(0, height), a slide down out of view. During an
     * animation, the only action is a slide-in when the list shows its last item.
     */
    private fun onScrollDirection(direction: Int) {
        if (isBottonHideForce()) return
        if (mBottomAnimationEndFlag) {
            if (direction > 0 && mBottomContainer.visibility == View.GONE) {
                // Slides up from one bar-height below into place.
                animateBottomContainer(mBottomContainer.height, 0)
            }
            if (direction < 0 && mBottomContainer.visibility == View.VISIBLE) {
                animateBottomContainer(0, mBottomContainer.height)
            }
        } else {
            if (TrainViewUtils.isLastItemVisible(mRecycleView)) {
                animateBottomContainer(mBottomContainer.height, 0)
            }
        }
    }

    /**
     * A from value larger than to means showing. Example with height 120: showing runs 120 to 0
     * and hiding runs 0 to 120. The bar is made visible before a slide-in starts so the motion can
     * be seen. On end it stays VISIBLE for a show or becomes GONE for a hide, and fillAfter false
     * leaves no lingering offset.
     */
    private fun animateBottomContainer(fromYDelta: Int, toYDelta: Int) {
        val animation = TranslateAnimation(0f, 0f, fromYDelta.toFloat(), toYDelta.toFloat())
        animation.interpolator = LinearInterpolator()
        animation.duration = 350
        animation.fillAfter = false
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                // Blocks new toggles in onScrollDirection while this animation runs.
                mBottomAnimationEndFlag = false
            }

            override fun onAnimationEnd(animation: Animation) {
                mBottomAnimationEndFlag = true
                mBottomContainer.visibility = if (fromYDelta > toYDelta) View.VISIBLE else View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        if (fromYDelta > toYDelta) mBottomContainer.visibility = View.VISIBLE
        mBottomContainer.startAnimation(animation)
    }

    /**
     * 根据筛选条件更新底部筛选栏
     */
    private fun updateFilterViews() {
        // Returns early until inflateBottomFilter has set the labels, or when there is no bean or
        // filterBean.
        if (getCacheBean() == null || getCacheBean()?.filterBean == null || cityFilterView == null) return
        val filterBean = getCacheBean()?.filterBean
        // The city and more markers show only while the filter bean reports an active city or more
        // filter.
        if (cityFilterView != null) cityFilterView!!.visibility = if (filterBean?.isCityFilter()!!) View.VISIBLE else View.GONE
        if (moreFilterView != null) moreFilterView!!.visibility = if (filterBean!!.isMoreFilter()) View.VISIBLE else View.GONE
        var filterName: TrainTrafficFilterDateModel? = null
        // The sort label shows the first chosen sort type's name, or "排序" when none is chosen.
        for (model in filterBean!!.mSortTypes){
            if (model.isChoosed) {
                filterName = model
                break
            }
        }
        sortTextView?.text = filterName?.filterName ?: "排序"
    }

    /**
     * Subclasses return their own bottom view; the default is null.
     */
    protected open fun initBottom() : View? {return null}

    /**
     * Handles the three buttons of the bar built in inflateBottomFilter; fast repeated taps are
     * ignored before any of them runs.
     */
    override fun onClick(v: View) {
        if (CheckDoubleClick.isFastDoubleClick()) return
        when (v.id) {
            R.id.filter_city_id//中转城市
            -> {
                TrainUBTLogUtil.logTrace("c_bottom_city")
                if (!checkActivity()) return
                try {
                    // Sends the current transfer-city filter; request code 10019 matches the
                    // branch in onActivityResult that reads the same key back.
                    val intent = Intent(activity, TrainTransferSeniorFilterActivity::class.java)
                    intent.putExtra("train_transfer_senior_typecity", true)
                    intent.putExtra("train_transfer_senior_transfercity", getCacheBean()!!.filterBean.mTransferCityFilter)
                    activity?.startActivityForResult(intent, 10019)
                    activity?.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } catch (e: Exception) {
                    TrainExceptionLogUtil.logException(this.javaClass.name, "onClick", e)
                    e.printStackTrace()
                }
            }
            R.id.filter_sort_id -> {
                TrainUBTLogUtil.logTrace("c_sort_more")
                val keys: Array<String?>
                // keys[i] is the name of mSortTypes[i], so a position picked in the dialog maps
                // back to the same index below.
                keys = arrayOfNulls(getCacheBean()!!.filterBean.mSortTypes.size)
                var filterName = ""
                for (i in 0 until getCacheBean()!!.filterBean.mSortTypes.size) {
                    val model: TrainTrafficFilterDateModel = getCacheBean()!!.filterBean.mSortTypes.get(i)
                    keys[i] = model.filterName
                    if (model.isChoosed) {
                        filterName = model.filterName
                    }
                }
                showBottomListDialog(keys, filterName, object : TrainDropdownListFragment.OnDropdownItemClickListener {
                    override fun onDropdownItemClick(position: Int, `object`: Any?) {
                        // Clears every choice and then marks the picked one, so exactly one sort
                        // type is chosen before the list and labels are rebuilt.
                        for (childBean in getCacheBean()!!.filterBean.mSortTypes) {
                            childBean.isChoosed = false
                        }
                        getCacheBean()!!.filterBean.mSortTypes.get(position).isChoosed = true
                        onDataChange()
                        updateFilterViews()
                    }
                })
            }
            R.id.filter_more_id -> {
                TrainUBTLogUtil.logTrace("c_bottom_more")
                if (!checkActivity()) return
                try {
                    // Sends every "more" filter value; request code 10020 matches the
                    // onActivityResult branch that reads them back under the same keys.
                    val intent = Intent(activity, TrainTransferSeniorFilterActivity::class.java)
                    intent.putExtra("train_transfer_senior_typecity", false)
                    intent.putExtra("train_transfer_senior_departtime", getCacheBean()!!.filterBean.mDepartTimeFilter)
                    intent.putExtra("train_transfer_senior_arrivetime", getCacheBean()!!.filterBean.mArriveTimeFilter)
                    intent.putExtra("train_transfer_senior_transfertime", getCacheBean()!!.filterBean.mTransferTimeFilter)
                    intent.putExtra("train_transfer_senior_trainonly", getCacheBean()!!.filterBean.onlyTrainTransfer)
                    intent.putExtra("train_transfer_senior_flightonly", getCacheBean()!!.filterBean.onlyFlightTransfer)
                    intent.putExtra("train_transfer_senior_samestation", getCacheBean()!!.filterBean.onlySameStationTransfer)
                    intent.putExtra("train_transfer_senior_departstation", getCacheBean()!!.filterBean.mDepartStationFilter)
                    intent.putExtra("train_transfer_senior_arrivestation", getCacheBean()!!.filterBean.mArriveStationFilter)
                    activity?.startActivityForResult(intent, 10020)
                    activity?.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out)
                } catch (e: Exception) {
                    TrainExceptionLogUtil.logException(this.javaClass.name, "onClick", e)
                    e.printStackTrace()
                }
            }
        }
    }

    override fun showCommonExcuteDialog(content: String, positive: String, negative: String, TAG: String) {
        // Uses the given content with fixed button texts and the low-price flight tag that
        // onPositiveBtnClick and onNegtiveBtnClick handle.
        TrainDialogUtil.showCommonExcuteDialog(this, content, "继续预订", "取消", "train_traffic_lowprice_flight")
    }

    /**
     * Subclasses return true to enable transfer sorting and filtering. This gates the filter bar
     * in checkShowTransferFilter, label updates in onDataChange and the sorted branches of
     * getRecommendTransferShowData.
     */
    protected open fun needRecommendTransferSort(): Boolean =  false
    /**
     * 返回中转推荐列表的副本，子类可覆写
     */
    protected open fun filterTransferRecommendForDataOfTrain() : ArrayList<TrainTransferLineRecommendInfoModel> = ArrayList<TrainTransferLineRecommendInfoModel>().apply {this.addAll(recommendTransferResponse!!.transferLinesList)}

    /**
     * 其它路线推荐未返回时展示；否则仅当中转推荐已返回且不晚于其它路线推荐时展示
     */
    override fun needShowTransferTopRecommend() : Boolean = if (mOtherRouteRecommendSuccessTime == 0L) true else mTransferRecommendSuccessTime != 0L && mOtherRouteRecommendSuccessTime >= mTransferRecommendSuccessTime

    override fun needReloadTransfer(): Boolean {
        return false
    }

    //初始化底部条件筛选栏
    private fun inflateBottomFilter() {
        // Replaces any subclass bottom view with the shared city, sort and more bar; all three
        // buttons route to onClick.
        mBottomContainer.removeAllViews()
        val bottomView = LayoutInflater.from(activity).inflate(R.layout.layout_train_bottom_filter, null)
        mSeniorCity = bottomView.findViewById<View>(R.id.filter_city_id) as RelativeLayout//中转城市
        mSeniorFilter = bottomView.findViewById<View>(R.id.filter_sort_id) as RelativeLayout//排序
        mSeniorMore = bottomView.findViewById<View>(R.id.filter_more_id) as RelativeLayout//更多
        mSeniorCity.setOnClickListener(this)
        mSeniorFilter.setOnClickListener(this)
        mSeniorMore.setOnClickListener(this)
        // From here on the labels are non-null, so updateFilterViews can update them.
        cityFilterView = bottomView.findViewById<View>(R.id.filter_city_view_id) as TextView
        sortTextView = bottomView.findViewById<View>(R.id.filter_sort_view_id) as TextView
        moreFilterView = bottomView.findViewById<View>(R.id.filter_more_view_id) as TextView
        mBottomContainer.addView(bottomView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Assigned only in inflateBottomFilter; reading one before that throws IllegalStateException.
     */
    private var mSeniorCity : RelativeLayout by Delegates.notNull()
    private var mSeniorFilter : RelativeLayout by Delegates.notNull()
    private var mSeniorMore : RelativeLayout by Delegates.notNull()

    /**
     * Swaps the bottom content back to a fresh initBottom view and drops any filter bar inflated
     * earlier.
     */
    protected open fun resetBottomFilterView() {
        mBottomContainer.removeAllViews()
        var initBottom : View? = initBottom()
        mBottomContainer.addView(initBottom, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
    }

    /**
     * Rebuilds the rows but skips the spinner, empty-state and list visibility handling that
     * sortAfter enables.
     */
    fun onDataChange() {
        onDataChange(false)
    }

    /**
     * Rebuilds dataSource in this order: presenter top data, the subclass hook, common and extra
     * recommendations (skipped when isNoCommonData is true), then transfer recommendations. The
     * sort and filter labels update when sorting is enabled. Only when sortAfter is true does it
     * switch between the spinner, an empty state and the list.
     */
    override fun onDataChange(sortAfter: Boolean) {
        if (!checkActivity()) return
        // Each call starts from an empty list, so rows are never added twice across rebuilds.
        dataSource.clear()

        getTopData()
        getCommonData()

        if (!isNoCommonData()) {
            mPresenter.addCommonRecommendData()
            mPresenter.addExtraRecommendData()
        }
        mPresenter.addTransferRecommendData()
        if (needRecommendTransferSort()) {
            updateFilterViews()
        }
        adapter.setData(dataSource)
        if (sortAfter) {
            if (dataSource.isEmpty()) {
                // While isReloading is true, an empty result keeps the spinner and the list's
                // visibility is not changed.
                if (isReloading) {
                    mLoadingLayout.showProcess()
                } else {
                    mRecycleView.visibility = View.GONE
                    // Active filters get the filter-specific empty state with its tip line hidden.
                    // Otherwise a no-data trace with the date and both city names is logged and
                    // the general empty state is shown.
                    if (getFilterStatus()) {
                        mLoadingLayout.showFilterNoDataError()
                        (mLoadingLayout.findViewById<View>(R.id.multi_state_tip_text) as TextView).visibility = View.GONE
                    } else {
                        TrainUBTLogUtil.logTrace("c_train_find_no_data")
                        TrainUBTLogUtil.logTrace("o_no_data_param", mutableMapOf("departDate" to getCacheBean()?.departDate, "arriveCity" to getCacheBean()?.arriveModelForTrafficRecommend?.cityName, "departCity" to getCacheBean()?.departModelForTrafficRecommend?.cityName))
                        mLoadingLayout.showNoDataError()
                        var noDataShow = true
                        var tipMsg = "没有找到符合条件的结果"
                        if (recommendDirectResponse != null) {
                            // Non-empty tips from the transfer response replace the default
                            // message and hide the tip line.
                            val tips = recommendTransferResponse!!.tips
                            if (!StringUtil.emptyOrNull(tips)) {
                                noDataShow = false
                                tipMsg = tips;
                            }
                        }
                        if (!noDataShow) {
                            (mLoadingLayout.findViewById<View>(R.id.multi_state_tip_text) as TextView).visibility = View.GONE
                        }
                        mLoadingLayout.updateErrorText(tipMsg)
                    }
                }
            } else {
                // A non-empty result hides loading and errors, shows the list, and posts message 2
                // so the handler scrolls it to the top.
                mLoadingLayout.removeProcess()
                mLoadingLayout.hideError()
                mRecycleView.visibility = View.VISIBLE
                mTransferRecommendHandler?.sendEmptyMessage(2)
            }
        }
    }

    /**
     * By default asks the presenter for the top rows; subclasses may override.
     */
    protected open fun getTopData() {
        mPresenter.loadTopData()
    }

    /**
     * Hook called between the top data and the recommendation rows; it does nothing here.
     */
    protected open fun getCommonData() {

    }


    /**
     * Replaced by a fresh instance in each onCommonDataGetStart.
     */
    override var getRecommendListCacheBean : TrainGetRecommendListCacheBean? = TrainGetRecommendListCacheBean()
    /**
     * Created in initViews; it is null until the view has been set up.
     */
    override var mTransferRecommendHandler : FragmentHandler? = null

    /**
     * Target of handler message 0: logs a reload trace and requests transfer recommendations with
     * true.
     */
    internal fun getTransferRecommend() {
        TrainUBTLogUtil.logTrace("c_reload")
        mPresenter.requestTransferRecommend(true)
    }

    /**
     * Target of handler message 2; called after a non-empty rebuild so the list starts at its
     * first row.
     */
    internal fun scrollView() {
        mRecycleView.scrollToPosition(0)
    }

    /**
     * Header listener that logs "c_refresh_" plus actionCodeSuffix before headRefresh, then
     * completes the header and unlocks the view.
     */
    class HeaderRefreshListener(private val refreshView:TrainPullToRefreshView,private
    val fragment:TrainTrafficItemBaseFragmentKT):TrainPullToRefreshView.OnHeaderRefreshListener{
        override fun onHeaderRefresh(view: TrainPullToRefreshView?) {
            TrainUBTLogUtil.logTrace("c_refresh_"+fragment.actionCodeSuffix)
            fragment.headRefresh()
            refreshView.onHeaderRefreshComplete()
            refreshView.unlock()
        }

    }

    /**
     * Handler() binds to the looper of the creating thread, here the main thread from initViews.
     * Message 0 reloads transfer recommendations, 2 scrolls to the top and any other code is
     * ignored. Once the fragment has been collected, messages do nothing.
     */
    class FragmentHandler(fragment: TrainTrafficItemBaseFragmentKT): Handler() {
        private val fragmentRef : WeakReference<TrainTrafficItemBaseFragmentKT> = WeakReference(fragment)
        override fun handleMessage(msg: Message) {
            when (msg.what) {
               0 -> fragmentRef.get()?.getTransferRecommend()
               2 -> fragmentRef.get()?.scrollView()
                else -> {}
            }
        }
    }
}
