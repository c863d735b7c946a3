// Stand-in for the QR code generator of the quick_response_code library (com.jwetherell.quick_response_code):
// an AsyncTask that encodes the text as a QR code with zxing (QRCodeWriter) into a square Bitmap of the given
// size and sets it on the ImageView; the optional view is made visible when the code is shown.
package com.jwetherell.quick_response_code.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeGenerator extends AsyncTask<Void, Void, Bitmap> {
    private final String text;
    private final ImageView imageView;
    private final int dimension;
    private final View shownView;

    public QRCodeGenerator(String text, ImageView imageView, int dimension) {
        this(text, imageView, dimension, null);
    }

    public QRCodeGenerator(String text, ImageView imageView, int dimension, View shownView) {
        this.text = text;
        this.imageView = imageView;
        this.dimension = dimension;
        this.shownView = shownView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, dimension, dimension, hints);
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException | IllegalArgumentException e) {
            Log.e("QRCodeGenerator", "Cannot encode '" + text + "'", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
        if (shownView != null) {
            shownView.setVisibility(View.VISIBLE);
        }
    }
}
