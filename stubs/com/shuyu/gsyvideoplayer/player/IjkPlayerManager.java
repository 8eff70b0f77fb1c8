// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: the ijkplayer kernel's
// settings; the stand-in plays with the platform's MediaPlayer, so only the log level is kept.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {

    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
