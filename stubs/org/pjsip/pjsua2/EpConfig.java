// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) EpConfig: the library settings.
package org.pjsip.pjsua2;

public class EpConfig {
}
