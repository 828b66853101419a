package ctrip.business.util;

/**
 * Stand-in for the host app's sender callback. The request path calls it off the main thread:
 * senderSuccess after the server answered the entity at entityIndex (it reads the response bean and
 * fills the screen's cache bean; false rejects the answer and fails the request), senderFail when
 * the server could not answer it.
 */
public interface SenderCallBack {
    boolean senderSuccess(SenderTask senderTask, int entityIndex);

    boolean senderFail(SenderTask senderTask, int entityIndex);
}
