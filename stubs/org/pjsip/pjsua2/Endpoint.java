// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) Endpoint: the library instance that
// holds the transports and the calls. There is no SIP network here: this library's "network" is the
// event thread below, on which the registrar's and the far end's answers arrive after the delays of
// a real exchange (see Account and Call).
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Endpoint {

    private static Endpoint sRunning;

    /** The library's event thread: registration and call state callbacks are delivered here. */
    final Handler events = new Handler(Looper.getMainLooper());
    final List<Call> calls = new ArrayList<>();
    private boolean created;
    private boolean initialized;
    private int transports;

    public void libCreate() throws Exception {
        if (created) {
            throw new Exception("libCreate: library already created (PJ_EEXISTS)");
        }
        created = true;
    }

    public void libInit(EpConfig prm) throws Exception {
        if (!created) {
            throw new Exception("libInit: library not created (PJ_EINVALIDOP)");
        }
        initialized = true;
    }

    public int transportCreate(pjsip_transport_type_e type, TransportConfig cfg) throws Exception {
        if (!initialized) {
            throw new Exception("transportCreate: library not initialized (PJ_EINVALIDOP)");
        }
        return transports++;
    }

    public void libStart() throws Exception {
        if (transports == 0) {
            throw new Exception("libStart: no transport (PJ_EINVALIDOP)");
        }
        sRunning = this;
    }

    /** Ends every call at once and drops the pending answers; the library must be created again. */
    public void libDestroy() {
        for (Call call : new ArrayList<>(calls)) {
            call.terminate(pjsip_status_code.PJSIP_SC_REQUEST_TERMINATED, "Library shutdown");
        }
        events.removeCallbacksAndMessages(null);
        if (sRunning == this) {
            sRunning = null;
        }
        created = initialized = false;
        transports = 0;
    }

    static Endpoint running() throws Exception {
        if (sRunning == null) {
            throw new Exception("library not started (PJ_EINVALIDOP)");
        }
        return sRunning;
    }

    /** A SIP URI of the form sip:[user@]host[:port]; user may be required. */
    static boolean isSipUri(String uri, boolean needUser) {
        if (uri == null || !uri.startsWith("sip:") || uri.contains(" ")) {
            return false;
        }
        String rest = uri.substring(4);
        int at = rest.indexOf('@');
        if (needUser && at <= 0) {
            return false;
        }
        String host = rest.substring(at + 1);
        int colon = host.indexOf(':');
        if (colon >= 0) {
            try {
                int port = Integer.parseInt(host.substring(colon + 1));
                if (port <= 0 || port > 65535) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
            host = host.substring(0, colon);
        }
        return !host.isEmpty();
    }
}
