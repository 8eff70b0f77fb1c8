// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) CallInfo: a snapshot of a call.
package org.pjsip.pjsua2;

public class CallInfo {
    pjsip_inv_state state = pjsip_inv_state.PJSIP_INV_STATE_NULL;
    pjsip_status_code lastStatusCode = pjsip_status_code.PJSIP_SC_NULL;
    String callIdString = "";

    CallInfo copy() {
        CallInfo c = new CallInfo();
        c.state = state;
        c.lastStatusCode = lastStatusCode;
        c.callIdString = callIdString;
        return c;
    }

    public pjsip_inv_state getState() {
        return state;
    }

    public pjsip_status_code getLastStatusCode() {
        return lastStatusCode;
    }

    public String getCallIdString() {
        return callIdString;
    }
}
