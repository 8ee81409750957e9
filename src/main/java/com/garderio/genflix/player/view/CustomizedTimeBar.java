package com.garderio.genflix.player.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ui.TimeBar;

import java.util.Formatter;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A horizontal time bar: an unplayed track, the buffered part over it, the played part over that
 * and a round scrubber at the played end. Dragging on it scrubs and reports start, moves and stop
 * to the listeners; while scrubbing the bar shows the scrub position instead of the position set
 * by the player. Subclasses change the look through {@link #customizePaints} (called once from
 * the constructor) and {@link #drawBar} (called for each segment). It has no ad markers and no
 * key scrubbing: setAdGroupTimesMs and the key increments are accepted and not used.
 * timebarAttrs is taken for subclasses that pass the layout attributes on; nothing is read from
 * it here.
 */
public class CustomizedTimeBar extends View implements TimeBar {

    private static final int BAR_HEIGHT_DP = 4;
    private static final int TOUCH_TARGET_HEIGHT_DP = 26;
    private static final int SCRUBBER_RADIUS_DP = 6;

    protected final int barHeight;
    protected final StringBuilder formatBuilder = new StringBuilder();
    protected final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
    protected long duration = C.TIME_UNSET;
    protected long position;

    private final int touchTargetHeight;
    private final int scrubberRadius;
    private final Paint playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint unplayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint scrubberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final CopyOnWriteArraySet<OnScrubListener> listeners = new CopyOnWriteArraySet<>();

    private long bufferedPosition;
    private boolean scrubbing;
    private long scrubPosition;

    public CustomizedTimeBar(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet timebarAttrs) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        barHeight = Math.round(BAR_HEIGHT_DP * density);
        touchTargetHeight = Math.round(TOUCH_TARGET_HEIGHT_DP * density);
        scrubberRadius = Math.round(SCRUBBER_RADIUS_DP * density);
        playedPaint.setColor(0xFFFFFFFF);
        scrubberPaint.setColor(0xFFFFFFFF);
        bufferedPaint.setColor(0xCCFFFFFF);
        unplayedPaint.setColor(0x33FFFFFF);
        customizePaints(playedPaint, unplayedPaint, bufferedPaint);
    }

    /**
     * Called once from the constructor, after barHeight is set, with the three segment paints.
     */
    protected void customizePaints(Paint played, Paint unplayed, Paint buffered) {
    }

    /**
     * Draws one segment of the bar between the given bounds.
     */
    protected void drawBar(Canvas canvas, float left, float top, float right, float bottom, Paint paint) {
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void addListener(OnScrubListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(OnScrubListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setKeyTimeIncrement(long time) {
    }

    @Override
    public void setKeyCountIncrement(int count) {
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        this.bufferedPosition = bufferedPosition;
        invalidate();
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    /**
     * The time one pixel of the bar stands for, so each update can move the bar visibly.
     */
    @Override
    public long getPreferredUpdateDelay() {
        float width = barRight() - barLeft();
        return duration > 0 && width > 0 ? (long) (duration / width) : Long.MAX_VALUE;
    }

    @Override
    public void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(touchTargetHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = barLeft();
        float right = barRight();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - barHeight) / 2f;
        float bottom = top + barHeight;
        drawBar(canvas, left, top, right, bottom, unplayedPaint);
        if (duration <= 0) {
            return;
        }
        float bufferedX = xFor(bufferedPosition);
        float playedX = xFor(scrubbing ? scrubPosition : position);
        if (bufferedX > playedX) {
            drawBar(canvas, playedX, top, bufferedX, bottom, bufferedPaint);
        }
        if (playedX > left) {
            drawBar(canvas, left, top, playedX, bottom, playedPaint);
        }
        if (isEnabled()) {
            canvas.drawCircle(playedX, (top + bottom) / 2f, scrubberRadius, scrubberPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || duration <= 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                scrubbing = true;
                scrubPosition = positionAt(event.getX());
                for (OnScrubListener listener : listeners) {
                    listener.onScrubStart(this, scrubPosition);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (scrubbing) {
                    scrubPosition = positionAt(event.getX());
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubMove(this, scrubPosition);
                    }
                    invalidate();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrubbing) {
                    scrubbing = false;
                    boolean canceled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                    for (OnScrubListener listener : listeners) {
                        listener.onScrubStop(this, scrubPosition, canceled);
                    }
                    invalidate();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private float barLeft() {
        return getPaddingLeft() + scrubberRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - scrubberRadius;
    }

    private float xFor(long time) {
        float fraction = Math.max(0f, Math.min(1f, (float) time / duration));
        return barLeft() + fraction * (barRight() - barLeft());
    }

    private long positionAt(float x) {
        float width = barRight() - barLeft();
        float fraction = width > 0 ? Math.max(0f, Math.min(1f, (x - barLeft()) / width)) : 0f;
        return (long) (fraction * duration);
    }
}
