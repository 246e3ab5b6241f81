/*
 * A RelativeLayout that does not pass its own pressed state on to its children.
 */
package com.caltevik.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NonPropagatingRelativeLayout extends RelativeLayout {
    public NonPropagatingRelativeLayout(Context context) {
        super(context);
    }

    public NonPropagatingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonPropagatingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP) public NonPropagatingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Left empty, so children are not set pressed when this layout is pressed; each child can
     * still become pressed through its own touches.
     */
    @Override protected void dispatchSetPressed(boolean pressed) {
    }
}
