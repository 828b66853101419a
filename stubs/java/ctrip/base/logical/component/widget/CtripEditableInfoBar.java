package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the host app's editable info bar: a label beside a CtripEditText. In a layout,
 * android:text gives the label, android:hint and android:inputType go to the edit field.
 */
public class CtripEditableInfoBar extends LinearLayout {
    private final TextView label;
    private final CtripEditText editText;

    public CtripEditableInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(context);
        editText = new CtripEditText(context);
        TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.text, android.R.attr.hint, android.R.attr.inputType});
        label.setText(a.getText(0));
        editText.getmEditText().setHint(a.getText(1));
        editText.getmEditText().setInputType(a.getInt(2, InputType.TYPE_CLASS_TEXT));
        a.recycle();
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /** The edit field of the bar. */
    public CtripEditText getEditText() {
        return editText;
    }

    /** The EditText inside the edit field. */
    public EditText getmEditText() {
        return editText.getmEditText();
    }

    public String getEditorText() {
        return editText.getEditorText();
    }

    public void setEditorText(String text) {
        editText.setEditorText(text);
    }

    /** The label's width in pixels. */
    public void setLabelWidth(int width) {
        label.getLayoutParams().width = width;
        label.requestLayout();
    }

    public void requestEditFocus() {
        editText.getmEditText().requestFocus();
    }

    /** See CtripEditText.setCtripKeyboard. */
    public void setCtripKeyboard(boolean use, LinearLayout parent) {
        editText.setCtripKeyboard(use, parent);
    }

    public void hideCtripKeyboard() {
        editText.hideCtripKeyboard();
    }

    public void setInputType(int type) {
        editText.getmEditText().setInputType(type);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }
}
