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

    /**
     * Back from the subscribe guide or its login: the step goes on as finished.
     */
    default void onSubscribeLoginBack() {
        onStepFinish();
    }

}
