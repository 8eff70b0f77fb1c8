// Stand-in for RongCloud IM kit's io.rong.imkit.config.FeatureConfig: the portrait loader.
package io.rong.imkit.config;

import io.rong.imkit.GlideKitImageEngine;
import io.rong.imkit.KitImageEngine;

public class FeatureConfig {
    private KitImageEngine kitImageEngine = new GlideKitImageEngine();

    public void setKitImageEngine(KitImageEngine engine) {
        if (engine != null) {
            kitImageEngine = engine;
        }
    }

    public KitImageEngine getKitImageEngine() {
        return kitImageEngine;
    }
}
