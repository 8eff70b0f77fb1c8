package com.renmera.commonui.chart.donut.render

/**
 * Chooses which renderer RendererFactory builds for a segment's animated path.
 */
enum class AnimationMode {
    LINEAR ,//线性
    OVERDRAW //越界
}
