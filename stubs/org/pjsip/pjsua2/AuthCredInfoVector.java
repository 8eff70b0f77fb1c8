// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) AuthCredInfoVector.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class AuthCredInfoVector extends ArrayList<AuthCredInfo> {
}
