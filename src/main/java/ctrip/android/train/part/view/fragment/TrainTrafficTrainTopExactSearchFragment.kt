/*
 * Shows a station-filter banner, an auto-scrolling vertical pager of tips, and a ticket-forecast
 * banner above a search result. The station names come from the arguments bundle or from
 * setStationInfo, and they are drawn by refreshStationInfo. Tapping a station chip reports the
 * name through StationFilterCallback. The host passes JSON to setTopTipsInfo and
 * setTicketForecastInfo. The forecast is skipped while the tip pager is visible, so tips should be
 * set first. Auto-scroll is a loop: scrollRunnable sends a what-tagged message that handler turns
 * into a page advance, then re-posts itself until cancelAutoScroll clears the handler.
 */
package ctrip.android.train.part.view.fragment

import ctrip.android.train.part.R
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager

import ctrip.android.train.business.basic.model.TrainExactSearchInfoModel
import ctrip.android.train.part.view.widget.TrainVerticalViewPager
import ctrip.android.train.utils.TrainUrlUtil
import ctrip.android.train.utils.TrainViewUtils
import ctrip.android.train.view.fragment.TrainServiceFragment
import ctrip.android.train.view.widget.TrainIconFont
import ctrip.foundation.util.StringUtil

import kotterknife.bindView

import org.json.JSONObject

/**
 * 站精确查询组件
 */
class TrainTrafficTrainTopExactSearchFragment : TrainServiceFragment() {
    /**
     * Current station filter. It is null until it is read from the arguments, set by
     * setStationInfo, or cleared, and null hides exactSearchView.
     */
    private var searchInfo: TrainExactSearchInfoModel? = null

    //站精确查询滚动组件
    private val parentView: LinearLayout by bindView(R.id.train_top_tips)
    private val exactSearchView: LinearLayout by bindView(R.id.exact_search_view)
    private val tvDepartStationName: TextView by bindView(R.id.tv_depart_station_name)
    private val ttfDepartStation: LinearLayout by bindView(R.id.ttf_depart_station)
    private val tvArriveStationName: TextView by bindView(R.id.tv_arrive_station_name)
    private val ttfArriveStation: LinearLayout by bindView(R.id.ttf_arrive_station)

    private val topTipsViewPage: TrainVerticalViewPager by bindView(R.id.topTipsViewPage)
    private val ticketForecastView: LinearLayout by bindView(R.id.ticketForecastView) //抢票预测
    private val ticketForecastIconImg: ImageView by bindView(R.id.ticketForecastIconImg) //抢票预测
    private val ticketForecastTxv: TextView by bindView(R.id.ticketForecastTxv) //抢票预测
    /**
     * Stays null until setTopTipsInfo builds pages, and handler does not page while it is null.
     */
    private var tipsAdapter: TopTipsAdapter? = null

