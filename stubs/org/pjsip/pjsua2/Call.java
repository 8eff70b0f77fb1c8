// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) Call: an outgoing call. With no
// SIP network, the far end is played here on the library's event thread: the INVITE is answered by
// 180 Ringing, and after ringing the callee picks up (200 OK, the call is CONFIRMED) and stays on
// until hangup() (BYE; before the answer: CANCEL, 487). A number with no user part is 404 Not Found.
package org.pjsip.pjsua2;

import java.util.UUID;

public class Call {

    static final long RINGING_MILLIS = 300;
    static final long ANSWER_MILLIS = 3000;
    static final long HANGUP_MILLIS = 100;

    private final Account account;
    private final CallInfo info = new CallInfo();
    private Endpoint endpoint;
    private Runnable farEnd;

    public Call(Account acc, int callId) {
        account = acc;
    }

    public void makeCall(String dstUri, CallOpParam prm) throws Exception {
        Endpoint ep = Endpoint.running();
        if (info.state != pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new Exception("makeCall: call already made (PJ_EINVALIDOP)");
        }
        if (!account.isRegActive()) {
            throw new Exception("makeCall: account not registered (PJSIP_EBUSY)");
        }
        if (!Endpoint.isSipUri(dstUri, false)) {
            throw new Exception("makeCall: invalid URI " + dstUri + " (PJSIP_EINVALIDURI)");
        }
        endpoint = ep;
        ep.calls.add(this);
        info.callIdString = UUID.randomUUID().toString();
        info.state = pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        final boolean hasUser = dstUri.indexOf('@') > 4;
        // the INVITE is sent at once; the callee's answers arrive one after the other
        schedule(RINGING_MILLIS, () -> {
            if (!hasUser) {
                terminate(pjsip_status_code.PJSIP_SC_NOT_FOUND, "Not Found");
                return;
            }
            enter(pjsip_inv_state.PJSIP_INV_STATE_EARLY, pjsip_status_code.PJSIP_SC_RINGING, "Ringing");
            schedule(ANSWER_MILLIS, () -> {
                enter(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, pjsip_status_code.PJSIP_SC_OK, "OK");
                enter(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, pjsip_status_code.PJSIP_SC_OK, "OK");
            });
        });
        endpoint.events.post(() -> onCallState(new OnCallStateParam()));
    }

    public void hangup(CallOpParam prm) throws Exception {
        if (!isActive()) {
            throw new Exception("hangup: call not active (PJSIP_ESESSIONTERMINATED)");
        }
        final boolean answered = info.state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED;
        // BYE is answered 200 OK; a CANCEL ends the INVITE with 487
        schedule(HANGUP_MILLIS, () -> terminate(answered ? pjsip_status_code.PJSIP_SC_OK
                : pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED, answered ? "Normal call clearing" : "Request Terminated"));
    }

    public boolean isActive() {
        return info.state != pjsip_inv_state.PJSIP_INV_STATE_NULL && info.state != pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED;
    }

    public CallInfo getInfo() throws Exception {
        if (info.state == pjsip_inv_state.PJSIP_INV_STATE_NULL) {
            throw new Exception("getInfo: call not made (PJ_EINVALIDOP)");
        }
        return info.copy();
    }

    /** Called on the library's event thread after each state change. */
    public void onCallState(OnCallStateParam prm) {
    }

    public synchronized void delete() {
        if (endpoint != null) {
            endpoint.events.removeCallbacks(farEnd);
            endpoint.calls.remove(this);
        }
    }

    void terminate(pjsip_status_code code, String reason) {
        if (!isActive()) {
            return;
        }
        endpoint.events.removeCallbacks(farEnd);
        endpoint.calls.remove(this);
        enter(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, code, reason);
    }

    private void schedule(long delayMillis, Runnable step) {
        endpoint.events.removeCallbacks(farEnd);
        farEnd = step;
        endpoint.events.postDelayed(step, delayMillis);
    }

    private void enter(pjsip_inv_state state, pjsip_status_code code, String reason) {
        info.state = state;
        info.lastStatusCode = code;
        onCallState(new OnCallStateParam());
    }
}
