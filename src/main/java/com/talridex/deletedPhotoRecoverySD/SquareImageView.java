/*
 * Fixes the layout at squareSize by squareSize pixels, whatever specs its parent passes.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareImageView extends RelativeLayout {
    /**
     * Computed once, when the class loads, from FirstActivity.screenWidth at that moment; for
     * example, a width of 1080 gives 1080/2 - 50 = 490.
     */
    public static int squareSize=FirstActivity.screenWidth/2-50;
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int spec= MeasureSpec.makeMeasureSpec(squareSize, MeasureSpec.EXACTLY);
        setMeasuredDimension(squareSize, squareSize);
        // Children are measured against an exact squareSize spec in both directions.
        super.onMeasure(spec, spec);
    }
}
