// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) CallOpParam.
package org.pjsip.pjsua2;

public class CallOpParam {
    public CallOpParam() {
    }

    public CallOpParam(boolean useDefaultCallSetting) {
    }
}
