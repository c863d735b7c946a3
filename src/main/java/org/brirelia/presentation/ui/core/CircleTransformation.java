/*
 * Picasso transformation that crops the centre square of an image, scales it to size by size and
 * paints it as an anti-aliased circle onto a transparent bitmap. key includes the size, so results
 * of different sizes are cached apart.
 */
package org.brirelia.presentation.ui.core;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation that cuts the middle of a picture into a circle of the given diameter.
 */
public class CircleTransformation implements Transformation {

    private final int size;

    /**
     * @param size diameter of the result in px
     */
    public CircleTransformation(int size) {
        this.size = size;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Centre crop, for example 300 by 200: side is 200, the x offset (300 - 200) / 2 = 50 and
        // the y offset 0.
        int side = Math.min(source.getWidth(), source.getHeight());
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(squared, size, size, true);

        // ARGB_8888 keeps an alpha channel, so the corners outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        canvas.drawCircle(radius, radius, radius, paint);

        // The create calls may hand back the very bitmap they got when nothing changes, so only
        // distinct intermediates are recycled; Picasso expects the source recycled when a new
        // bitmap is returned.
        if (scaled != squared) scaled.recycle();
        if (squared != source) squared.recycle();
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        return "circle(size=" + size + ")";
    }
}
