package example.tools.duplicate.photovideofinder.recover;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ImagesHeightAdjuster extends LinearLayout{

    public static int CellWidth;

	public ImagesHeightAdjuster(Context context, AttributeSet attrs) 
	{
	    super(context, attrs);
    }
	
	public ImagesHeightAdjuster(Context context, AttributeSet attrs,int defStyleAttr) 
	{
	    super(context, attrs,defStyleAttr);
    }
	
	public ImagesHeightAdjuster(Context context) 
	{
	    super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes each cell square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
        // ImagesviewItemAdapter uses this to scale previews, e.g. a 500-wide cell gives 490. Until a
        // cell has been measured, it holds the value ImageView_Activity sets from the column width.
        CellWidth = getMeasuredWidth()-10;
    }
}
