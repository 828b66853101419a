package ctrip.android.train.view.model;

import java.io.Serializable;
import java.util.ArrayList;

import ctrip.business.viewmodel.PrototypeSimpleDataModel;

/**
 * The advanced filter of a train list: the chosen departure time slots and train types, an
 * arrival time slot, the chosen stations and the flags saying which filters are set.
 */
public class TrainSeniorFilterModel implements Serializable, Cloneable {
    /** Train type value of high-speed trains (G/C). */
    public static final String TRAINTYPE_FASTG = "GC";
    /** Train type value of bullet trains (D). */
    public static final String TRAINTYPE_FASTD = "D";
    /** Train type value of ordinary trains (Z/T/K). */
    public static final String TRAINTYPE_NORMAL = "ZTK";
    /** Train type value of all other trains. */
    public static final String TRAINTYPE_OTHER = "OTHER";

    public boolean isSetTrainType = false;
    public boolean isSetDepartTime = false;
    public boolean isSetArriveTime = false;
    public boolean isSetStationDepart = false;
    public boolean isSetStationArrive = false;
    /** Only high-speed trains. */
    public boolean isSetAllGD = false;
    /** Only transfers that stay in the same station. */
    public boolean isSetSameStation = false;

    /** Chosen departure time slots; dataValue is "HHmm|HHmm". */
    public ArrayList<PrototypeSimpleDataModel> mSelDepartTimeList = new ArrayList<>();
    /** Chosen train types; dataValue is one of the TRAINTYPE_ values. */
    public ArrayList<PrototypeSimpleDataModel> mSelTrainTypeList = new ArrayList<>();
    /** Chosen arrival time slot; dataValue is "HHmm|HHmm". */
    public PrototypeSimpleDataModel selectArriveTime = new PrototypeSimpleDataModel();

    /**
     * Copies the filter; the lists are new lists holding the same items, so changing the choice
     * of the copy leaves this filter as it is.
     */
    @Override
    public TrainSeniorFilterModel clone() {
        try {
            TrainSeniorFilterModel copy = (TrainSeniorFilterModel) super.clone();
            copy.mSelDepartTimeList = mSelDepartTimeList == null ? null : new ArrayList<>(mSelDepartTimeList);
            copy.mSelTrainTypeList = mSelTrainTypeList == null ? null : new ArrayList<>(mSelTrainTypeList);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
