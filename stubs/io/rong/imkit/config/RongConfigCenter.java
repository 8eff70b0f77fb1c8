// Stand-in for RongCloud IM kit's io.rong.imkit.config.RongConfigCenter: the kit's settings.
package io.rong.imkit.config;

public class RongConfigCenter {
    private static final ConversationConfig CONVERSATION = new ConversationConfig();
    private static final FeatureConfig FEATURE = new FeatureConfig();

    public static ConversationConfig conversationConfig() {
        return CONVERSATION;
    }

    public static FeatureConfig featureConfig() {
        return FEATURE;
    }
}
