// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) TransportConfig.
package org.pjsip.pjsua2;

public class TransportConfig {
    private long port;

    /** 0 lets the library pick a free local port. */
    public void setPort(long port) {
        this.port = port;
    }

    public long getPort() {
        return port;
    }
}
