// Stand-in for RongCloud IM's io.rong.imlib.model.MessageContent: the body of a message, which
// encodes itself to bytes (JSON) and carries an extra string.
package io.rong.imlib.model;

import android.os.Parcelable;

import io.rong.imlib.MessageTag;

public abstract class MessageContent implements Parcelable {
    private String extra;

    public abstract byte[] encode();

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The object name of the type's MessageTag (e.g. "RC:TxtMsg"), or null. */
    public String getObjectName() {
        MessageTag tag = getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    /** Whether a received message of this type counts as unread. */
    public boolean isCounted() {
        MessageTag tag = getClass().getAnnotation(MessageTag.class);
        return tag != null && (tag.flag() & MessageTag.ISCOUNTED) != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
