/*
 * ImageView that clips everything it draws, including its image, to a rectangle with rounded
 * corners.
 */
package com.lorrero.genflix.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GenflixRoundedImage extends ImageView {
    private Path path;
    private RectF rect;
    /**
     * The corner radius is in pixels and is not scaled by screen density.
     */
    private float radius = 18.0f;

    public GenflixRoundedImage(Context context) {
        super(context);
        init();
    }

    public GenflixRoundedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenflixRoundedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rebuilt on every draw from the current size, so the corners follow any resize.
        rect = new RectF(0, 0, this.getWidth(), this.getHeight());
        // The path is reused, so it is reset first; without this each draw would add another
        // shape.
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Clipping before super.onDraw makes the image itself take the rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
