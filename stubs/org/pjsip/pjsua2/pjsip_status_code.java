// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) pjsip_status_code: SIP response codes.
package org.pjsip.pjsua2;

public enum pjsip_status_code {
    PJSIP_SC_NULL(0),
    PJSIP_SC_TRYING(100),
    PJSIP_SC_RINGING(180),
    PJSIP_SC_OK(200),
    PJSIP_SC_BAD_REQUEST(400),
    PJSIP_SC_UNAUTHORIZED(401),
    PJSIP_SC_NOT_FOUND(404),
    PJSIP_SC_REQUEST_TIMEOUT(408),
    PJSIP_SC_REQUEST_TERMINATED(487),
    PJSIP_SC_SERVICE_UNAVAILABLE(503);

    private final int value;

    pjsip_status_code(int value) {
        this.value = value;
    }

    public final int swigValue() {
        return value;
    }
}
