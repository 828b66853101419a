package ctrip.android.train.part.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.train.view.model.TrainTrafficFilterDateModel;

/**
 * Filter page of the bus tab of the traffic list: the options handed in (the departure stations
 * under "train_bus_senior_station", the departure time slots under "train_bus_senior_time") are
 * shown with check boxes; confirming gives them back, with the choice, under the same keys.
 */
public class TrainTrafficSeniorFilterActivity extends CtripBaseActivityV2 {

    /** The option lists that the page shows when handed: extra key and title. */
    protected String[][] listKeys() {
        return new String[][]{{"train_bus_senior_station", "出发车站"}, {"train_bus_senior_time", "出发时间"}};
    }

    /** The yes/no options that the page shows when handed: extra key and title. */
    protected String[][] flagKeys() {
        return new String[0][];
    }

    private final LinkedHashMap<String, ArrayList<TrainTrafficFilterDateModel>> lists = new LinkedHashMap<String, ArrayList<TrainTrafficFilterDateModel>>();
    private final LinkedHashMap<String, Boolean> flags = new LinkedHashMap<String, Boolean>();
    private final ArrayList<CheckBox> boxes = new ArrayList<CheckBox>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        content.addView(text("筛选", 18));
        Intent intent = getIntent();
        for (String[] key : listKeys()) {
            Serializable extra = intent.getSerializableExtra(key[0]);
            if (!(extra instanceof ArrayList)) {
                continue;
            }
            // The options are copied, so the list the caller handed in stays as it was until confirmed.
            ArrayList<TrainTrafficFilterDateModel> options = new ArrayList<TrainTrafficFilterDateModel>();
            for (Object item : (ArrayList<?>) extra) {
                if (item instanceof TrainTrafficFilterDateModel) {
                    TrainTrafficFilterDateModel copy = new TrainTrafficFilterDateModel(((TrainTrafficFilterDateModel) item).filterName);
                    copy.isChoosed = ((TrainTrafficFilterDateModel) item).isChoosed;
                    options.add(copy);
                }
            }
            lists.put(key[0], options);
            content.addView(text(key[1], 15));
            for (final TrainTrafficFilterDateModel option : options) {
                content.addView(box(option.filterName, option.isChoosed, new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        option.isChoosed = checked;
                    }
                }));
            }
        }
        for (final String[] key : flagKeys()) {
            if (!intent.hasExtra(key[0])) {
                continue;
            }
            flags.put(key[0], intent.getBooleanExtra(key[0], false));
            content.addView(box(key[1], flags.get(key[0]), new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    flags.put(key[0], checked);
                }
            }));
        }
        LinearLayout buttons = new LinearLayout(this);
        Button clear = new Button(this);
        clear.setText("清空");
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (CheckBox box : boxes) {
                    box.setChecked(false);
                }
            }
        });
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                for (Map.Entry<String, ArrayList<TrainTrafficFilterDateModel>> entry : lists.entrySet()) {
                    data.putExtra(entry.getKey(), entry.getValue());
                }
                for (Map.Entry<String, Boolean> entry : flags.entrySet()) {
                    data.putExtra(entry.getKey(), entry.getValue().booleanValue());
                }
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
        buttons.addView(clear, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }

    private TextView text(String value, int sizeSp) {
        TextView view = new TextView(this);
        view.setText(value);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(Color.parseColor("#333333"));
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding / 2);
        return view;
    }

    private CheckBox box(String title, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        CheckBox box = new CheckBox(this);
        box.setText(title);
        box.setChecked(checked);
        box.setOnCheckedChangeListener(listener);
        boxes.add(box);
        return box;
    }
}
