/*
 * Lists cities from a TrainSearchCityCacheBean that arrives in the intent's "common_searchparam"
 * bundle, and shows each city's showName through CityAdapter. Tapping a row parses that city's
 * rawData as JSON and wraps it with buildBackInfo. The result goes to the CRN side as
 * "selectData", and then the activity closes. The search box opens TrainCommonFastSearchFragmentKT
 * on top, with the same bundle. onCreate must call loadCityCache before setupViews, because the
 * placeholder text, the adapter and the click handler all read the loaded data.
 */
package ctrip.android.train.part.view.activity

import ctrip.android.train.part.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.train.otsmobile.business.TrainOtsmobileBusiness
import ctrip.android.train.part.view.fragment.TrainCommonFastSearchFragmentKT
import ctrip.android.train.utils.TrainExceptionLogUtil
import ctrip.android.train.view.cachebean.TrainSearchCityCacheBean
import ctrip.android.train.view.model.TrainSerachCityModel
import org.json.JSONObject

class TrainCommonSearchActivityKT : CtripBaseActivity() {
    private var searchButton: TextView? = null
    private var backButton: ImageView? = null
    private var cityListView: ListView? = null
    /**
     * Starts as an empty default and is replaced by the bean read in loadCityCache.
     */
    private var cityCacheBean = TrainSearchCityCacheBean()
    /**
     * Shared backing data for CityAdapter and the row click handler, so row positions index
     * straight into it.
     */
    private val cityList = ArrayList<TrainSerachCityModel>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        PageCode = "train_common_search"
        setContentView(R.layout.activity_train_common_search)
        searchButton = findViewById<View>(R.id.search_city_layout) as TextView
        backButton = findViewById<View>(R.id.header_left_back) as ImageView
        cityListView = findViewById<View>(R.id.city_listview) as ListView
        searchButton?.setOnClickListener {
            val bundle = intent.getBundleExtra("common_searchparam")
            val fragment = TrainCommonFastSearchFragmentKT.newInstance(bundle)
            CtripFragmentExchangeController.addWithoutAnimFragment(supportFragmentManager, fragment, fragment.tag)
        }
        backButton?.setOnClickListener { finish() }
        loadCityCache()
        setupViews()
    }

    private fun loadCityCache() {
        val bundle = intent.getBundleExtra("common_searchparam")
        // Precondition: the intent carries the bundle with a TrainSearchCityCacheBean stored under
        // "tag_train_search_city".
        cityCacheBean = bundle.getSerializable("tag_train_search_city") as TrainSearchCityCacheBean
        // addAll appends, and this runs once from onCreate, so the list holds exactly the cached
        // cities in their cached order.
        cityList.addAll(cityCacheBean.allData)
    }

    private fun setupViews() {
        searchButton?.text = cityCacheBean.searchPlaceholder
        cityListView?.setOnItemClickListener { _, _, position, _ ->
            //点击列表跳转
            if (position >= 0 && position < cityList.size) {
                val cityModel = cityList[position]
                val rawData = cityModel.rawData
                // rawData is expected to be the text of a JSON object, which becomes the "data"
                // field of the callback payload.
                val rawJSONObject = JSONObject(rawData)
                TrainOtsmobileBusiness.getInstance()
                    .callBackToCRN(
                        "selectData",
                        arrayOf<Any>(buildBackInfo(rawJSONObject))
                    )
                // Closes the picker right after the selection has been handed to CRN.
                finish()
            }
        }
        cityListView?.adapter = CityAdapter()
    }


    /**
     * Builds {"trainBusinessObj": {"data": raw, "code": 1, "messenger": ""}}. The outer object
     * receives its only entry last, so if any put fails, the exception is logged and an empty
     * JSONObject is returned instead of a partial payload.
     */
    fun buildBackInfo(rawJSONObject: JSONObject): JSONObject {
        val callBackObj = JSONObject()
        try {
            val trainBusinessObj = JSONObject()
            trainBusinessObj.put("data", rawJSONObject)
            trainBusinessObj.put("code", 1)
            trainBusinessObj.put("messenger", "")
            callBackObj.put("trainBusinessObj", trainBusinessObj)
        } catch (e1: java.lang.Exception) {
            TrainExceptionLogUtil.logException(
                "TrainCommonSearchActivityKT",
                "assembleCRNBackInfo",
                e1
            )
        }
        return callBackObj
    }

    /**
     * An inner class so that it reads the activity's cityList directly; the row count and the row
     * text always match that list.
     */
    inner class CityAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            val viewHolder: ViewHolder
            // A recycled row already holds its ViewHolder in its tag, so only the text is rebound
            // and no findViewById lookup is repeated.
            if (convertView != null) {
                view = convertView
                viewHolder = view.tag as ViewHolder
            } else {
                view = LayoutInflater.from(this@TrainCommonSearchActivityKT)
                    .inflate(R.layout.activity_search_common_listitem, null)
                viewHolder = ViewHolder()
                viewHolder.textView = view.findViewById<View>(R.id.item_title) as TextView
                view.tag = viewHolder
            }
            viewHolder.textView?.text = cityList[position].showName
            return view
        }

        override fun getItem(position: Int): Any {
            return cityList[position]
        }

        override fun getItemId(position: Int): Long {
            // A row's id is just its position, because the cities have no stable id of their own.
            return position.toLong()
        }

        override fun getCount(): Int {
            return cityList.size
        }
    }

    private class ViewHolder {
        var textView: TextView? = null
    }
}
