// Part of the React Native stand-in (no such class in React Native): one call that "JS" made into a
// native module through CatalystInstance.callFromJS, with what the method answered.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeCall {

    /** A JS function passed as a Callback argument: keeps the arguments of each invocation. */
    public static class RecordingCallback implements Callback {
        private final List<Object[]> invocations = Collections.synchronizedList(new ArrayList<>());
        /** The JS call that passed this function ("Module.method"), for the JS side's view. */
        String call = "callback";

        @Override
        public void invoke(Object... args) {
            invocations.add(args);
            StringBuilder text = new StringBuilder("(");
            for (int i = 0; args != null && i < args.length; i++) {
                WritableNativeArray.appendJson(i > 0 ? text.append(", ") : text, args[i]);
            }
            ReactContext.toJS(call + " called back " + text.append(')'));
        }

        public List<Object[]> getInvocations() {
            return new ArrayList<>(invocations);
        }
    }

    final List<RecordingCallback> callbacks = new ArrayList<>();
    PromiseImpl promise;
    Object returnValue;

    /** The promise the method got (its last parameter), or null. */
    public PromiseImpl getPromise() {
        return promise;
    }

    /** The Callback arguments, in parameter order. */
    public List<RecordingCallback> getCallbacks() {
        return callbacks;
    }

    /** What a synchronous (isBlockingSynchronousMethod) method returned. */
    public Object getReturnValue() {
        return returnValue;
    }

    @Override
    public String toString() {
        return promise != null ? promise.toString() : "returned " + returnValue;
    }
}
