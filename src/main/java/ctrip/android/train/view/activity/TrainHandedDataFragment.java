package ctrip.android.train.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.android.activity.interfaces.CtripServerInterfaceNormal;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.business.viewmodel.ResponseModel;

/**
 * The page of a screen that this build shows in its simplest form: a title and what the screen
 * was handed (the view data's fields, lists one entry per line, or the Intent's extras). When a
 * request opened the screen first, the page is drawn again once the answer filled the data.
 */
public class TrainHandedDataFragment extends CtripServiceFragment {

    private static final String KEY_TITLE = "handed_title";

    private TextView body;

    /** The page titled title, showing the screen's view data (or its extras when it has none). */
    public static TrainHandedDataFragment newInstance(String title) {
        TrainHandedDataFragment fragment = new TrainHandedDataFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_TITLE, title);
        fragment.setArguments(arguments);
        return fragment;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(getActivity());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getActivity());
        title.setText(getArguments() == null ? "" : getArguments().getString(KEY_TITLE));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(Color.parseColor("#099fde"));
        title.setPadding(dp(16), dp(12), dp(16), dp(12));
        page.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ScrollView scroll = new ScrollView(getActivity());
        body = new TextView(getActivity());
        body.setTextColor(Color.parseColor("#333333"));
        body.setPadding(dp(16), dp(12), dp(16), dp(12));
        scroll.addView(body);
        page.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        render();
        return page;
    }

    /** Draws the handed data again. */
    private void render() {
        if (body == null) {
            return;
        }
        Object data = mViewData;
        if (data == null && getActivity() != null && getActivity().getIntent() != null) {
            data = getActivity().getIntent().getExtras();
        }
        StringBuilder text = new StringBuilder();
        describe(data, "", text, 0);
        body.setText(text.length() == 0 ? "（无数据）" : text.toString());
    }

    private static boolean isPlain(Object value) {
        return value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character || value instanceof Enum;
    }

    private static void describe(Object value, String indent, StringBuilder text, int depth) {
        if (value == null || depth > 3) {
            return;
        }
        if (isPlain(value)) {
            text.append(indent).append(value).append('\n');
        } else if (value instanceof Bundle) {
            Bundle bundle = (Bundle) value;
            for (String key : bundle.keySet()) {
                line(key, bundle.get(key), indent, text, depth);
            }
        } else if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                line(String.valueOf(entry.getKey()), entry.getValue(), indent, text, depth);
            }
        } else if (value instanceof Collection) {
            int i = 1;
            for (Object item : (Collection<?>) value) {
                line(String.valueOf(i++), item, indent, text, depth);
            }
        } else {
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    line(field.getName(), field.get(value), indent, text, depth);
                } catch (IllegalAccessException e) {
                    // public fields are readable
                }
            }
        }
    }

    private static void line(String name, Object value, String indent, StringBuilder text, int depth) {
        if (value == null || value instanceof CharSequence && ((CharSequence) value).length() == 0) {
            return;
        }
        if (isPlain(value)) {
            text.append(indent).append(name).append(": ").append(value).append('\n');
        } else if (value instanceof Collection && ((Collection<?>) value).isEmpty()) {
            return;
        } else {
            text.append(indent).append(name).append(":\n");
            describe(value, indent + "    ", text, depth + 1);
        }
    }

    /** The request that opened the screen first: once it answered, the filled data is drawn. */
    @Override
    public ArrayList<BaseServerInterface> getServerInterfaces(String token) {
        ArrayList<BaseServerInterface> callbacks = new ArrayList<BaseServerInterface>();
        callbacks.add(new CtripServerInterfaceNormal() {
            @Override
            public void bussinessSuccess(String token, ResponseModel responseModel, boolean isGoback) {
                render();
            }

            @Override
            public void bussinessFail(String token, ResponseModel responseModel, boolean isGoback) {
                if (body != null && responseModel != null && responseModel.getErrorInfo() != null) {
                    body.append("\n" + responseModel.getErrorInfo());
                }
            }
        });
        return callbacks;
    }
}
