package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ctrip.android.train.view.model.TrainTwoLevelModel;

import java.util.ArrayList;

/**
 * Two wheels side by side: the first lists the models' firstLevel values, the second the
 * secondLevel values of the chosen first one. getSelectString joins the two chosen values.
 */
public class TrainTwoSlidePickerView extends LinearLayout {

    private NumberPicker firstPicker;
    private NumberPicker secondPicker;
    private ArrayList<TrainTwoLevelModel> models = new ArrayList<TrainTwoLevelModel>();

    public TrainTwoSlidePickerView(Context context) {
        this(context, null);
    }

    public TrainTwoSlidePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        firstPicker = buildPicker(context);
        secondPicker = buildPicker(context);
        addView(firstPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(secondPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        firstPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillSecond(newVal, null);
            }
        });
    }

    private NumberPicker buildPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    /**
     * Fills the wheels and turns them to firstValue and secondValue (the first entries when those
     * are not found).
     */
    public void setData(ArrayList<TrainTwoLevelModel> models, String firstValue, String secondValue) {
        this.models = models == null ? new ArrayList<TrainTwoLevelModel>() : models;
        String[] firstValues = new String[this.models.size()];
        int firstIndex = 0;
        for (int i = 0; i < firstValues.length; i++) {
            firstValues[i] = String.valueOf(this.models.get(i).firstLevel);
            if (firstValues[i].equals(firstValue)) {
                firstIndex = i;
            }
        }
        setValues(firstPicker, firstValues, firstIndex);
        fillSecond(firstIndex, secondValue);
    }

    /**
     * The chosen first value followed by the chosen second value, e.g. "03月05日14:00"; empty
     * when there is nothing to choose.
     */
    public String getSelectString() {
        if (models.isEmpty()) {
            return "";
        }
        TrainTwoLevelModel model = models.get(firstPicker.getValue());
        String second = "";
        if (model.secondLevel != null && secondPicker.getValue() < model.secondLevel.size()) {
            second = String.valueOf(model.secondLevel.get(secondPicker.getValue()));
        }
        return model.firstLevel + second;
    }

    /** Fills the second wheel for the first entry at firstIndex and turns it to secondValue. */
    private void fillSecond(int firstIndex, String secondValue) {
        String[] secondValues = new String[0];
        int secondIndex = 0;
        if (firstIndex < models.size() && models.get(firstIndex).secondLevel != null) {
            TrainTwoLevelModel model = models.get(firstIndex);
            secondValues = new String[model.secondLevel.size()];
            for (int i = 0; i < secondValues.length; i++) {
                secondValues[i] = String.valueOf(model.secondLevel.get(i));
                if (secondValues[i].equals(secondValue)) {
                    secondIndex = i;
                }
            }
        }
        setValues(secondPicker, secondValues, secondIndex);
    }

    private static void setValues(NumberPicker picker, String[] values, int index) {
        // Displayed values go first to null, so a shorter list never meets an old, larger range.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(Math.max(values.length - 1, 0));
        picker.setDisplayedValues(values.length == 0 ? null : values);
        picker.setValue(index);
    }
}
