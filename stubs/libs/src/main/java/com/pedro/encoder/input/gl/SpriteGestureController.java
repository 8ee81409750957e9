// Stand-in for com.pedro.encoder.input.gl.SpriteGestureController (pedro RTMP library, not served):
// drags an overlay with one finger and pinch-scales it with two, on the overlay's place and size in
// percent of the view (BaseObjectFilterRender, also a stand-in).
package com.pedro.encoder.input.gl;

import android.view.MotionEvent;
import android.view.View;

import com.pedro.encoder.input.gl.render.filters.object.BaseObjectFilterRender;

public class SpriteGestureController {
    private BaseObjectFilterRender sprite;
    private boolean preventMoveOutside = true;
    private float lastDistance = -1f;

    public void setBaseObjectFilterRender(BaseObjectFilterRender sprite) {
        this.sprite = sprite;
    }

    public void setPreventMoveOutside(boolean preventMoveOutside) {
        this.preventMoveOutside = preventMoveOutside;
    }

    public void stopListener() {
        sprite = null;
        lastDistance = -1f;
    }

    public boolean spriteTouched(View view, MotionEvent event) {
        if (sprite == null || view.getWidth() == 0 || view.getHeight() == 0) return false;
        float px = event.getX() * 100f / view.getWidth();
        float py = event.getY() * 100f / view.getHeight();
        return sprite.contains(px, py);
    }

    /** One finger: centres the overlay under it. */
    public void moveSprite(View view, MotionEvent event) {
        if (sprite == null || event.getPointerCount() != 1 || view.getWidth() == 0 || view.getHeight() == 0) return;
        sprite.moveCentreTo(event.getX() * 100f / view.getWidth(),
                event.getY() * 100f / view.getHeight(), preventMoveOutside);
    }

    /** Two fingers: scales the overlay by how far they moved apart since the last event. */
    public void scaleSprite(MotionEvent event) {
        if (sprite == null || event.getPointerCount() < 2) {
            lastDistance = -1f;
            return;
        }
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (lastDistance > 0f && distance > 0f) sprite.scaleBy(distance / lastDistance);
        lastDistance = distance;
    }
}
