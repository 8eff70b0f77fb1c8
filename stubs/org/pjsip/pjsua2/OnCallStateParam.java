// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) OnCallStateParam.
package org.pjsip.pjsua2;

public class OnCallStateParam {
}
