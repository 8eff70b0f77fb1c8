/*
 * Holds only the nested credentials type, an immutable pair of appId and appSecret that the
 * constructor sets once and callers read as public fields.
 */
package rich;

/**
 * 一键登录（中国移动认证）的接入配置。
 */
public class AuthConfig {

    /**
     * 认证服务分配给本应用的 appId / appSecret，预登录、授权登录、网络鉴权都要带上
     */
    public static class AuthCredentials {
        public final String appId;
        public final String appSecret;

        public AuthCredentials(String appId, String appSecret) {
            this.appId = appId;
            this.appSecret = appSecret;
        }
    }
}
