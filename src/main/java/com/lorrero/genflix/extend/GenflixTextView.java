/*
 * Text view that applies the Ubuntu-R font from the app's assets in each of its three
 * constructors.
 */
package com.lorrero.genflix.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class GenflixTextView extends AppCompatTextView {

    public GenflixTextView(Context context) {
        super(context);

        // Each constructor loads the font file again through createFromAsset. Unlike the check box
        // and the edit text, this class does not override setTypeface, so code can replace the
        // font later.
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-R.ttf");
        this.setTypeface(tf);
    }

    public GenflixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-R.ttf");
        this.setTypeface(tf);
    }

    public GenflixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu-R.ttf");
        this.setTypeface(tf);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
