// Stand-in for RongCloud IM's io.rong.imlib.MessageTag (RongCloud's SDK isn't served): the object name
// and storage flags of a message type.
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Not stored, not counted. */
    int NONE = 0;
    /** Stored in the conversation. */
    int ISPERSISTED = 1;
    /** Stored and counted as unread. */
    int ISCOUNTED = 2;
    /** Shown only while it is delivered. */
    int STATUS = 16;

    String value();

    int flag() default ISCOUNTED | ISPERSISTED;
}
