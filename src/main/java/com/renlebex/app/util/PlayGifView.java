package com.renlebex.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF resource in a loop.
 */
public class PlayGifView extends View {

    private Movie movie;
    private long movieStart;

    public PlayGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setImageResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    /**
     * As big as the GIF; without one (none set, or none the platform could decode) it takes no room.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(movie != null ? movie.width() : 0, movie != null ? movie.height() : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        movie.setTime((int) ((now - movieStart) % duration));
        movie.draw(canvas, 0, 0);
        invalidate();
    }
}
