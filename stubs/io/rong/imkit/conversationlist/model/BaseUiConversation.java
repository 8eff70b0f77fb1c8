// Stand-in for RongCloud IM kit's io.rong.imkit.conversationlist.model.BaseUiConversation: one row
// of the conversation list; the kit's list isn't shown here, so none is made.
package io.rong.imkit.conversationlist.model;

public class BaseUiConversation {
}
