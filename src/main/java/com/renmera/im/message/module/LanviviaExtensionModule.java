/*
 * Supplies the input-area plugins for a conversation. Each call returns a new list holding only
 * the stock image plugin, whatever the conversation type or target id.
 */
package com.renmera.im.message.module;

import io.rong.imkit.conversation.extension.DefaultExtensionConfig;
import io.rong.imkit.conversation.extension.component.plugin.IPluginModule;
import io.rong.imkit.conversation.extension.component.plugin.ImagePlugin;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class LanviviaExtensionModule extends DefaultExtensionConfig {
    /**
     * 获取默认的输入区域插件。
     * @return 默认的插件数组。
     */
    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType, String targetId) {
        // The list is built fresh on each call, so no two callers share the same list instance.
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new ImagePlugin());
        return pluginModules;
    }
}
