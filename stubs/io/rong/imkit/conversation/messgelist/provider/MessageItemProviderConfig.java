// Stand-in for RongCloud IM kit's MessageItemProviderConfig: how a provider's rows look.
package io.rong.imkit.conversation.messgelist.provider;

public class MessageItemProviderConfig {
    public boolean showReadState = false;
    public boolean showPortrait = true;
    public boolean centerInHorizontal = false;
    public boolean showContentBubble = true;
}
