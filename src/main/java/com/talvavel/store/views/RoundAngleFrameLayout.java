/*
 * Clips a FrameLayout's drawing to a rounded rectangle whose corner radius comes from the corners
 * layout attribute. Every constructor calls init once to read the radius. onDraw then uses that
 * radius on each pass, with the rectangle sized to the view's measured width and height.
 */
package com.talvavel.store.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvavel.store.R;

public class RoundAngleFrameLayout extends FrameLayout {

    /**
     * Corner radius in pixels, used as both the x and the y radius of every corner; 0 gives square
     * corners.
     */
    private float corners = 0;


    public RoundAngleFrameLayout(Context context) {
        super(context);
        // A view built in code has no attribute set, so init takes its density branch.
        init(context, null);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RoundAngleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // getDimensionPixelSize turns a dp value from XML into whole pixels; for example, 8dp
            // at density 2.0 gives 16.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleFrameLayout);
            // If the corners attribute is absent the radius stays 0, giving square corners.
            corners = typedArray.getDimensionPixelSize(R.styleable.RoundAngleFrameLayout_corners, (int) corners);
            typedArray.recycle();
        } else {
            // Without attributes the radius still holds its initial 0, and 0 times any density is
            // 0, so a view created in code draws square corners.
            float density = context.getResources().getDisplayMetrics().density;
            corners = (int) (corners * density);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {

        final Path path = new Path();//path是否闭合都无所谓,内部构造的矩形会自动闭合
        // The path is rebuilt from the measured size on every draw. A 200x100 view with radius 16
        // is clipped to that box with four 16-pixel quarter-circle corners.
        RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        path.addRoundRect(rect, corners, corners, Path.Direction.CW);
        // The clip is set before super.onDraw, so the drawing that follows is limited to the
        // rounded shape.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
