/*
 * Makes the layout square: it measures with the width spec in both directions, then sets its
 * height to the measured width.
 */
package com.talridex.deletedPhotoRecoverySD;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ImagesHeightAdjuster extends LinearLayout {

    public ImagesHeightAdjuster(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the width spec for height too, so they fit the square.
        super.onMeasure(widthMeasureSpec,widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

}
