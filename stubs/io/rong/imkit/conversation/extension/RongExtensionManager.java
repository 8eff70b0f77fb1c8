// Stand-in for RongCloud IM kit's RongExtensionManager: the input bar's plugin setting.
package io.rong.imkit.conversation.extension;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private IExtensionConfig extensionConfig = new DefaultExtensionConfig();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void setExtensionConfig(IExtensionConfig config) {
        if (config != null) {
            extensionConfig = config;
        }
    }

    public IExtensionConfig getExtensionConfig() {
        return extensionConfig;
    }
}
