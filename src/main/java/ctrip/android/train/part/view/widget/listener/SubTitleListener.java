package ctrip.android.train.part.view.widget.listener;

/**
 * Told when the traffic page's subtitle changes.
 */
public interface SubTitleListener {

    /**
     * Shows subTitle as the page's new subtitle.
     */
    void updateSubTitle(String subTitle);
}
