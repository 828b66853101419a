package ctrip.base.logical.model.exchangeModel;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host app's H5 page request (CtripH5Manager.goToH5Container): which H5 module and
 * action to open, with the bean and the extra data handed along.
 */
public class H5JumpModel {
    public final String type;
    public final int modelType;
    public final int trainActionType;
    public final int myCtripActionType;
    public final Object cacheBean;
    public final Map<String, Object> additionalData;

    private H5JumpModel(H5JumpModelBuilder builder) {
        type = builder.type;
        modelType = builder.modelType;
        trainActionType = builder.trainActionType;
        myCtripActionType = builder.myCtripActionType;
        cacheBean = builder.cacheBean;
        additionalData = new HashMap<String, Object>(builder.additionalData);
    }

    /** Collects the request in public fields; creator() makes the model. */
    public static class H5JumpModelBuilder {
        public String type;
        public int modelType;
        public int trainActionType;
        public int myCtripActionType;
        public Object cacheBean;
        private final Map<String, Object> additionalData = new HashMap<String, Object>();

        public H5JumpModelBuilder setAdditionalData(Map<String, ?> data) {
            additionalData.clear();
            if (data != null) {
                additionalData.putAll(data);
            }
            return this;
        }

        public H5JumpModel creator() {
            return new H5JumpModel(this);
        }
    }
}
