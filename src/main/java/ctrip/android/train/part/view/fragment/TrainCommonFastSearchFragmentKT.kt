/*
 * This fragment filters a city list passed in through its arguments, matching what the user types
 * against each entry's search value, and sends the chosen entry back through callBackToCRN. Each
 * text change stores the query in keyWord and reposts mRunnable on mHandler 100 ms ahead,
 * cancelling any pending run, so filterCities only runs once typing pauses. The runnable refills
 * mShowData and notifies CityAdapter, which renders that same list. Clearing the input empties
 * mShowData directly. onDestroyView removes the pending runnable so that it cannot fire after the
 * views are gone.
 */
package ctrip.android.train.part.view.fragment

import ctrip.android.train.part.R
import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import ctrip.android.train.otsmobile.business.TrainOtsmobileBusiness
import ctrip.android.train.utils.assembleCRNBackInfo
import ctrip.android.train.utils.bg
import ctrip.android.train.utils.logCode
import ctrip.android.train.view.cachebean.TrainSearchCityCacheBean
import ctrip.android.train.view.fragment.TrainServiceFragment
import ctrip.android.train.view.model.TrainSerachCityModel
import ctrip.foundation.imm.CtripInputMethodManager

import java.util.ArrayList

import org.json.JSONObject

class TrainCommonFastSearchFragmentKT : TrainServiceFragment() {

    var mListView: ListView? = null

    var mInputView: EditText? = null

    var mClearImage: ImageView? = null

    var mRootView: View? = null

    /**
     * This default instance is replaced in onCreate by the bean taken from the arguments.
     */
    var cacheBean: TrainSearchCityCacheBean? = TrainSearchCityCacheBean()

    /**
     * This holds the input text with every space removed. An empty string means no filter, and the
     * result list stays empty.
     */
    var keyWord: String? = ""
    /**
     * The filter, the adapter and the click handler all read or change this one list.
     */
    var mShowData: ArrayList<TrainSerachCityModel>? = ArrayList()

    /**
     * Handler() binds to the looper of the thread that constructs the fragment, so mRunnable runs
     * on that thread.
     */
    var mHandler: Handler? = Handler()
    var mAdapter: CityAdapter? = CityAdapter()

    companion object {
        // The bundle must carry a TrainSearchCityCacheBean under "tag_train_search_city". The cast
        // in onCreate throws if it is missing or has another type.
        fun newInstance(bundle: Bundle) = TrainCommonFastSearchFragmentKT().apply {
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var cacheParam = arguments?.getSerializable("tag_train_search_city")
        cacheBean = cacheParam as TrainSearchCityCacheBean
    }

    override fun onDestroyView() {
        CtripInputMethodManager.hideSoftInput(mInputView)
        // The runnable is cancelled before the views go away, so a late filter cannot notify the
        // adapter afterwards.
        mHandler?.removeCallbacks(mRunnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showSoftInput()
    }

    private fun showSoftInput() {
        val imeManager = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // This toggles the keyboard, which opens it when it is hidden as the view appears. Focus
        // then moves to the input.
        imeManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
        mInputView?.requestFocus()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        PageCode = "train_fast_search"

        mRootView = inflater.inflate(R.layout.layout_train_common_fast_search_ktx, null)

        mInputView = mRootView?.run { findViewById<View>(R.id.id_input) as EditText }
        mInputView?.hint = "输入中文/首字母"
        mInputView?.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Spaces are stripped, so "s h" and "sh" give the same query, and an input of only
                // spaces counts as empty.
                val query = s?.toString()?.replace(" ", "")
                if ("" == query) {
                    mHandler?.removeCallbacks(mRunnable)
                    keyWord = ""
                    mClearImage?.visibility = View.GONE
                    // An empty query restores the divider background, while a non-empty query
                    // switches to gray.
                    mRootView?.bg(R.drawable.common_fast_search_divider_ktx)
                    mShowData?.clear()
                    mAdapter?.notifyDataSetChanged()
                } else {
                    mClearImage?.visibility = View.VISIBLE
                    mRootView?.bg(R.color.bg_gray)
                    keyWord = query
                    // Debounce filtering while the user is typing
                    mHandler?.removeCallbacks(mRunnable)
                    // This is a worked example of the debounce. If two keys are typed 50 ms apart,
                    // the first post is removed, and filtering runs once, 100 ms after the second
                    // key.
                    mHandler?.postAtTime(mRunnable, SystemClock.uptimeMillis() + 100)
                }
            }
        })

