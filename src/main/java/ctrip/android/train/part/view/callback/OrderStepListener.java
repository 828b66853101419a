package ctrip.android.train.part.view.callback;

/**
 * Callbacks for one order step: started, finished, or cancelled.
 */
public interface OrderStepListener {

    /**
     * 当Step开始
     */
    void onStepStart();

    /**
     * 当Step顺利完成
     */
    void onStepFinish();

    /**
     * 当Step取消
     */
    void onStepCancel();

}
