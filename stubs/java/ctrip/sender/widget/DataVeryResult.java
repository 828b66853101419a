package ctrip.sender.widget;

/**
 * Stand-in for the host app's check result: whether the checked data passed and, when not, the
 * string resource id of the message that says why.
 */
public class DataVeryResult {
    private final boolean varifyPass;
    private final int errorInfo;

    public DataVeryResult(boolean varifyPass, int errorInfo) {
        this.varifyPass = varifyPass;
        this.errorInfo = errorInfo;
    }

    public boolean isVarifyPass() {
        return varifyPass;
    }

    /** The string resource id of the failure message (meaningless when the check passed). */
    public int getErrorInfo() {
        return errorInfo;
    }
}
