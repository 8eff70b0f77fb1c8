// Stand-in for vivo's push switch listener (com.vivo.push.IPushActionListener).
package com.vivo.push;

public interface IPushActionListener {
    /** state 0: done; else vivo's error code (101: this phone has no vivo push). */
    void onStateChanged(int state);
}
