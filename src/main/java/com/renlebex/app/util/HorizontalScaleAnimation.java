package com.renlebex.app.util;

import android.view.animation.ScaleAnimation;

/**
 * Scales a view horizontally from its left edge: shrinks it to nothing when show is false, and
 * brings it back to full width when show is true.
 */
public class HorizontalScaleAnimation extends ScaleAnimation {

    public HorizontalScaleAnimation(boolean show) {
        super(show ? 0f : 1f, show ? 1f : 0f, 1f, 1f);
        setDuration(300);
    }
}
