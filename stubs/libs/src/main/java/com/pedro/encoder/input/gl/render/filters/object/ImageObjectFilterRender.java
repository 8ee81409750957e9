// Stand-in for the pedro RTMP library's ImageObjectFilterRender (not served): a bitmap overlay; no
// renderer here, so it keeps the bitmap for its size.
package com.pedro.encoder.input.gl.render.filters.object;

import android.graphics.Bitmap;

public class ImageObjectFilterRender extends BaseObjectFilterRender {
    private Bitmap image;

    public void setImage(Bitmap image) {
        this.image = image;
    }

    @Override
    int spriteWidth() {
        return image == null ? 0 : image.getWidth();
    }

    @Override
    int spriteHeight() {
        return image == null ? 0 : image.getHeight();
    }
}
