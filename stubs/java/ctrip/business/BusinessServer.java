package ctrip.business;

/**
 * Stand-in for the host app's connection to its servers: a registry for the one in-process server
 * that answers every request bean. The server stand-ins install their Handler (the host Application
 * stand-in does it at start); the request path (CtripServerManager) hands each request bean to it
 * off the main thread.
 */
public class BusinessServer {

    /** Answers one request bean with its response bean; an exception fails the request. */
    public interface Handler {
        Object answer(Object requestBean) throws Exception;
    }

    private static volatile Handler handler;

    /** Installs the server that answers from now on (null removes it). */
    public static void setHandler(Handler newHandler) {
        handler = newHandler;
    }

    /** Hands the request bean to the installed server and returns its answer. */
    public static Object answer(Object requestBean) throws Exception {
        Handler current = handler;
        if (current == null) {
            throw new IllegalStateException("No server is installed (BusinessServer.setHandler)");
        }
        return current.answer(requestBean);
    }
}
