// Stand-in for the overlay ("object") filters of the pedro RTMP library (not served). No renderer runs
// here: an overlay is only its place and size in the stream frame, in percent of the frame, which
// SpriteGestureController moves and scales.
package com.pedro.encoder.input.gl.render.filters.object;

import com.pedro.encoder.input.gl.render.filters.BaseFilterRender;
import com.pedro.encoder.utils.gl.TranslateTo;

public abstract class BaseObjectFilterRender extends BaseFilterRender {
    /** Top-left corner and size, in percent of the stream frame. */
    private float x;
    private float y;
    private float scaleX = 100f;
    private float scaleY = 100f;

    /** The overlay's own size in pixels, or 0 while unknown. */
    abstract int spriteWidth();

    abstract int spriteHeight();

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /** Sizes the overlay to its own pixel size in a stream of the given size, at most the whole frame. */
    public void setDefaultScale(int streamWidth, int streamHeight) {
        if (streamWidth <= 0 || streamHeight <= 0 || spriteWidth() <= 0 || spriteHeight() <= 0) return;
        setScale(Math.min(100f, spriteWidth() * 100f / streamWidth),
                Math.min(100f, spriteHeight() * 100f / streamHeight));
    }

    /** Used by SpriteGestureController: whether a point (percent of the frame) lies on the overlay. */
    public boolean contains(float px, float py) {
        return px >= x && px <= x + scaleX && py >= y && py <= y + scaleY;
    }

    /** Used by SpriteGestureController: centres the overlay on a point, kept inside the frame if asked. */
    public void moveCentreTo(float px, float py, boolean keepInside) {
        x = px - scaleX / 2f;
        y = py - scaleY / 2f;
        if (keepInside) {
            x = Math.max(0f, Math.min(x, 100f - scaleX));
            y = Math.max(0f, Math.min(y, 100f - scaleY));
        }
    }

    /** Used by SpriteGestureController: scales the overlay about its centre, between 1% and the whole frame. */
    public void scaleBy(float factor) {
        float cx = x + scaleX / 2f;
        float cy = y + scaleY / 2f;
        scaleX = Math.max(1f, Math.min(100f, scaleX * factor));
        scaleY = Math.max(1f, Math.min(100f, scaleY * factor));
        x = cx - scaleX / 2f;
        y = cy - scaleY / 2f;
    }

    public void setPosition(TranslateTo to) {
        switch (to) {
            case RIGHT:
                x = 100f - scaleX;
                y = (100f - scaleY) / 2f;
                break;
            case BOTTOM:
                x = (100f - scaleX) / 2f;
                y = 100f - scaleY;
                break;
            default:
                x = (100f - scaleX) / 2f;
                y = (100f - scaleY) / 2f;
        }
    }
}
