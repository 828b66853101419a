package ctrip.android.train.part.view.delegate;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.train.part.view.model.TrainTransferMoreView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a traffic list page: its rows come from ItemDelegateManager. A tap on a row goes to
 * the OnItemClickListener with the row's position; a tap on the "more transfer plans" row also
 * expands or folds the transfers through TrainTrafficAdapterAction.
 */
public class TrainTrafficRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final TrainTrafficAdapterAction action;
    private final OnItemClickListener itemClickListener;
    private final List<Object> data = new ArrayList<Object>();
    private OnStationClickListener onStationClickListener;
    /** True while the transfer plans are expanded. */
    private boolean transferExpanded = false;

    /**
     * Actions of the list's rows on the page.
     */
    public interface TrainTrafficAdapterAction {
        void onTransferMoreClick(boolean isExpand);

        void onTransferCityClick(String transferCity);

        void onDateClick(String departDate);
    }

    /**
     * Told that a station name in a row was tapped.
     */
    public interface OnStationClickListener {
        void onStationClick(String stationName);
    }

    /**
     * Told that a row was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public TrainTrafficRecycleViewAdapter(TrainTrafficAdapterAction action, OnItemClickListener itemClickListener) {
        this.action = action;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Shows these items (a copy of the list is kept).
     */
    public void setData(List<?> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnStationClickListener(OnStationClickListener listener) {
        this.onStationClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return ItemDelegateManager.getInstance().getItemViewType(data.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ItemDelegateManager.getInstance().onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Object item = data.get(position);
        ItemDelegateManager.getInstance().onBindViewHolder(holder, item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof TrainTransferMoreView && action != null) {
                    transferExpanded = !transferExpanded;
                    action.onTransferMoreClick(transferExpanded);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
