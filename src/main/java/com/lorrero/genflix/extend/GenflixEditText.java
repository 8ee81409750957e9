/*
 * Edit text that always shows the Ubuntu-R font from the app's assets. The typeface argument of
 * either setTypeface override is discarded and the asset font is loaded in its place, while a
 * given style is kept, so no typeface from XML or code can replace it.
 */
package com.lorrero.genflix.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class GenflixEditText extends AppCompatEditText {

    public GenflixEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public GenflixEditText(Context context) {
        super(context);
        init(context);
    }

    public GenflixEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only hands drawing to the base class.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * setTypeface here is the override below, which ignores this argument and loads the same asset
     * again.
     */
    public void init(Context context) {
        setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/Ubuntu-R.ttf"));
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Ubuntu-R.ttf"), style);
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(Typeface.createFromAsset(getContext().getAssets(),
                "fonts/Ubuntu-R.ttf"));
    }
}
