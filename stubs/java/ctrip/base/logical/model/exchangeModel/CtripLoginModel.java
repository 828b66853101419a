package ctrip.base.logical.model.exchangeModel;

/**
 * Stand-in for the host app's login request: the login type asked for (CtripLoginManager.goLogin).
 */
public class CtripLoginModel {
    private final int loginType;

    private CtripLoginModel(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    /** Builds a login request of the given type. */
    public static class LoginModelBuilder {
        private final int loginType;

        public LoginModelBuilder(int loginType) {
            this.loginType = loginType;
        }

        public CtripLoginModel creat() {
            return new CtripLoginModel(loginType);
        }
    }
}
