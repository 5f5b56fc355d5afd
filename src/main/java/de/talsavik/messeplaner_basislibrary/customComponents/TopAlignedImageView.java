/*
 * Scales the drawable so it covers the whole view, with its top edge on the view's top and its
 * centre on the view's horizontal centre. Whatever overflows at the bottom or the sides is cut
 * off. The matrix is rebuilt when the frame size changes and after each new image is set, using
 * the view's current width and height.
 */
package de.talsavik.messeplaner_basislibrary.customComponents;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * eigene ImageView Implementierung, um das Bild oben ausgerichtet und horizontal zentriert darzustellen
 * Das Bild wird so skaliert, dass es die View komplett ausfüllt
 */
public class TopAlignedImageView extends AppCompatImageView {

    /**
     * Stays false until the first size change, so image setters called before layout return
     * without building a matrix.
     */
    private boolean mHasFrame = false;

    private final Matrix mMatrix = new Matrix();

    public TopAlignedImageView(Context context) {
        this(context, null, 0);
    }

    public TopAlignedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopAlignedImageView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        final boolean changed = super.setFrame(l, t, r, b);

        if (changed) {
            mHasFrame = true;
            setupScaleMatrix(r - l, b - t);
        }

        return changed;
    }

    private void setupScaleMatrix(int viewWidth, int viewHeight) {
        if (!mHasFrame) {
            // We can't do anything without the view's frame yet
            return;
        }

        final Drawable drawable = getDrawable();
        if (drawable == null) {
            // We can't do anything without a drawable
            return;
        }

        final Matrix matrix = mMatrix;
        final int drawableWidth = drawable.getIntrinsicWidth();
        final int drawableHeight = drawable.getIntrinsicHeight();

        final float widthRatio = viewWidth / (float) (drawableWidth);
        final float heightRatio = viewHeight / (float) (drawableHeight);
        // The larger ratio makes the image cover the view: for a 1080x600 view and a 500x500
        // drawable the ratios are 2.16 and 1.2, so the scale is 2.16.
        final float scale = Math.max(heightRatio, widthRatio);

        // Shift left by half the drawable width, scale about the origin, then shift right by half
        // the view width. In the example the left edge goes from -250 to -540 to 0, and the 1080
        // px tall result loses its bottom 480 px.
        matrix.setTranslate(-drawableWidth / 2f, 0);
        matrix.postScale(scale, scale, 0, 0);
        matrix.postTranslate(viewWidth / 2f, 0);
        setImageMatrix(matrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        setupScaleMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setupScaleMatrix(getWidth(), getHeight());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setupScaleMatrix(getWidth(), getHeight());
    }
}