        mClearImage = mRootView?.run { findViewById<View>(R.id.id_clear) as ImageView }
        mClearImage?.setOnClickListener {
            keyWord = ""
            // setText("") also triggers afterTextChanged with an empty query, which hides this
            // icon and resets the background.
            mInputView?.setText("")
            mShowData?.clear()
            mAdapter?.notifyDataSetChanged()
        }

        (mRootView?.run { findViewById<View>(R.id.id_cancel) as TextView })!!.apply {
            text = "取消"
            setOnClickListener {
                logCode("c_cancle")
                CtripInputMethodManager.hideSoftInput(mInputView)
                dismissSelf()
            }
        }

        mListView = mRootView?.run { findViewById<View>(R.id.id_list) as ListView }
        mListView?.setOnScrollListener(object : AbsListView.OnScrollListener{
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {}

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
                // Dragging or flinging the list hides the keyboard, but idle state changes leave
                // it alone.
                if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState || AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState) {
                    CtripInputMethodManager.hideSoftInput(mInputView)
                }
            }
        })
        mListView?.setOnItemClickListener { parent, view, position, id ->
            if (position >= 0 && position < mShowData!!.size) {
                logCode("c_common_search_crn")
                (mShowData?.get(position) as TrainSerachCityModel).apply {
                    // rawData must be valid JSON, and a malformed value makes JSONObject throw
                    // here.
                    val jsonObj = JSONObject(this.rawData)
                    CtripInputMethodManager.hideSoftInput(mInputView)
                    TrainOtsmobileBusiness.getInstance().callBackToCRN("selectData", activity?.assembleCRNBackInfo(jsonObj))
                    // The hosting activity closes right after the result is sent back.
                    activity?.finish()
                }
            }
        }

        mListView?.adapter = mAdapter

        return mRootView
    }


    /**
     * The filter rebuilds mShowData from scratch. For a non-empty keyWord, it keeps each allData
     * entry whose searchValue contains keyWord as a case-sensitive substring, in the original
     * order. For example, "sh" keeps every entry whose searchValue includes "sh".
     */
    private fun filterCities() {
        mShowData?.clear()
        if (keyWord != "") {
            val matches = mutableListOf<TrainSerachCityModel>().apply {
                cacheBean!!.allData.forEach {
                    if (it.searchValue.indexOf(keyWord!!) >= 0) {
                        add(it)
                    }
                }
            }
            matches.forEach {
                mShowData?.add(it)
            }
        }
    }


    val mRunnable: Runnable? = object : Runnable{
        override fun run() {
            filterCities()
            mAdapter?.notifyDataSetChanged()
        }
    }


    /**
     * Rows are recycled through a ViewHolder stored in the view tag. The count, the items and the
     * shown names all come from mShowData, so notifyDataSetChanged must follow any change to it.
     */
    inner class CityAdapter : BaseAdapter() {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: ViewHolder
            val view: View
            if (null != convertView) {
                view = convertView
                holder = view.tag as ViewHolder
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.layout_train_common_item_ktx, null)
                holder = ViewHolder()
                holder.textView = view.findViewById<View>(R.id.id_city_name) as TextView
                view.tag = holder
            }

            holder.textView?.text = mShowData?.get(position)?.showName

            return view
        }

        override fun getItem(position: Int): Any {
            return mShowData!![position]
        }

        /**
         * The row position doubles as the item id, so ids are not stable across filtering.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return mShowData!!.size
        }
    }

    private class ViewHolder {
        var textView: TextView? = null
    }
}
