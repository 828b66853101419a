package ctrip.android.train.business.basic.model;

/**
 * A seat class of a cloud rob-ticket order: the booking seat plus its order in the list.
 * It is a TrainSeatInfoV2Model so that the order cache bean can hold either.
 */
public class TrainSeatInfoV3Model extends TrainSeatInfoV2Model {

    private static final long serialVersionUID = 1L;

    /** Order of the seat in the list. */
    public int seatPriority = 0;
}
