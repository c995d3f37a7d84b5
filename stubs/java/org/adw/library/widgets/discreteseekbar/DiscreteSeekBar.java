package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the discreteseekbar library (no registry here serves it), with only the members the
 * app calls. It keeps min, max and progress (XML: dsb_min default 0, dsb_max default 100, dsb_value
 * default 0, clamped), tells its listener of each change and is drawn as a plain bar with a thumb.
 */
public class DiscreteSeekBar extends View {

    public abstract static class NumericTransformer {
        public abstract int transform(int value);
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private int min;
    private int max;
    private int value;
    private NumericTransformer numericTransformer; // kept; the stand-in shows no number bubble
    private OnProgressChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DiscreteSeekBar, defStyleAttr, 0);
        min = a.getInteger(R.styleable.DiscreteSeekBar_dsb_min, 0);
        max = a.getInteger(R.styleable.DiscreteSeekBar_dsb_max, 100);
        value = Math.max(min, Math.min(max, a.getInteger(R.styleable.DiscreteSeekBar_dsb_value, 0)));
        a.recycle();
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /** As in the library: a max below min pulls min down, and progress outside the range goes to min. */
    public void setMax(int max) {
        this.max = max;
        if (this.max < min) {
            setMin(this.max - 1);
        }
        if (value < min || value > this.max) {
            setProgress(min);
        }
        invalidate();
    }

    /** As in the library: a min above max pushes max up, and progress outside the range goes to min. */
    public void setMin(int min) {
        this.min = min;
        if (this.min > max) {
            setMax(this.min + 1);
        }
        if (value < this.min || value > max) {
            setProgress(this.min);
        }
        invalidate();
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        progress = Math.max(min, Math.min(max, progress));
        if (progress != value) {
            value = progress;
            if (listener != null) {
                listener.onProgressChanged(this, value, fromUser);
            }
            invalidate();
        }
    }

    public void setNumericTransformer(NumericTransformer transformer) {
        numericTransformer = transformer;
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point sets the progress at once
            case MotionEvent.ACTION_MOVE:
                float width = getWidth() - getPaddingLeft() - getPaddingRight();
                float fraction = width <= 0 ? 0 : (event.getX() - getPaddingLeft()) / width;
                setProgress(min + Math.round(fraction * (max - min)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(32 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumbX = max > min ? left + (right - left) * (value - min) / (max - min) : left;
        paint.setStrokeWidth(2 * density);
        paint.setColor(0xFFBDBDBD);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(0xFF3F51B5);
        canvas.drawLine(left, y, thumbX, y, paint);
        canvas.drawCircle(thumbX, y, 6 * density, paint);
    }
}
