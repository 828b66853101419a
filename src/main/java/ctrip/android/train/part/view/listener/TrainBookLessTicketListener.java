package ctrip.android.train.part.view.listener;

import ctrip.android.train.part.view.callback.OrderStepListener;

/**
 * Choices made on the less-ticket page (TrainBookLessTicketFragment): repair ticket, ticket
 * monitor or rob ticket.
 */
public interface TrainBookLessTicketListener {

    /**
     * The repair-ticket (补订) choice was tapped.
     */
    void onLessTicketClick();

    /**
     * The ticket monitor choice was tapped.
     */
    void onTicketMonitorClick();

    /**
     * The rob-ticket choice was tapped (after its guide, if shown).
     */
    void onRobTicketClick();

    /**
     * Hands the choices to a booking page that listens with an OrderStepListener: repair ticket
     * starts the step, rob ticket finishes it, ticket monitor cancels it.
     */
    class StepAdapter implements TrainBookLessTicketListener {
        private final OrderStepListener stepListener;

        public StepAdapter(OrderStepListener stepListener) {
            this.stepListener = stepListener;
        }

        @Override
        public void onLessTicketClick() {
            stepListener.onStepStart();
        }

        @Override
        public void onTicketMonitorClick() {
            stepListener.onStepCancel();
        }

        @Override
        public void onRobTicketClick() {
            stepListener.onStepFinish();
        }
    }
}
