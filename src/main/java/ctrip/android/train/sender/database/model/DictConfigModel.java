package ctrip.android.train.sender.database.model;

import java.io.Serializable;

/**
 * One entry of the app's configuration dictionary.
 */
public class DictConfigModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The configured value. */
    public String dictValue = "";
    /** Description (often the text shown to the user). */
    public String dictDesc = "";
    /** Sequence or switch of the entry; "-1" turns it off. */
    public String dictSeq = "";

    @Override
    public String toString() {
        return "dictSeq=" + dictSeq + ", dictValue=" + dictValue + ", dictDesc=" + dictDesc;
    }
}
