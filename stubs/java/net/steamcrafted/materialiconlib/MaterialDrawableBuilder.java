package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the materialiconlib library (no registry here serves it), with only the members the
 * app calls. No icon font is bundled: every icon is drawn as a plain filled circle in the colour
 * and at the size given.
 */
public class MaterialDrawableBuilder {

    /** Only the icons the app names. */
    public enum IconValue {
        ACCOUNT_CIRCLE,
        ALERT,
        ARROW_DOWN,
        ARROW_UP,
        CALENDAR,
        CHEVRON_DOWN,
        CHEVRON_UP,
        FILE_DOCUMENT,
        MAGNIFY,
        MINUS_CIRCLE_OUTLINE,
        PLUS_CIRCLE_OUTLINE,
        SHARE_VARIANT
    }

    static final int ACTIONBAR_SIZE_DP = 24;

    private final Context context;
    private IconValue icon;
    private int color = Color.BLACK;
    private int sizePx;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
        sizePx = dpToPx(context, ACTIONBAR_SIZE_DP);
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public MaterialDrawableBuilder setSizeDp(int dp) {
        sizePx = dpToPx(context, dp);
        return this;
    }

    public MaterialDrawableBuilder setToActionbarSize() {
        return setSizeDp(ACTIONBAR_SIZE_DP);
    }

    public MaterialDrawable build() {
        return new MaterialDrawable(icon, color, sizePx);
    }

    static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** A filled circle of the given colour; its intrinsic width and height are the given size. */
    public static class MaterialDrawable extends Drawable {

        private final IconValue icon; // kept; the stand-in draws the same shape for every icon
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MaterialDrawable(IconValue icon, int color, int size) {
            this.icon = icon;
            this.size = size;
            paint.setColor(color);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
