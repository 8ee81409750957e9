/*
 * An image view that makes its measured size follow a width-to-height ratio. The ratio comes from
 * XML attributes, from the setter, or from the drawable's intrinsic size when none is set.
 * onMeasure rewrites one side's measure spec from the other side when that other side is EXACTLY,
 * then lets the superclass measure. If the view has already been laid out and the new measurement
 * differs from that size, it works out the dependent side again from the laid-out size. The
 * setters call requestLayout so changes apply in the next measure pass.
 */
package com.garderio.shared.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.garderio.shared.R;

public class AspectRatioImageView extends AppCompatImageView {

    public static final int LAYOUT_BASED_ON_WIDTH = -1;
    /**
     * A ratio of zero means none is set. onMeasure then takes the drawable's ratio and stores it
     * in aspectRatio, where it stays until setAspectRatio replaces it.
     */
    public static final float RATIO_UNDEFINED = 0;

    private float aspectRatio = RATIO_UNDEFINED;
    private int layoutBasedOn = LAYOUT_BASED_ON_WIDTH;

    public AspectRatioImageView(Context context) {
        super(context);

    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttrs(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initFromAttrs(context, attrs);
    }

    protected void initFromAttrs(Context context, AttributeSet attrs) {
        // Attributes missing from the XML fall back to RATIO_UNDEFINED and LAYOUT_BASED_ON_WIDTH.
        // recycle() must run once the values are read.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);

        aspectRatio = styledAttrs.getFloat(R.styleable.AspectRatioImageView_aspectRatio, RATIO_UNDEFINED);
        layoutBasedOn = styledAttrs.getInt(R.styleable.AspectRatioImageView_basedOn, LAYOUT_BASED_ON_WIDTH);

        styledAttrs.recycle();
    }

    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rWidthSpec = MeasureSpec.getSize(widthMeasureSpec);
        int rWidthMode = MeasureSpec.getMode(widthMeasureSpec);

        int rHeightSpec = MeasureSpec.getSize(heightMeasureSpec);
        int rHeightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (aspectRatio == RATIO_UNDEFINED && getDrawable() != null) {
            aspectRatio = (float) getDrawable().getIntrinsicWidth() / (float) getDrawable().getIntrinsicHeight();
        }

        if (aspectRatio > RATIO_UNDEFINED) {
            if (layoutBasedOn == LAYOUT_BASED_ON_WIDTH) {
                if (rWidthMode == MeasureSpec.EXACTLY) {
                    // Example: an exact width of 900 px with a ratio of 1.5 gives a height of
                    // (int)(900 / 1.5) = 600, measured EXACTLY. A width that is not exact leaves
                    // both specs unchanged.
                    rHeightSpec = (int) (rWidthSpec / aspectRatio);
                    rHeightMode = MeasureSpec.EXACTLY;
                }
            } else {
                if (rHeightMode == MeasureSpec.EXACTLY) {
                    // In the mirror case, an exact height of 400 with a ratio of 1.5 gives a width
                    // of (int)(400 * 1.5) = 600.
                    rWidthSpec = (int) (rHeightSpec * aspectRatio);
                    rWidthMode = MeasureSpec.EXACTLY;
                }
            }
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(rWidthSpec, rWidthMode), MeasureSpec.makeMeasureSpec(rHeightSpec, rHeightMode));

        if (aspectRatio > RATIO_UNDEFINED) {
            if (layoutBasedOn == LAYOUT_BASED_ON_WIDTH) {
                // After the first layout, getWidth() holds the laid-out width. If the new
                // measurement disagrees with it, the height is worked out from that laid-out width
                // instead of from the spec.
                if (getWidth() > 0 && getMeasuredWidth() != getWidth()) {
                    int correctHeight = (int) (getWidth() / aspectRatio);
                    setMeasuredDimension(getWidth(), correctHeight);
                }
            } else {
                if (getHeight() > 0 && getMeasuredHeight() != getHeight()) {
                    int correctWidth = (int) (getHeight() * aspectRatio);
                    setMeasuredDimension(correctWidth, getHeight());
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * {@link #LAYOUT_BASED_ON_WIDTH} sizes the height from the width; any other value sizes the width from the height.
     */
    public void setLayoutBasedOn(int layoutBasedOn) {
        this.layoutBasedOn = layoutBasedOn;
        requestLayout();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
