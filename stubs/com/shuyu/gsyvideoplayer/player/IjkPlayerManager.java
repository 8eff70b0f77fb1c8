// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: the ijkplayer kernel's
// settings; the stand-in plays with the platform's MediaPlayer, so it keeps none.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {

    public static void setLogLevel(int level) {
    }
}
