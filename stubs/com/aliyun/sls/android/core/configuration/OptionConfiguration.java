// Stand-in for Aliyun Log Service's Android core SDK (not served): OptionConfiguration.
package com.aliyun.sls.android.core.configuration;

/** Fills the configuration at initialize. */
public interface OptionConfiguration {
    void setup(Configuration configuration);
}
