/*
 * Builds GradientDrawable backgrounds, either as a ShapeGenerator itself through its constructors
 * or as new GradientDrawable objects returned by the helper methods. Each helper repeats one
 * colour three times, so the gradient is a flat fill and its direction never shows. The helpers
 * that take a View only set that view's padding; the returned drawable is not attached to it, so
 * the caller has to apply it as the background.
 */
package pru.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class ShapeGenerator extends GradientDrawable {
    /**
     * Both fields are static and not final, so reassigning either changes the shape of every later
     * helper call; the round helpers read roundShape and the rect helpers read rectShape.
     */
    public static int roundShape = GradientDrawable.OVAL;
    public static int rectShape = GradientDrawable.RECTANGLE;

    public ShapeGenerator(int gradientStartColor, int gradientMidColor, int gradientEndColor, int bordercolor, int borderWidth, float cornerRadius) {
        super(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{gradientStartColor, gradientMidColor, gradientEndColor});
        // GradientDrawable.setStroke takes the width first, then the colour.
        this.setStroke(borderWidth, bordercolor);
        // This constructor always draws a rounded rectangle, and here the three colours form a
        // real gradient running from bottom to top.
        this.setShape(GradientDrawable.RECTANGLE);
        this.setCornerRadius(cornerRadius);
    }

    /**
     * Sets nothing beyond GradientDrawable's defaults: no colours, shape or stroke.
     */
    public ShapeGenerator() {


    }

    public ShapeGenerator(int color) {
        super(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color, color});
        this.setShape(GradientDrawable.OVAL);
    }

    /**
     * shapeType goes straight to setShape, so it should be a GradientDrawable shape constant such
     * as roundShape or rectShape.
     */
    public ShapeGenerator(int color, int shapeType) {
        super(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color, color});
        this.setShape(shapeType);
    }

    public GradientDrawable RoundShape(int color) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        shape.setShape(roundShape);
        return shape;
    }

    public GradientDrawable RoundShape(int color, int width, int height) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        shape.setShape(roundShape);
        // setSize only sets the intrinsic width and height the drawable reports; the view that
        // shows it can still stretch it.
        shape.setSize(width, height);
        return shape;
    }

    public GradientDrawable RoundShape(int color, View view, int padding) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        shape.setShape(roundShape);
        view.setPadding(padding, padding, padding, padding);
        return shape;
    }


    public GradientDrawable RoundShape(int color, View view, int padding, int strokeWidth, int colorborder) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        shape.setShape(roundShape);
        view.setPadding(padding, padding, padding, padding);
        shape.setStroke(strokeWidth, colorborder);
        return shape;
    }

    public GradientDrawable RectShape(int color, View view, int padding, int cornerRadius) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        shape.setShape(rectShape);
        view.setPadding(padding, padding, padding, padding);
        shape.setCornerRadius(cornerRadius);
        return shape;
    }

    /**
     * Same name as the static field, but a method; it is the only round helper that sets both a
     * size and a stroke.
     */
    public GradientDrawable roundShape(int color, int strokeWidth, int colorborder, int width, int height) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        shape.setShape(roundShape);
        shape.setSize(width, height);
        shape.setStroke(strokeWidth, colorborder);
        return shape;
    }

    /**
     * The parameters arrive as left, right, top, bottom, but setPadding takes left, top, right,
     * bottom, so the call reorders them; keep this order when adding callers.
     */
    public GradientDrawable RectShape(int color, View view, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, int cornerRadius) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        shape.setShape(rectShape);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        shape.setCornerRadius(cornerRadius);
        return shape;
    }


    public GradientDrawable RoundRectShape(int color, View view, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, int cornerRadius, int stroke, int bordercolor) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        shape.setShape(rectShape);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        shape.setCornerRadius(cornerRadius);
        shape.setStroke(stroke, bordercolor);
        return shape;
    }

    public GradientDrawable RectBorderShape(int color, View view, int padding, int cornerRadius, int stroke, int bordercolor) {
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        shape.setShape(rectShape);
        view.setPadding(padding, padding, padding, padding);
        shape.setCornerRadius(cornerRadius);
        shape.setStroke(stroke, bordercolor);

        return shape;
    }

}
