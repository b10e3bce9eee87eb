/*
 * A VideoView forced to be square: after normal measuring, its height is replaced by its measured
 * width, so a 720 px wide view becomes 720x720.
 */
package ir.jalnomex.videoeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class SquareVideoView extends VideoView {
    public SquareVideoView(Context context) {
        super(context);
    }

    public SquareVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareVideoView(Context context, AttributeSet attrs,
                             int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    // مشخص کردن ارتفاع و عرض بر اساس عرض اندازه‌گیری‌شده ویو
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent must measure first so getMeasuredWidth below holds the width VideoView chose.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
