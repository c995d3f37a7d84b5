package pru.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * A GradientDrawable subclass whose constructors and helper methods build filled ovals and
 * rectangles. Every helper ignores this instance and returns a new drawable.
 */
public class ShapeGenerator extends GradientDrawable {
    /**
     * These are static and not final, so changing them alters the shape used by every helper.
     */
    public static int roundShape = GradientDrawable.OVAL;
    public static int rectShape = GradientDrawable.RECTANGLE;

    public ShapeGenerator(int gredientstartColor, int gredientMidColor, int gredientEndColor, int bordercolor, int borderWidth, float cornerRadius) {
        // The three colour stops run from bottom to top. A border is added only when borderWidth
        // is greater than zero.
        super(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{gredientstartColor, gredientMidColor, gredientEndColor});
        // GradientDrawable.setStroke takes the width first, then the colour.
        this.setStroke(borderWidth, bordercolor);
        this.setShape(GradientDrawable.RECTANGLE);
        this.setCornerRadius(cornerRadius);
    }

    /**
     * Leaves the GradientDrawable defaults unchanged.
     */
    public ShapeGenerator() {


    }

    public ShapeGenerator(int color) {
        // Repeating one colour in all three stops gives a solid fill.
        super(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color, color});
        this.setShape(GradientDrawable.OVAL);
    }

    public ShapeGenerator(int color, int shapeType) {
        super(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{color, color, color});
        this.setShape(shapeType);
    }

    public GradientDrawable RoundShape(int color) {
        GradientDrawable circlesolid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        circlesolid.setShape(roundShape);
        return circlesolid;
    }

    public GradientDrawable RoundShape(int color, int width, int height) {
        GradientDrawable circlesolid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        circlesolid.setShape(roundShape);
        circlesolid.setSize(width, height);
        return circlesolid;
    }

    /**
     * The padding is applied to the view, not the drawable, so it takes effect even if the
     * drawable is never set on that view.
     */
    public GradientDrawable RoundShape(int color, View view, int padding) {
        GradientDrawable circlesolid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        circlesolid.setShape(roundShape);
        view.setPadding(padding, padding, padding, padding);
        return circlesolid;
    }


    public GradientDrawable RoundShape(int color, View view, int padding, int strockwidth, int colorborder) {
        GradientDrawable circlesolid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        circlesolid.setShape(roundShape);
        view.setPadding(padding, padding, padding, padding);
        // The arguments are passed in the width then colour order that setStroke expects.
        circlesolid.setStroke(strockwidth, colorborder);
        return circlesolid;
    }

    public GradientDrawable RectShape(int color, View view, int padding, int cornerRadius) {
        GradientDrawable circlesolid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        circlesolid.setShape(rectShape);
        view.setPadding(padding, padding, padding, padding);
        circlesolid.setCornerRadius(cornerRadius);
        return circlesolid;
    }

    /**
     * This differs from the RoundShape overloads only in the case of its first letter.
     */
    public GradientDrawable roundShape(int color, int strockwidth, int colorborder, int width, int height) {
        GradientDrawable circlesolid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        circlesolid.setShape(roundShape);
        circlesolid.setSize(width, height);
        circlesolid.setStroke(strockwidth, colorborder);
        return circlesolid;
    }

    /**
     * The parameters run left, right, top, bottom, but View.setPadding takes left, top, right,
     * bottom, and the call reorders them.
     */
    public GradientDrawable RectShape(int color, View view, int paddingLeft, int paddingRight, int paddingTop, int paddingBoottom, int cornerRadius) {
        GradientDrawable circlesolid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        circlesolid.setShape(rectShape);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBoottom);
        circlesolid.setCornerRadius(cornerRadius);
        return circlesolid;
    }


    public GradientDrawable RoundRectShape(int color, View view, int paddingLeft, int paddingRight, int paddingTop, int paddingBoottom, int cornerRadius, int stroke, int bordercolor) {
        GradientDrawable circlesolid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        circlesolid.setShape(rectShape);
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBoottom);
        circlesolid.setCornerRadius(cornerRadius);
        circlesolid.setStroke(stroke, bordercolor);
        return circlesolid;
    }

    public GradientDrawable RectBorderShape(int color, View view, int padding, int cornerRadius, int stroke, int bordercolor) {
        GradientDrawable circlesolid = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{color, color, color});
        circlesolid.setShape(rectShape);
        view.setPadding(padding, padding, padding, padding);
        circlesolid.setCornerRadius(cornerRadius);
        circlesolid.setStroke(stroke, bordercolor);

        return circlesolid;
    }

}
