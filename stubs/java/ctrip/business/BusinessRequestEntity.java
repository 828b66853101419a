package ctrip.business;

/**
 * Stand-in for the host app's request entity: one request bean of a sender and, once the server has
 * answered, its response bean.
 */
public class BusinessRequestEntity {
    private Object requestBean;
    private volatile Object responseBean;

    /** A new, empty entity (one per request). */
    public static BusinessRequestEntity getInstance() {
        return new BusinessRequestEntity();
    }

    public void setRequestBean(Object requestBean) {
        this.requestBean = requestBean;
    }

    public Object getRequestBean() {
        return requestBean;
    }

    /** Set by the request path with the server's answer. */
    public void setResponseBean(Object responseBean) {
        this.responseBean = responseBean;
    }

    public Object getResponseBean() {
        return responseBean;
    }
}
