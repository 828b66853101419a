package ctrip.business.util;

import ctrip.business.BusinessRequestEntity;

/**
 * Stand-in for the host app's sender task: the request entities of one sender call, its callback,
 * and the token that CtripServerManager finds it by.
 */
public class SenderTask {
    private final String token;
    private final SenderCallBack senderCallBack;
    private final BusinessRequestEntity[] entities;

    public SenderTask(String token, SenderCallBack senderCallBack, BusinessRequestEntity[] entities) {
        this.token = token;
        this.senderCallBack = senderCallBack;
        this.entities = entities == null ? new BusinessRequestEntity[0] : entities;
    }

    public String getToken() {
        return token;
    }

    public SenderCallBack getSenderCallBack() {
        return senderCallBack;
    }

    /** The entities in the order they were handed in; each holds its response once answered. */
    public BusinessRequestEntity[] getResponseEntityArr() {
        return entities;
    }
}
