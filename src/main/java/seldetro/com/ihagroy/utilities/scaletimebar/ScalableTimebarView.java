/*
 * Keeps the allowed range, the current time under the centre line and span, the time the full
 * width shows, all in milliseconds. Everything else derives from these: leftTime and rightTime are
 * current plus or minus span/2, and x maps a time to pixels. Touches go to a ScaleGestureDetector
 * for pinches and are handled directly for one-finger drags. Both change only currentTime or span,
 * invalidate, and report the visible window. initTimebarLengthAndPosition must set a valid range
 * before anything is drawn.
 */
package seldetro.com.ihagroy.utilities.scaletimebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Playback timebar: a time scale between a start and an end time, the recorded segments drawn on it
 * and a centre line marking the chosen time. Dragging moves the time under the centre line, pinching
 * or the zoom buttons change how much time the bar shows (from 10 minutes to a day).
 */
public class ScalableTimebarView extends View {

    public interface OnBarMoveListener {
        void onBarMove(long screenLeftTime, long screenRightTime, long currentTime);

        void OnBarMoveFinish(long screenLeftTime, long screenRightTime, long currentTime);
    }

    public interface OnBarScaledListener {
        void onBarScaled(long screenLeftTime, long screenRightTime, long currentTime);

        void onBarScaleFinish(long screenLeftTime, long screenRightTime, long currentTime);
    }

    private static final long MINUTE = 60 * 1000L;
    private static final long MIN_SPAN = 10 * MINUTE;
    private static final long MAX_SPAN = 24 * 60 * MINUTE;
    /** Tick spacing for the time shown: a tick every span/12 rounded to one of these. */
    private static final long[] TICKS = {MINUTE, 5 * MINUTE, 10 * MINUTE, 30 * MINUTE, 60 * MINUTE, 120 * MINUTE};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat labelFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final ScaleGestureDetector scaleDetector;
    private final float density;

    private long startTime, endTime, currentTime;
    /**
     * Starts at two hours, about 6.7 s per pixel on a view 1080 px wide.
     */
    private long span = 2 * 60 * MINUTE;
    /**
     * Never null, since the setter replaces null with an empty list. It is held by reference, so
     * later changes to the caller's list show on the next draw.
     */
    private List<RecordDataExistTimeSegment> segments = new ArrayList<>();
    private OnBarMoveListener onBarMoveListener;
    private OnBarScaledListener onBarScaledListener;
    /**
     * lastX is the x of the dragging finger at the previous event. moved tells whether the current
     * gesture changed currentTime, so a tap ends without OnBarMoveFinish.
     */
    private float lastX;
    private boolean moved;

