package ctrip.android.train.lua.sender;

import ctrip.android.fragment.dialog.CtripProcessDialogFragmentV2;

/**
 * Callback of a railway-site (12306) request, always called on the main thread: onStart when it
 * starts (with the request's token), showProgressMessage for each step it reports, then onComplete
 * with the answer (usually an AgentResponseModel) or onError with the exception that stopped it.
 */
public interface TrainLuaSenderCallback {

    /** The request started; param is its token. */
    void onStart(Object param);

    /** The answer of the request. */
    void onComplete(Object result);

    /** The request could not be answered; error is the exception. */
    void onError(Object error);

    /** A step of the request: the message for the dialog handed to the request (null when none). */
    void showProgressMessage(CtripProcessDialogFragmentV2 dialog, Object message);
}
