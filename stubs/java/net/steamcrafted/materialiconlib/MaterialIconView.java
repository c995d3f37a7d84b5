package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for materialiconlib's MaterialIconView (no registry here serves the library). From the
 * XML attributes materialIcon, materialIconColor (default black) and materialIconSize (default
 * 24dp) it shows the stand-in MaterialDrawable; everything else is plain ImageView.
 */
public class MaterialIconView extends ImageView {

    public MaterialIconView(Context context) {
        this(context, null);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaterialIconView, defStyleAttr, 0);
        int icon = a.getInt(R.styleable.MaterialIconView_materialIcon, -1);
        if (icon >= 0) {
            int color = a.getColor(R.styleable.MaterialIconView_materialIconColor, Color.BLACK);
            int size = a.getDimensionPixelSize(R.styleable.MaterialIconView_materialIconSize,
                    MaterialDrawableBuilder.dpToPx(context, MaterialDrawableBuilder.ACTIONBAR_SIZE_DP));
            setImageDrawable(new MaterialDrawableBuilder.MaterialDrawable(
                    MaterialDrawableBuilder.IconValue.values()[icon], color, size));
        }
        a.recycle();
    }
}
