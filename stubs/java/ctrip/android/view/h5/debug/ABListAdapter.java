package ctrip.android.view.h5.debug;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the host app's AB test debug list adapter: one two-line row per entry, its "title"
 * above its "info".
 */
public class ABListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<HashMap<String, String>> dataList;

    public ABListAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setDataList(ArrayList<HashMap<String, String>> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        HashMap<String, String> item = dataList.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(item.get("title"));
        ((TextView) view.findViewById(android.R.id.text2)).setText(item.get("info"));
        return view;
    }
}
