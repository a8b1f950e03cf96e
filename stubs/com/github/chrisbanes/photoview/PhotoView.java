// Stand-in for com.github.chrisbanes.photoview.PhotoView, which no registry serves: it shows
// the bitmap it is given, without zoom.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
