/*
 * Immutable event reporting that a named RN component was resumed or paused, together with a
 * WritableMap of params. The constructor is private, so instances come only from createResumeEvent
 * or createPauseEvent, and the state always matches the factory used.
 */
package com.renmera.rn.event;

import com.facebook.react.bridge.WritableMap;

public class RNComponentLifecycleEvent {

    public enum LifecycleState {
        RESUMED,
        PAUSED
    }

    public final LifecycleState lifecycleState;
    public final String componentName;
    public final WritableMap paramsMap;

    private RNComponentLifecycleEvent(LifecycleState lifecycleState, String componentName, WritableMap paramsMap) {
        this.lifecycleState = lifecycleState;
        this.componentName = componentName;
        this.paramsMap = paramsMap;
    }

    public static RNComponentLifecycleEvent createResumeEvent(String compName, WritableMap paramsMap) {
        return new RNComponentLifecycleEvent(LifecycleState.RESUMED, compName, paramsMap);
    }

    public static RNComponentLifecycleEvent createPauseEvent(String compName, WritableMap paramsMap) {
        return new RNComponentLifecycleEvent(LifecycleState.PAUSED, compName, paramsMap);
    }

    @Override
    public String toString() {
        // Prints the name and state, for example "RNComponentLifecycleEvent---(Home : RESUMED)".
        return "RNComponentLifecycleEvent---(" + this.componentName + " : " + this.lifecycleState + ")";
    }
}
