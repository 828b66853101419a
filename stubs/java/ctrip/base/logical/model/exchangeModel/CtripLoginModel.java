package ctrip.base.logical.model.exchangeModel;

/**
 * Stand-in for the host app's login request (CtripLoginManager.goLogin). The stand-in has no login
 * page, so the login type asked for is taken and not kept.
 */
public class CtripLoginModel {
    private CtripLoginModel() {
    }

    /** Builds a login request of the given type. */
    public static class LoginModelBuilder {
        public LoginModelBuilder(int loginType) {
        }

        public CtripLoginModel creat() {
            return new CtripLoginModel();
        }
    }
}
