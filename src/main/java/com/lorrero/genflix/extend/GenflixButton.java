/*
 * Button that loads the Ubuntu-R font from the app's assets in every constructor, so it applies
 * whether the button comes from a layout or from code.
 */
package com.lorrero.genflix.extend;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class GenflixButton extends AppCompatButton {

    public GenflixButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GenflixButton(Context context) {
        super(context);
        init();
    }

    public GenflixButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * setTypeface is not overridden here, so a typeface set later replaces this one.
     */
    private void init() {

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Ubuntu-R.ttf");
        setTypeface(tf);
    }
}
