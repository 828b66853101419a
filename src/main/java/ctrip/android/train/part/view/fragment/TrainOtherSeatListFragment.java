/*
 * Shows a list of alternative seat types with their prices and lets the user mark at most two of
 * them. The seat names, the preselected seats and the price map arrive as fragment arguments. They
 * are read in onActivityCreated, and the adapter then reads the fields directly. Each item tap
 * toggles a name in selectedSeats and redraws the list. Confirm returns that list to the calling
 * activity with RESULT_OK. Cancel, or a tap on the empty area, clears the dimmed background and
 * finishes with no result. A handler dims the background 600 ms after the view is built.
 */
package ctrip.android.train.part.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.android.train.part.view.adapter.TrainTypeViewHolder;
import ctrip.android.train.sender.train.help.PubFun;
import ctrip.android.train.view.fragment.TrainServiceFragment;
import ctrip.base.core.util.CheckDoubleClick;
import ctrip.base.core.util.CommonUtil;
import ctrip.base.logical.util.CtripActionLogUtil;
import ctrip.business.handle.PriceType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 显示备选座位列表
 */
public class TrainOtherSeatListFragment extends TrainServiceFragment implements View.OnClickListener {

    private View rootView;
    private ListView seatListView = null;
    private LayoutInflater layoutInflater;
    /**
     * Both lists start empty and are replaced by the argument lists in onActivityCreated.
     */
    private ArrayList<String> seatList = new ArrayList<String>();
    /**
     * Item clicks change this list in place, and confirm sends the same list back under
     * "selectorSeat".
     */
    private ArrayList<String> selectedSeats = new ArrayList<String>();
    /**
     * Keyed by seat name. Every name in seatList is expected to have a price here for display.
     * The rob order form sends Integer prices and the cloud rob edit page Long ones.
     */
    private HashMap<String, ? extends Number> seatPrices = new HashMap<String, Integer>();
    private SeatAdapter seatAdapter = null;

    public static TrainOtherSeatListFragment newInstance(Bundle bundle) {
        TrainOtherSeatListFragment fragment = new TrainOtherSeatListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PageCode = "train_other_seat";
        rootView = inflater.inflate(R.layout.train_fragment_other_seat_list_layout, null);
        rootView.findViewById(R.id.cancel_layout).setOnClickListener(this);
        layoutInflater = LayoutInflater.from(getActivity());
        seatListView = (ListView) rootView.findViewById(R.id.train_other_seat_list_lv);
        seatListView.setOnItemClickListener(itemClickListener);
        Button btn_cancel = (Button) rootView.findViewById(R.id.title_cancel_btn);
        Button btn_confirm = (Button) rootView.findViewById(R.id.title_confirm_btn);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        // Message 1 is delayed 600 ms before the backdrop is dimmed; setBackgroundColor removes it
        // again, so closing within that window never dims the screen.
        Message msg = new Message();
        msg.what = 1;
        backgroundHandler.sendMessageDelayed(msg, 600);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, after onCreateView has found the list view, so the adapter set
        // just below sees the final lists and prices.
        Bundle args = getArguments();
        if (args != null) {
            seatList = args.getStringArrayList("seatList");
            selectedSeats = args.getStringArrayList("selectorSeat");
            // Unchecked cast: the map may hold Integer or Long values, and bindView reads them
            // through Number.longValue so both kinds format the same way.
            seatPrices = (HashMap<String, ? extends Number>) args.getSerializable("trainSeatPrice");
        }
        seatAdapter = new SeatAdapter(getActivity());
        seatListView.setAdapter(seatAdapter);
    }

    @Override
    public void onClick(View v) {
        // A second tap that follows the first too quickly is dropped, so the result cannot be set
        // or finish called twice.
        if (CheckDoubleClick.isFastDoubleClick()) {
            return;
        }
        if (R.id.title_cancel_btn == v.getId()) {
            CtripActionLogUtil.logCode("c_cancel");
            setBackgroundColor();
            getActivity().finish();
        } else if (R.id.cancel_layout == v.getId()) {
            CtripActionLogUtil.logCode("c_space");
            setBackgroundColor();
            getActivity().finish();
        } else if (R.id.title_confirm_btn == v.getId()) {
            CtripActionLogUtil.logCode("c_sure");
            Bundle bundle = new Bundle();
            // The result uses the same key the preselected seats came in on, so the caller can
            // read it back the same way it passed it.
            bundle.putSerializable("selectorSeat", selectedSeats);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }


    class SeatAdapter extends BaseAdapter {
        private Context context;
        public SeatAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getCount() {
            return seatList.size();
        }

        @Override
        public Object getItem(int position) {
            return seatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row view is recycled: lookups happen only when a new row is inflated, and reused
            // rows get their holder back from the tag.
            TrainTypeViewHolder holder;
            if (convertView == null) {
                holder = new TrainTypeViewHolder();
                convertView = layoutInflater.inflate(R.layout.train_fragment_train_rob_ticket_choose_train_type_listview, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.train_train_type_textview);
                holder.checkBox = (ImageView) convertView.findViewById(R.id.train_checkbox);
                convertView.setTag(holder);
            } else {
                holder = (TrainTypeViewHolder) convertView.getTag();
            }
            bindView(holder, position);
            return convertView;
        }

        private void bindView(TrainTypeViewHolder holder, int position) {
            // Each row shows the seat name padded with full-width spaces, then the money sign and
            // the price looked up by that name. The price goes through PriceType before display,
            // and PubFun.getShortDateString is also given two colours and a unit string.
            holder.titleView.setText(PubFun.getShortDateString(context,
                    seatList.get(position) + "　 　",
                    getResources().getString(R.string.train_money_sign),
                    new PriceType(seatPrices.get(seatList.get(position)).longValue()).getPriceValueForDisplay(),
                    R.color.train_order_text_origin_color,R.color.primary_color, R.string.train_millet_short));
            // The check mark mirrors membership in selectedSeats, so redrawing after a toggle
            // updates every visible row.
            holder.checkBox.setSelected(selectedSeats.contains(seatList.get(position)));
        }
    }

    @Override
    public String getTagName() {
        return "TrainOtherSeatListFragment";
    }

    public void setBackgroundColor() {
        // Cancels a dim still pending from onCreateView before making the backdrop transparent.
        backgroundHandler.removeMessages(1);
        rootView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    Handler backgroundHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message dims the backdrop to semi-transparent black; only message 1 is ever
            // sent.
            rootView.setBackgroundColor(Color.parseColor("#99000000"));
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (position < 0 || position > seatList.size()) {
                return;
            }
            String key = seatList.get(position);
            // Tapping a selected seat removes it; tapping an unselected one adds it unless two are
            // already chosen. Example: with [A, B] selected, tapping C shows the toast and changes
            // nothing, while tapping A leaves [B], after which C can be added.
            if (selectedSeats.contains(key)) {
                selectedSeats.remove(key);
                CtripActionLogUtil.logCode("c_item_remove");
            } else {
                if (selectedSeats.size() >= 2) {
                    CommonUtil.showToast("最多选择2个备选座席");
                    return;
                }
                CtripActionLogUtil.logCode("c_item_add");
                selectedSeats.add(key);
            }
            // Redraws the list so the rows show the new selection.
            seatAdapter.notifyDataSetChanged();
        }
    };
}
