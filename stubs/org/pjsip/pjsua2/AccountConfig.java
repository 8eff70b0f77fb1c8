// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) AccountConfig with its
// registration and SIP parts.
package org.pjsip.pjsua2;

public class AccountConfig {
    private String idUri = "";
    private final AccountRegConfig regConfig = new AccountRegConfig();
    private final AccountSipConfig sipConfig = new AccountSipConfig();

    public void setIdUri(String idUri) {
        this.idUri = idUri;
    }

    public String getIdUri() {
        return idUri;
    }

    public AccountRegConfig getRegConfig() {
        return regConfig;
    }

    public AccountSipConfig getSipConfig() {
        return sipConfig;
    }
}
