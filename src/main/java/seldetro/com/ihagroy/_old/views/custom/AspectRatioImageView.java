/*
 * Image view whose measured height follows its drawable's aspect ratio at the width it is given.
 */
package seldetro.com.ihagroy._old.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is taken whatever the spec mode is, and heightMeasureSpec is never consulted on
        // the scaled path.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a drawable of positive intrinsic size, the default measurement is used.
        if (getDrawable() == null || getDrawable().getIntrinsicWidth() <= 0
                || getDrawable().getIntrinsicHeight() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Multiplying before dividing keeps integer precision: width 1080 with a 400x300 drawable
        // gives 1080*300/400 = 810.
        int height = width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
        setMeasuredDimension(width, height);
    }
}
