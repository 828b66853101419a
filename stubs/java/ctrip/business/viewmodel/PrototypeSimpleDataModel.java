package ctrip.business.viewmodel;

import java.io.Serializable;

/**
 * Stand-in for the host app's simple option model: an option's id, name and value.
 */
public class PrototypeSimpleDataModel implements Serializable, Cloneable {
    public String dataID = "";
    public String dataName = "";
    public String dataValue = "";

    /** A copy of the option. */
    @Override
    public PrototypeSimpleDataModel clone() {
        try {
            return (PrototypeSimpleDataModel) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
