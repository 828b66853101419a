package ctrip.base.logical.component.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Stand-in for the host app's list that loads more at its bottom: a ListView whose footer says
 * "loading more" until onAllLoaded(), then shows the prompt text (or goes). The footer can be
 * replaced by a view of the caller's or hidden.
 */
public class CtripBottomRefreshListView extends ListView {
    private final TextView defaultFooter;
    private View footer;
    private String promptText;

    public CtripBottomRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultFooter = new TextView(context);
        defaultFooter.setGravity(Gravity.CENTER);
        defaultFooter.setPadding(0, 24, 0, 24);
        defaultFooter.setText("正在加载更多...");
        footer = defaultFooter;
        addFooterView(footer, null, false);
    }

    /** Puts view in place of the current footer. */
    public void replaceFooterView(View view) {
        if (footer != null) {
            removeFooterView(footer);
        }
        footer = view;
        addFooterView(view, null, false);
    }

    public void hideDefaultFooterView() {
        if (footer == defaultFooter) {
            removeFooterView(defaultFooter);
            footer = null;
        }
    }

    /** The text that the default footer shows once everything is loaded. */
    public void setPromptText(String text) {
        promptText = text;
    }

    /** Everything is loaded: the default footer shows the prompt text, or goes without one. */
    public void onAllLoaded() {
        if (promptText == null || promptText.length() == 0) {
            hideDefaultFooterView();
        } else {
            defaultFooter.setText(promptText);
        }
    }
}
