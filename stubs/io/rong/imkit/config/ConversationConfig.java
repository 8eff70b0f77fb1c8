// Stand-in for RongCloud IM kit's io.rong.imkit.config.ConversationConfig: the message item
// providers a conversation draws its messages with (the first that takes a message draws it).
package io.rong.imkit.config;

import io.rong.imkit.conversation.messgelist.provider.BaseMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.ImageMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.InformationNotificationMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.RichContentMessageItemProvider;
import io.rong.imkit.conversation.messgelist.provider.TextMessageItemProvider;
import io.rong.imlib.model.MessageContent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConversationConfig {
    private final List<BaseMessageItemProvider<? extends MessageContent>> providers = new CopyOnWriteArrayList<>();

    ConversationConfig() {
        providers.add(new TextMessageItemProvider());
        providers.add(new ImageMessageItemProvider());
        providers.add(new RichContentMessageItemProvider());
        // last: takes every message no other provider takes
        providers.add(new InformationNotificationMessageItemProvider());
    }

    /** Added providers come before the kit's own, so they win for the messages they take. */
    public void addMessageProvider(BaseMessageItemProvider<? extends MessageContent> provider) {
        providers.add(0, provider);
    }

    public void replaceMessageProvider(Class<?> oldProvider, BaseMessageItemProvider<? extends MessageContent> provider) {
        for (int i = 0; i < providers.size(); i++) {
            if (providers.get(i).getClass() == oldProvider) {
                providers.set(i, provider);
                return;
            }
        }
        addMessageProvider(provider);
    }

    /** The provider that draws content (the last one takes all). */
    public BaseMessageItemProvider<? extends MessageContent> providerOf(MessageContent content) {
        for (BaseMessageItemProvider<? extends MessageContent> p : providers) {
            if (p.isItemViewType(content)) {
                return p;
            }
        }
        return providers.get(providers.size() - 1);
    }
}