    public ScalableTimebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Spreading the fingers gives a factor above 1 and shrinks the span, which zooms
                // in. A span of 2 h with factor 1.25 gives 96 minutes before clamping.
                setSpan((long) (span / detector.getScaleFactor()));
                if (onBarScaledListener != null) {
                    onBarScaledListener.onBarScaled(leftTime(), rightTime(), currentTime);
                }
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (onBarScaledListener != null) {
                    onBarScaledListener.onBarScaleFinish(leftTime(), rightTime(), currentTime);
                }
            }
        });
    }

    public void setOnBarMoveListener(OnBarMoveListener onBarMoveListener) {
        this.onBarMoveListener = onBarMoveListener;
    }

    public void setOnBarScaledListener(OnBarScaledListener onBarScaledListener) {
        this.onBarScaledListener = onBarScaledListener;
    }

    public void initTimebarLengthAndPosition(long startTime, long endTime, long currentTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        // currentTime is clamped into the range; span is left unchanged.
        this.currentTime = Math.max(startTime, Math.min(endTime, currentTime));
        invalidate();
    }

    public void setRecordDataExistTimeClipsList(List<RecordDataExistTimeSegment> segments) {
        this.segments = segments == null ? new ArrayList<>() : segments;
        invalidate();
    }

    /**
     * Zoom in halves the time shown, zoom out doubles it.
     */
    public void scaleByPressingButton(boolean zoomIn) {
        // 2 h becomes 1 h or 4 h. At the limits setSpan clamps, so zooming out from 16 h gives 24
        // h, not 32 h.
        setSpan(zoomIn ? span / 2 : span * 2);
        if (onBarScaledListener != null) {
            onBarScaledListener.onBarScaled(leftTime(), rightTime(), currentTime);
            // Both callbacks fire together, since one press is a whole scale step.
            onBarScaledListener.onBarScaleFinish(leftTime(), rightTime(), currentTime);
        }
    }

    private void setSpan(long newSpan) {
        span = Math.max(MIN_SPAN, Math.min(MAX_SPAN, newSpan));
        invalidate();
    }

    private long leftTime() {
        // Not clamped to the range, so near either end the listeners get a window reaching past
        // startTime or endTime.
        return currentTime - span / 2;
    }

    private long rightTime() {
        return currentTime + span / 2;
    }

    private float x(long time) {
        // The view's centre is currentTime. With width 1000 and span 1 h, a time 15 minutes later
        // lands at 500 + 250 = 750.
        return getWidth() / 2f + (time - currentTime) * (float) getWidth() / span;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Nothing is drawn before layout or before a valid range is set.
        if (w == 0 || endTime <= startTime) {
            return;
        }
        canvas.drawColor(Color.parseColor("#F2F2F2"));

        paint.setColor(Color.parseColor("#7FB2E5"));
        for (RecordDataExistTimeSegment s : segments) {
            // Segments are clipped to the view, and one wholly off screen gives r <= l and is
            // skipped. They fill from a third of the height down.
            float l = Math.max(0, x(s.getStartTimeInMillisecond()));
            float r = Math.min(w, x(s.getEndTimeInMillisecond()));
            if (r > l) {
                canvas.drawRect(l, h / 3f, r, h, paint);
            }
        }

        // Picks the smallest step at least span/12, falling back to two hours. A span of 2 h gives
        // 10 minutes, about 12 ticks across, and 24 h gives 120 minutes.
        long tick = TICKS[TICKS.length - 1];
        for (long t : TICKS) {
            if (t >= span / 12) {
                tick = t;
                break;
            }
        }
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(density);
        // The default time zone's offset, so ticks fall on whole local minutes and hours rather
        // than UTC ones.
        long offset = java.util.TimeZone.getDefault().getOffset(currentTime);
        // Rounds leftTime down to a tick boundary in local time, then steps across the visible
        // window; the first tick may lie just left of the view.
        for (long t = ((leftTime() + offset) / tick) * tick - offset; t <= rightTime(); t += tick) {
            // No ticks or labels are drawn outside the allowed range.
            if (t < startTime || t > endTime) {
                continue;
            }
            float tx = x(t);
            canvas.drawLine(tx, h / 3f, tx, h / 3f + 8 * density, paint);
            canvas.drawText(labelFormat.format(new Date(t)), tx + 2 * density, h / 3f - 4 * density, paint);
        }

        paint.setColor(Color.RED);
        paint.setStrokeWidth(2 * density);
        // Drawn last so the centre line stays on top of segments and ticks.
        canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so a second finger can start a pinch in the middle
        // of a drag.
        scaleDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress() || event.getPointerCount() > 1) {
            // With two fingers down, dragging pauses. lastX follows the finger that will stay,
            // index 1 when pointer 0 lifts, so the drag resumes without a jump. Clearing moved
            // keeps a pinch from ending in OnBarMoveFinish.
            int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(keep);
            moved = false;
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                lastX = event.getX();
                if (getWidth() > 0 && dx != 0) {
                    // Dragging right moves back in time. With width 1000 and span 1 h, a 100 px
                    // drag right subtracts 6 minutes, then the result is clamped to the range.
                    long time = currentTime - (long) (dx * span / getWidth());
                    currentTime = Math.max(startTime, Math.min(endTime, time));
                    moved = true;
                    invalidate();
                    if (onBarMoveListener != null) {
                        onBarMoveListener.onBarMove(leftTime(), rightTime(), currentTime);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that moved reports a finish. ACTION_CANCEL falls to default, and the
                // next DOWN resets moved.
                if (moved && onBarMoveListener != null) {
                    onBarMoveListener.OnBarMoveFinish(leftTime(), rightTime(), currentTime);
                }
                moved = false;
                break;
            default:
                break;
        }
        return true;
    }
}
