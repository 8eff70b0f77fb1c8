// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) AccountSipConfig: the outbound
// proxies and the credentials of an account.
package org.pjsip.pjsua2;

public class AccountSipConfig {
    private final StringVector proxies = new StringVector();
    private final AuthCredInfoVector authCreds = new AuthCredInfoVector();

    public StringVector getProxies() {
        return proxies;
    }

    public AuthCredInfoVector getAuthCreds() {
        return authCreds;
    }
}
