package example.tools.duplicate.photovideofinder.recover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square folder cell. Its measured width is kept in cellWidth, which GridViewFolderAdapter uses
 * to size the previews.
 */
public class SquareImageView extends ImageView {

    public static int cellWidth;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        cellWidth = getMeasuredWidth();
    }
}
