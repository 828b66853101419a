package ctrip.business.cache;

/**
 * Stand-in for the host app's application-wide state. The sign-in state is a setting: logged
 * out unless the host (or a test) sets MemberLogin.
 */
public class ApplicationCache {
    public enum LoginStatusEnum {
        MemberLogin, LogOUT
    }

    private static final ApplicationCache INSTANCE = new ApplicationCache();

    private LoginStatusEnum loginStatus = LoginStatusEnum.LogOUT;

    public static ApplicationCache getInstance() {
        return INSTANCE;
    }

    public LoginStatusEnum getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(LoginStatusEnum loginStatus) {
        this.loginStatus = loginStatus;
    }
}