    /**
     * Tags page-advance messages so that handleMessage ignores any other message on this handler.
     */
    private var scrollMessageWhat = 12306//tip滚动handler的what
    /**
     * Wait both between page advances and before restarting after the user stops dragging.
     */
    private var scrollDelay = 3000L//tip滚动延迟时间，单位毫秒

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) = TrainTrafficTrainTopExactSearchFragment().apply {
            arguments = bundle
        }
    }

    //tip的自动滚动线程
    private val scrollRunnable: Runnable = object : Runnable {
        // Each run advances one page and re-posts itself, so the loop keeps going until
        // cancelAutoScroll removes it.
        override fun run() {
            startWork()
        }
    }
    //tip的自动滚动handler
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Advances one page and wraps to the first page after the last. With 3 tips at item 2,
            // the check 3 > 3 fails, so it returns to item 0.
            if (msg.what == scrollMessageWhat && topTipsViewPage != null && tipsAdapter != null) {
                if ((tipsAdapter?.count ?: 0) > topTipsViewPage.currentItem + 1) {
                    topTipsViewPage.setCurrentItem(topTipsViewPage.currentItem + 1, true)
                } else {
                    topTipsViewPage.setCurrentItem(0, true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val args = arguments
        if (args != null && args.containsKey("TRAIN_TOP_EXACT_SEARCH_DATA")) {
            // The filter is stored before the views exist, and refreshStationInfo applies it once
            // onViewCreated calls initView.
            searchInfo = args.getSerializable("TRAIN_TOP_EXACT_SEARCH_DATA") as TrainExactSearchInfoModel
        }
        return inflater.inflate(R.layout.train_traffic_search_top_tips, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    fun initView() {
        // Hides the pager and forecast first, then draws the station banner from searchInfo.
        initTopTipsView()
        refreshStationInfo()
    }

    //初始化精确查询的TipsView
    fun initTopTipsView() {
        // Both stay hidden until setTopTipsInfo or setTicketForecastInfo finds data to show.
        ticketForecastView.setVisibility(View.GONE) //抢票预测
        topTipsViewPage.setVisibility(View.GONE)
        topTipsViewPage.setOverScrollMode(View.OVER_SCROLL_NEVER)
        topTipsViewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {}

            // Dragging or settling stops the timer so it cannot jump pages under the user's
            // finger. Returning to idle restarts it with a full scrollDelay wait.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    cancelAutoScroll()
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    cancelAutoScroll()
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    startAutoScroll()
                }
            }
        })
    }

    //开始自动滚动
    fun startAutoScroll() {
        // Cancelling first keeps only one runnable pending, so repeated calls cannot double the
        // scroll speed.
        cancelAutoScroll()
        handler.postDelayed(scrollRunnable, scrollDelay)
    }

    /**
     * 停止自动滚动
     */
    fun cancelAutoScroll() {
        // A null token removes every pending runnable and message on this handler, including
        // queued page-advance messages.
        handler.removeCallbacksAndMessages(null)
    }

    fun getMHandler(): Handler {
        return handler
    }

    /**
     * Sends the page-advance message now and schedules the next run scrollDelay later.
     * removeCallbacks before postDelayed leaves exactly one pending runnable.
     */
    fun startWork() {
        val message = handler.obtainMessage()
        message.what = scrollMessageWhat
        handler.sendMessage(message)
        handler.removeCallbacks(scrollRunnable)
        handler.postDelayed(scrollRunnable, scrollDelay)
    }

    //设置精确查询的顶部提示
    public fun setTopTipsInfo(dataInfo: JSONObject) {
        try {
            val jsonArray = dataInfo.optJSONArray("TipList")
            if (jsonArray != null && jsonArray.length() > 0) {
                topTipsViewPage.setVisibility(View.VISIBLE)
                val dataViews = ArrayList<View>()
                (0..jsonArray.length() - 1).map {
                    // A TipList element that is not a JSONObject throws here, and the catch below
                    // hides the pager.
                    val jsonObject = jsonArray.get(it) as JSONObject
                    val topTipsItemView = LayoutInflater.from(context).inflate(R.layout.item_extact_search_top_tips, null)
                    val ttfTipsRootView: LinearLayout = topTipsItemView.findViewById(R.id.topTipsItemRoot) as LinearLayout
                    val tipIcon = topTipsItemView.findViewById(R.id.tipIcon) as TrainIconFont
                    val tipText = topTipsItemView.findViewById(R.id.tipText) as TextView
                    val jumpIcon = topTipsItemView.findViewById(R.id.jumpIcon) as TrainIconFont
                    val tips = jsonObject.optString("Tips")
                    val jumpUrl = jsonObject.optString("JumpUrl")
                    if (!StringUtil.emptyOrNull(tips)) {
                        tipIcon.text="\uebb2";
                        tipIcon.setTextColor(Color.parseColor("#FF7700"))
                        jumpIcon.text = "\ue470"
                        jumpIcon.setTextColor(Color.parseColor("#999999"))
                        tipText.text =  Html.fromHtml(tips)
                        // Focus is requested only when the list holds exactly one tip.
                        if (jsonArray.length() == 1) {//仅一条提示时让文本获取焦点
                            tipText.setFocusable(true)
                            tipText.setFocusableInTouchMode(true)
                            tipText.requestFocus()
                            tipText.requestFocusFromTouch()
                        }
                        // The jump arrow appears only when there is a JumpUrl. The click listener
                        // is attached either way, but it does nothing without a URL.
                        if (!StringUtil.emptyOrNull(jumpUrl)) {
                            jumpIcon.visibility = View.VISIBLE
                        } else {
                            jumpIcon.visibility = View.GONE
                        }
                        ttfTipsRootView.setOnClickListener{
                            if (!StringUtil.emptyOrNull(jumpUrl)) {
                                TrainUrlUtil.jumpByUrl(jumpUrl)
                            }
                        }
                    }
                    dataViews.add(topTipsItemView)
                }

                if (dataViews.size > 0) {
                    tipsAdapter = TopTipsAdapter(context, dataViews)
                    topTipsViewPage.setAdapter(tipsAdapter)
                    topTipsViewPage.setCurrentItem(0)
                    // Starts the scroll loop, and the first advance happens scrollDelay
                    // milliseconds after page 0 is shown.
                    handler.postDelayed(scrollRunnable, scrollDelay)
                    if (tipsAdapter != null) tipsAdapter!!.notifyDataSetChanged()
                } else {
                    topTipsViewPage.setVisibility(View.GONE)
                }
            }
        } catch (e: Exception) {
            topTipsViewPage.setVisibility(View.GONE)
        }
    }

    /**
     * Shows the forecast only when Content is non-empty and IsRecommend is true, and hides it
     * otherwise. It returns early while the tip pager is visible, so tips and forecast are never
     * shown together when tips were set first. The icon loads from IconUrl and is hidden when
     * IconUrl is empty.
     */
    public fun setTicketForecastInfo(dataInfo: JSONObject) {
        try {
            if ((topTipsViewPage != null && topTipsViewPage.visibility == View.VISIBLE) || ticketForecastView == null) {
                return
            }
            if (!StringUtil.emptyOrNull(dataInfo.optString("Content")) && dataInfo.optBoolean("IsRecommend", false)) {
                ticketForecastView.visibility = View.VISIBLE
                val content = dataInfo.optString("Content", "")
                ticketForecastTxv.text = Html.fromHtml(content)
                val iconUrl = dataInfo.optString("IconUrl")
                val jumpUrl = dataInfo.optString("JumpUrl")
                if (!StringUtil.isEmpty(iconUrl)) {
                    ticketForecastIconImg.visibility = View.VISIBLE
                    TrainViewUtils.displayImage(context, ticketForecastIconImg, iconUrl)
                } else {
                    ticketForecastIconImg.visibility = View.GONE
                }
                ticketForecastView.setOnClickListener(View.OnClickListener {
                    if (!StringUtil.emptyOrNull(jumpUrl)) {
                        TrainUrlUtil.jumpByUrl(jumpUrl)
                    }
                })
            } else {
                ticketForecastView.visibility = View.GONE
            }
        } catch (e: Exception) {
            ticketForecastView.visibility = View.GONE
        }
    }

    /**
     * Changes only the tip pager and leaves the station banner and forecast as they are.
     */
    override fun setViewVisible(visibility: Int) {
        if (topTipsViewPage != null) {
            topTipsViewPage.setVisibility(visibility)
        }
    }

    /**
     * Replaces the filter and redraws the banner at once.
     */
    public fun setStationInfo(dataInfo: TrainExactSearchInfoModel) {
        searchInfo = dataInfo;
        refreshStationInfo();
    }

    /**
     * A null filter makes refreshStationInfo hide the whole banner.
     */
    public fun clearStationInfo() {
        searchInfo = null;
        refreshStationInfo();
    }

    /**
     * Hides the banner when both names are empty strings, and otherwise shows a chip for each
     * non-empty name. For example, depart "A" with arrive "" shows the banner with only the depart
     * chip. A null name is not equal to "", so its chip stays visible.
     */
    private fun refreshStationInfo() {
        if (searchInfo != null) {
            if ("" == searchInfo?.departName && "" == searchInfo?.arriveName) {
                exactSearchView.setVisibility(View.GONE);
            } else {
                exactSearchView.setVisibility(View.VISIBLE);
                if ("" == searchInfo?.departName) {
                    ttfDepartStation.setVisibility(View.GONE);
                } else {
                    ttfDepartStation.setVisibility(View.VISIBLE);
                    tvDepartStationName.setText(searchInfo?.departName);
                }
                if ("" == searchInfo?.arriveName) {
                    ttfArriveStation.setVisibility(View.GONE);
                } else {
                    ttfArriveStation.setVisibility(View.VISIBLE);
                    tvArriveStationName.setText(searchInfo?.arriveName);
                }
                // A tap reports the depart name, then hides both this chip and the whole banner,
                // even if the arrive chip was showing. searchInfo is not cleared, so a later
                // refreshStationInfo shows the banner again.
                ttfDepartStation.setOnClickListener {
                    if (stationFilterCallBack != null && searchInfo?.departName != null) {
                        stationFilterCallBack!!.cancelStationFilter(searchInfo?.departName!!);
                    }
                    ttfDepartStation.setVisibility(View.GONE);
                    exactSearchView.setVisibility(View.GONE);
                };
                // Behaves the same as the depart chip but reports arriveName.
                ttfArriveStation.setOnClickListener {
                    if (stationFilterCallBack != null && searchInfo?.arriveName != null) {
                        stationFilterCallBack!!.cancelStationFilter(searchInfo?.arriveName!!);
                    }
                    ttfArriveStation.setVisibility(View.GONE);
                    exactSearchView.setVisibility(View.GONE);
                };
            }
        }else{
            exactSearchView.setVisibility(View.GONE);
        }
    }

    /**
     * Implemented by the host to drop the station filter named by a tapped chip.
     */
    interface StationFilterCallback {
        /// 取消车站筛选
        /// - Parameter stationName: 站名
        fun cancelStationFilter(stationName:String);
    }

    //精确查询的回调
    private var stationFilterCallBack:StationFilterCallback? = null
    /**
     * Without a callback, tapping a chip only hides views and reports nothing.
     */
    public fun setOnCancelStationFilterCallBack(callBack:StationFilterCallback){
        stationFilterCallBack = callBack
    }

    /**
     * Serves prebuilt views as pages. instantiateItem attaches the view at the given position and
     * returns it as its own key, which isViewFromObject matches by equality.
     */
    class TopTipsAdapter(private var context: Context?, tipsItemList: ArrayList<View>) : PagerAdapter() {
        private var tipsItems: ArrayList<View>? = tipsItemList

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return if (tipsItems != null) tipsItems!!.size else 0
        }

        /**
         * Removes the view by position, not by the passed object, and ignores any exception.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            try {
                container.removeView(tipsItems?.get(position))
            } catch (e: Exception) {

            }

        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val itemView: View
            if (tipsItems != null) {
                itemView = tipsItems!![position]
                container.addView(itemView)
            } else {
                itemView = View(context)
            }
            return itemView
        }
    }
}
