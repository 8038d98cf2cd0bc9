/*
 * An ImageView that takes the full width it is offered and sets its height from the drawable's
 * aspect ratio, rounding up. For example, width 300 with a 200x100 drawable gives height 150.
 * Without a drawable it measures like a plain ImageView.
 */
package cn.elmeto.counter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ScalingImageView extends ImageView {
   
	public ScalingImageView(Context context) {
		super(context);
    }
	
    public ScalingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
         
        Drawable d = getDrawable();
        if (d != null) {
            int height = (int) Math.ceil((float) width * d.getIntrinsicHeight() / d.getIntrinsicWidth());
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
