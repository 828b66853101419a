package ctrip.base.logical.model.exchangeModel;

import android.os.Bundle;

import java.util.ArrayList;

import ctrip.android.activity.interfaces.BaseServerInterface;
import ctrip.sender.SenderResultModel;

/**
 * Stand-in for the host app's request exchange: what CtripServerManager.getTargetNow does with one
 * sender result (the next screen to open and when, its view data, a progress dialog) and the
 * callbacks to tell. Built with BussinessSendModelBuilder.
 */
public class CtripBussinessExchangeModel {
    private final SenderResultModel senderResultModel;
    private boolean jumpFirst;
    private int jumpCode = -1;
    private Class<?> jumpClass;
    private Object viewData;
    private Bundle extraData;
    private int requestCode = -1;
    private boolean bShowProcess;
    private String processText = "";
    private boolean bIsCancleable = true;
    private final ArrayList<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();

    private CtripBussinessExchangeModel(BussinessSendModelBuilder builder) {
        senderResultModel = builder.senderResultModel;
        jumpFirst = builder.jumpFirst;
        jumpCode = builder.jumpCode;
        jumpClass = builder.jumpClass;
        viewData = builder.viewData;
        extraData = builder.extraData;
        requestCode = builder.requestCode;
        bShowProcess = builder.bShowProcess;
        processText = builder.processText;
        bIsCancleable = builder.bIsCancleable;
        serverInterfaces.addAll(builder.serverInterfaces);
    }

    /** Adds a callback that hears about this request. */
    public void addServerInterface(BaseServerInterface serverInterface) {
        if (serverInterface != null) {
            serverInterfaces.add(serverInterface);
        }
    }

    public ArrayList<BaseServerInterface> getServerInterfaces() {
        return serverInterfaces;
    }

    public SenderResultModel getSenderResultModel() {
        return senderResultModel;
    }

    /** True: the next screen opens before the request is sent; false: after it succeeded. */
    public boolean isJumpFirst() {
        return jumpFirst;
    }

    /** ActivityInfoConfig code of the next screen, -1 when none. */
    public int getJumpCode() {
        return jumpCode;
    }

    public Class<?> getJumpClass() {
        return jumpClass;
    }

    /** The bean the next screen gets as mViewData. */
    public Object getViewData() {
        return viewData;
    }

    /** Extras put into the next screen's Intent. */
    public Bundle getExtraData() {
        return extraData;
    }

    /** Request code for startActivityForResult, -1 for a plain start. */
    public int getRequestCode() {
        return requestCode;
    }

    public boolean isbShowProcess() {
        return bShowProcess;
    }

    public String getProcessText() {
        return processText;
    }

    /** Whether the progress dialog lets the user cancel the request. */
    public boolean isbIsCancleable() {
        return bIsCancleable;
    }

    /** Collects the exchange's settings; each setter returns the builder. */
    public static class BussinessSendModelBuilder {
        private final SenderResultModel senderResultModel;
        private boolean jumpFirst;
        private int jumpCode = -1;
        private Class<?> jumpClass;
        private Object viewData;
        private Bundle extraData;
        private int requestCode = -1;
        private boolean bShowProcess;
        private String processText = "";
        private boolean bIsCancleable = true;
        private final ArrayList<BaseServerInterface> serverInterfaces = new ArrayList<BaseServerInterface>();

        public BussinessSendModelBuilder(SenderResultModel senderResultModel) {
            this.senderResultModel = senderResultModel;
        }

        public BussinessSendModelBuilder setJumpFirst(boolean jumpFirst) {
            this.jumpFirst = jumpFirst;
            return this;
        }

        public BussinessSendModelBuilder setJumpCode(int jumpCode) {
            this.jumpCode = jumpCode;
            return this;
        }

        public BussinessSendModelBuilder setJumpClass(Class<?> jumpClass) {
            this.jumpClass = jumpClass;
            return this;
        }

        public BussinessSendModelBuilder setViewData(Object viewData) {
            this.viewData = viewData;
            return this;
        }

        public BussinessSendModelBuilder setExtraData(Bundle extraData) {
            this.extraData = extraData;
            return this;
        }

        public BussinessSendModelBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public BussinessSendModelBuilder setbShowProcess(boolean bShowProcess) {
            this.bShowProcess = bShowProcess;
            return this;
        }

        public BussinessSendModelBuilder setbShowCover(boolean bShowCover) {
            return this;
        }

        public BussinessSendModelBuilder setProcessText(String processText) {
            this.processText = processText == null ? "" : processText;
            return this;
        }

        public BussinessSendModelBuilder setbIsCancleable(boolean bIsCancleable) {
            this.bIsCancleable = bIsCancleable;
            return this;
        }

        public BussinessSendModelBuilder addServerInterface(BaseServerInterface serverInterface) {
            if (serverInterface != null) {
                serverInterfaces.add(serverInterface);
            }
            return this;
        }

        public CtripBussinessExchangeModel create() {
            return new CtripBussinessExchangeModel(this);
        }
    }
}
