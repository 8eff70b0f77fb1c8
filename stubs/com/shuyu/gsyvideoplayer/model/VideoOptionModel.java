// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: one player option
// (category, name, value), as ijkplayer takes them.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {

    /** The stand-in plays through MediaPlayer, which takes no ijkplayer options. */
    public VideoOptionModel(int category, String name, int value) {
    }
}
