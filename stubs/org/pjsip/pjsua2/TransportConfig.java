// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) TransportConfig: the library
// picks a free local port.
package org.pjsip.pjsua2;

public class TransportConfig {
}
