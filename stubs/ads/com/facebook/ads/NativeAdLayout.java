// Stand-in for the Facebook Audience Network SDK (served only as a shell that loads its code from
// a .dex at run time). It never reaches a network; compiled with the app (see README.md).
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class NativeAdLayout extends LinearLayout {
    public NativeAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
