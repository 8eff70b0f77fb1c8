// Stand-in for RongCloud IM kit's io.rong.imkit.MessageInterceptor: the app's hooks on messages the
// kit receives and sends (true from a hook stops the message).
package io.rong.imkit;

import io.rong.imlib.model.Message;

public interface MessageInterceptor {
    boolean interceptReceivedMessage(Message message, int left, boolean hasPackage, boolean offline);

    boolean interceptOnSendMessage(Message message);

    boolean interceptOnSentMessage(Message message);
}
