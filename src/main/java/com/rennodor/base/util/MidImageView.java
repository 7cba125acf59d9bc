/*
 * An ImageView forced to be square, with its height set to its measured width, that draws its
 * image through a matrix. The image is scaled so it fills the square, shifted so its horizontal
 * centre meets the view's centre, and aligned to the top. updateMatrix recomputes the matrix when
 * layout changes the frame and each time a new image is set. Before the first layout it does
 * nothing, because the view has no size yet.
 */
package com.rennodor.base.util;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MidImageView extends ImageView {

    private Matrix matrix;
    /**
     * Stays false during the ImageView constructor, which can set an image from XML while matrix
     * is still null, so updateMatrix returns before using it.
     */
    private boolean frameReady = false;

    public MidImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MidImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX scale type makes setImageMatrix decide how the drawable is drawn.
        setScaleType(ScaleType.MATRIX);
        matrix = new Matrix();
    }

    private void updateMatrix(int width, int height) {
        if (!frameReady) return;

        Drawable d = getDrawable();
        if (d == null) return;

        Matrix m = matrix;
        int dwidth = d.getIntrinsicWidth();
        int dheight = d.getIntrinsicHeight();
        float scale;

        int vwidth = width;
        int vheight = height;


        // Example: a 200x100 image in a 300x300 view gets scale max(3, 1.5) = 3. The steps below
        // map its left edge to (0-100)*3+150 = -150 and its right edge to 450, centred on x = 150.
        scale = Math.max(vheight / (float) dheight, vwidth / (float) dwidth);
        // Scale to cover the view, centered horizontally and aligned to the top
        float tmpx = -dwidth / 2f;
        float tmpy = 0;


        m.setTranslate(tmpx, tmpy);
        m.postScale(scale, scale, 0, 0);

        float translateX = vwidth / 2f;
        float translateY = 0;

        m.postTranslate(translateX, translateY);
        setImageMatrix(m);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Height is set to the measured width whatever the height spec asks for.
        setMeasuredDimension(width, width);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // changed is true only when position or size differs, and r - l and b - t give the new
        // size.
        boolean changed = super.setFrame(l, t, r, b);
        if (changed) {
            frameReady = true;
            updateMatrix(r - l, b - t);
        }
        return changed;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Uses the current size. Before the first layout, frameReady makes this a no-op.
        updateMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateMatrix(getWidth(), getHeight());
    }
}
