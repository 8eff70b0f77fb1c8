// Stand-in for pjsua2's (PJSIP's SIP library, native, not served) StringVector.
package org.pjsip.pjsua2;

import java.util.ArrayList;

public class StringVector extends ArrayList<String> {
}
