// Stand-in for RongCloud IM's io.rong.imlib.typingmessage.TypingStatus: what kind of message the
// other side is typing (the object name of its MessageTag). No one types here.
package io.rong.imlib.typingmessage;

public class TypingStatus {
    private final String typingContentType;

    public TypingStatus(String typingContentType) {
        this.typingContentType = typingContentType;
    }

    public String getTypingContentType() {
        return typingContentType;
    }
}
