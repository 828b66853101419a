package ctrip.android.train.view.city;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ctrip.android.train.sender.database.TrainDBUtil;
import ctrip.business.viewmodel.CityModel;
import ctrip.business.viewmodel.CityModelForCityList;

/**
 * The station picker in its simplest form: the stations kept in the module's store (the current
 * one ticked), filtered by the text typed; a tap returns the station as "key_city_data"
 * (RESULT_OK), with the "key_city_type" it was opened with.
 */
public class TrainCityListActivity extends Activity {

    static final String KEY_IS_DEPART = "train_city_is_depart";
    static final String KEY_CURRENT = "train_city_current";
    static final String KEY_CITY_TYPE = "key_city_type";
    private static final String KEY_RESULT = "key_city_data";

    private final ArrayList<CityModel> allStations = new ArrayList<CityModel>();
    private final ArrayList<CityModel> shown = new ArrayList<CityModel>();
    private ArrayAdapter<String> adapter;
    private String currentName = "";

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isDepart = getIntent().getBooleanExtra(KEY_IS_DEPART, true);
        Object current = getIntent().getSerializableExtra(KEY_CURRENT);
        if (current instanceof CityModelForCityList && ((CityModelForCityList) current).cityModel != null
                && ((CityModelForCityList) current).cityModel.cityName != null) {
            currentName = ((CityModelForCityList) current).cityModel.cityName;
        }

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(this);
        title.setText(isDepart ? "选择出发站" : "选择到达站");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.parseColor("#099fde"));
        title.setPadding(dp(16), dp(12), dp(16), dp(12));
        page.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        EditText search = new EditText(this);
        search.setHint("输入车站名");
        search.setSingleLine(true);
        page.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView list = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        page.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(page);

        allStations.addAll(TrainDBUtil.getAllTrainStations());
        filter("");
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filter(s == null ? "" : s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(shown.get(position));
            }
        });
    }

    private void filter(String text) {
        shown.clear();
        adapter.clear();
        for (CityModel station : allStations) {
            if (text.length() == 0 || station.cityName != null && station.cityName.contains(text)) {
                shown.add(station);
                adapter.add(station.cityName + (currentName.equals(station.cityName) ? "  ✓" : ""));
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void pick(CityModel station) {
        CityModelForCityList result = new CityModelForCityList();
        result.cityModel = station;
        Intent data = new Intent();
        data.putExtra(KEY_RESULT, result);
        data.putExtra(KEY_CITY_TYPE, getIntent().getIntExtra(KEY_CITY_TYPE, 0));
        setResult(RESULT_OK, data);
        finish();
    }
}
