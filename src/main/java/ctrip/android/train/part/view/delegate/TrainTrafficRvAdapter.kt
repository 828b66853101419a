/*
 * Serves a list of arbitrary items to a RecyclerView by handing view-type lookup, holder creation
 * and binding to the shared ItemDelegateManager, so this class only tracks the list and its size.
 * Its inner broadcast receiver reacts to actions from ITrainInterActionReceive: one switches the
 * fragment's pager, another logs a click code and passes a subtitle to the listener, and the rest
 * do nothing.
 */
package ctrip.android.train.part.view.delegate

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import ctrip.android.train.part.view.widget.listener.SubTitleListener
import ctrip.android.train.part.view.fragment.TrainTrafficFragmentKT
import ctrip.business.ubt.CtripActionLogUtil

class TrainTrafficRvAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: SubTitleListener? = null
    var fragment: TrainTrafficFragmentKT? = null
        private set
    private var dataSource = ArrayList<Any>()

    override fun getItemViewType(position: Int): Int {
        // The type comes from the item itself, so the same object always maps to the same type,
        // whatever its position.
        return ItemDelegateManager.getInstance().getItemViewType(dataSource[position])
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        ItemDelegateManager.getInstance().onBindViewHolder(holder, dataSource[position])
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * viewType is the value getItemViewType returned, so the manager's type lookup and holder
     * creation must agree.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemDelegateManager.getInstance().onCreateViewHolder(parent, viewType)
    }

    inner class AdapterActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action

            when (action) {
                ITrainInterActionReceive.getViewPageAction() -> {
                    val item = intent?.getStringExtra(ITrainInterActionReceive.getViewPageExtra())
                    // "A" selects the first page, anything else the second
                    fragment?.setViewPageItem(if ("A".equals(item, true)) 1 else 2)
                }
                ITrainInterActionReceive.getStateAction() -> {
                }
                ITrainInterActionReceive.getSubTitleAction() -> {
                    val subTitle = intent?.getStringExtra(ITrainInterActionReceive.getSubTitleExtra())
                    // The code is logged before the listener check, so it is recorded even when no
                    // listener is set.
                    CtripActionLogUtil.logCode("c_ft_native_click_kotlin")
                    // If listener is null, the safe call skips evaluating subTitle!!, so a missing
                    // extra only throws when a listener exists.
                    listener?.updateSubTitle(subTitle!!)
                }
                ITrainInterActionReceive.getNoticeAction() -> {
                }
                ITrainInterActionReceive.getUpdateAction() -> {
                }
            }
        }
    }
}
