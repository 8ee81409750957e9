/*
 * Clickable text span that draws its text in the Ubuntu-R font and the colour #F49712, with an
 * optional underline. onClick is empty, so tapping the span does nothing.
 */
package com.lorrero.genflix.extend;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class GenflixSpannableTextView extends ClickableSpan {

    private boolean isUnderline = true;
    private Context context;

    public GenflixSpannableTextView(boolean isUnderline, Context context) {
        this.isUnderline = isUnderline;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(Typeface.createFromAsset(context.getAssets(),
                "fonts/Ubuntu-R.ttf"));
        // The constructor always sets this flag, so the field's default of true never takes
        // effect.
        ds.setUnderlineText(isUnderline);
        ds.setColor(Color.parseColor("#F49712"));
    }

    @Override
    public void onClick(View widget) {

    }
}
