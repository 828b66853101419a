package ctrip.base.logical.component.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ctrip.base.logical.util.CtripActionLogUtil;

/**
 * Stand-in for the host app's edit field: an EditText with a clear button that shows while there
 * is text. In a layout, android:hint and android:inputType go to the EditText. For ID card numbers
 * it can use a digit keyboard of its own (digits, X, delete) shown at the bottom of a given layout
 * instead of the system soft input.
 */
public class CtripEditText extends LinearLayout {
    private static final String DELETE_KEY = "删除";

    private final EditText editText;
    private final ImageView cleanButton;
    private String actionCode;
    private LinearLayout keyboardParent;
    private View keyboard;

    public CtripEditText(Context context) {
        this(context, null);
    }

    public CtripEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setBackground(null);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.hint, android.R.attr.inputType});
        editText.setHint(a.getText(0));
        editText.setInputType(a.getInt(1, InputType.TYPE_CLASS_TEXT));
        a.recycle();
        cleanButton = new ImageView(context);
        cleanButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        cleanButton.setVisibility(GONE);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(cleanButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCleanButton();
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && actionCode != null) {
                    CtripActionLogUtil.logCode(actionCode);
                }
                if (hasFocus) {
                    showCtripKeyboard();
                } else {
                    hideCtripKeyboard();
                }
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCtripKeyboard();
            }
        });
    }

    /** The text typed so far. */
    public String getEditorText() {
        return editText.getText().toString();
    }

    public void setEditorText(String text) {
        editText.setText(text == null ? "" : text);
    }

    /** The EditText inside. */
    public EditText getmEditText() {
        return editText;
    }

    public void setEditorWatchListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    /** A disabled field takes no input and hides its clear button. */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        updateCleanButton();
    }

    /** The image of the clear button. */
    public void setCleanImg(int resId) {
        cleanButton.setImageResource(resId);
    }

    /** The action code logged when the field gets the focus. */
    public void setmActionCode(String code) {
        actionCode = code;
    }

    /**
     * Turns the own digit keyboard on (shown at the bottom of parent while the field has the focus,
     * the system soft input stays away) or off.
     */
    public void setCtripKeyboard(boolean use, LinearLayout parent) {
        if (!use) {
            hideCtripKeyboard();
        }
        keyboardParent = use ? parent : null;
        editText.setShowSoftInputOnFocus(!use);
    }

    /** Shows the own keyboard and focuses the field, when the keyboard is on. */
    public void showCtripKeyboard() {
        if (keyboardParent == null) {
            return;
        }
        if (keyboard == null) {
            keyboard = buildKeyboard();
        }
        if (keyboard.getParent() == null) {
            keyboardParent.addView(keyboard);
        }
        editText.requestFocus();
    }

    public void hideCtripKeyboard() {
        if (keyboard != null && keyboard.getParent() != null) {
            ((ViewGroup) keyboard.getParent()).removeView(keyboard);
        }
    }

    private void updateCleanButton() {
        cleanButton.setVisibility(isEnabled() && editText.length() > 0 ? VISIBLE : GONE);
    }

    private View buildKeyboard() {
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "X", "0", DELETE_KEY};
        LinearLayout board = new LinearLayout(getContext());
        board.setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                board.addView(row);
            }
            final String key = keys[i];
            Button button = new Button(getContext());
            button.setText(key);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressKey(key);
                }
            });
            row.addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        return board;
    }

    /** Types a key at the cursor (replacing a selection); delete removes the selection or one char. */
    private void pressKey(String key) {
        Editable text = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        if (!DELETE_KEY.equals(key)) {
            text.replace(start, end, key);
        } else if (start != end) {
            text.delete(start, end);
        } else if (start > 0) {
            text.delete(start - 1, start);
        }
    }
}
