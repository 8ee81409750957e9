// Stand-in for the pedro RTMP library's TextObjectFilterRender (not served): a text overlay; no
// renderer here, so it keeps the text and measures it with a Paint for its size.
package com.pedro.encoder.input.gl.render.filters.object;

import android.graphics.Paint;

public class TextObjectFilterRender extends BaseObjectFilterRender {
    private String text = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setText(String text, float textSize, int color) {
        this.text = text == null ? "" : text;
        paint.setTextSize(textSize);
        paint.setColor(color);
    }

    @Override
    int spriteWidth() {
        return (int) Math.ceil(paint.measureText(text));
    }

    @Override
    int spriteHeight() {
        return text.isEmpty() ? 0 : (int) Math.ceil(paint.getTextSize());
    }
}
