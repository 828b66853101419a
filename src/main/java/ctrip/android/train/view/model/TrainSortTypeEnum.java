package ctrip.android.train.view.model;

/**
 * Sort orders of a train list: by journey time, price or departure time, each ascending or
 * descending; DepartTimeAsc_WITHTRANSFER sorts by departure time with transfer plans mixed in.
 */
public enum TrainSortTypeEnum {
    JourneyTimeAsc,
    JourneyTimeDesc,
    PriceAsc,
    PriceDesc,
    DepartTimeAsc,
    DepartTimeDesc,
    DepartTimeAsc_WITHTRANSFER
}
