package ctrip.android.train.part.view.contract

import android.content.Context
import ctrip.android.train.business.basic.TrainDirectRecommendResponse
import ctrip.android.train.business.basic.TrainTransferRouteRecommendResponse
import ctrip.android.train.business.basic.model.TrainTransferLineRecommendInfoModel
import ctrip.android.train.part.view.delegate.TrainTrafficRecycleViewAdapter
import ctrip.android.train.part.view.fragment.TrainTrafficFragmentKT
import ctrip.android.train.part.view.fragment.TrainTrafficItemBaseFragmentKT
import ctrip.android.train.part.view.model.TrainFlightLowPriceInfoModel
import ctrip.android.train.part.view.model.TrainTrafficBuPiaoDataModel
import ctrip.android.train.part.view.model.TrainTrafficNearByModel
import ctrip.android.train.view.cachebean.TrainGetRecommendListCacheBean
import ctrip.android.train.view.cachebean.TrainTrafficBasePageCacheBean
import ctrip.android.train.view.cachebean.TrainTrafficCacheBean

/**
 * A page of the traffic list (train, flight or bus) as its presenter sees it: the list's items
 * and state, the recommendation results, and the calls that rebuild the list. Implemented by
 * TrainTrafficItemBaseFragmentKT and its pages.
 */
interface TrainTrafficView {
    val mContext: Context

    /** The list's items, in the order shown. */
    var dataSource: ArrayList<Any>
    var isReloading: Boolean
    var hasSortAction: Boolean
    var matchType: String
    var lowFlightUrl: String
    var mParentFragment: TrainTrafficFragmentKT?
    var mOnTrafficAdapterAction: TrainTrafficRecycleViewAdapter.TrainTrafficAdapterAction

    /** Recommendation results. */
    var recommendTransferServiceToken: String
    var recommendTransferResponse: TrainTransferRouteRecommendResponse?
    var recommendBuPiaoDataList: ArrayList<TrainTrafficBuPiaoDataModel>?
    var recommendNearByDataList: ArrayList<TrainTrafficNearByModel>?
    var recommendDirectResponse: TrainDirectRecommendResponse?
    var trainFlightLowPriceInfoModel: TrainFlightLowPriceInfoModel?
    var getRecommendListCacheBean: TrainGetRecommendListCacheBean?
    var mTransferRecommendSuccessTime: Long
    var mTransferRecommendHandler: TrainTrafficItemBaseFragmentKT.FragmentHandler?

    fun getAllBuPiaoShowData(): ArrayList<TrainTrafficBuPiaoDataModel>?
    fun getAllNearByShowData(): ArrayList<TrainTrafficNearByModel>?
    fun getRecommendTransferShowData(): ArrayList<TrainTransferLineRecommendInfoModel>?

    /** True when the search found no direct train, flight or bus. */
    fun isNoCommonData(): Boolean
    fun onCommonDataGetFinish()
    fun checkShowTransferFilter()
    fun needDirectRecommend(): Boolean
    fun needShowTransferTopRecommend(): Boolean
    fun needReloadTransfer(): Boolean
    fun showCommonExcuteDialog(content: String, positive: String, negative: String, TAG: String)

    /** Rebuilds the list; sortAfter also updates the loading or empty state. */
    fun onDataChange(sortAfter: Boolean)

    /** The page's search cache, null before a search. */
    fun getCacheBean(): TrainTrafficBasePageCacheBean?
    fun getFilterStatus(): Boolean

    /** The page became the shown one, for the search in cacheBean on departDate. */
    fun onSelectPage(cacheBean: TrainTrafficCacheBean, departDate: String)

    /** The departure date changed. */
    fun onDateChange(departDate: String)
}
