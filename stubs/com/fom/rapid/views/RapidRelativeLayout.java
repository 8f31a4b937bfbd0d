// Stand-in for com.fom.rapid.views.RapidRelativeLayout (the "rapid" views library, not served):
// the app uses it only as a plain RelativeLayout root of its layouts.
package com.fom.rapid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RapidRelativeLayout extends RelativeLayout {

    public RapidRelativeLayout(Context context) {
        super(context);
    }

    public RapidRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RapidRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
