// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) pjsip_transport_type_e.
package org.pjsip.pjsua2;

public enum pjsip_transport_type_e {
    PJSIP_TRANSPORT_UDP,
    PJSIP_TRANSPORT_TCP
}
