package ctrip.android.train.part.view.callback;

/**
 * Told when the status of a rob-ticket order changes on the rob view.
 */
public interface RobStatusListener {

    /**
     * The rob status changed; status is the new status text.
     */
    void onRobStatusChanged(String status);
}
