/*
 * Span that draws and measures its text with a given Typeface. It imitates, with fake bold and
 * skew, any bold or italic style the surrounding text had that the new face lacks.
 */
package org.brirelia.presentation.ui.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * Span that draws its text with the given typeface (the app passes Roboto Light).
 */
public class RobotoLightTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public RobotoLightTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        apply(ds);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        Typeface old = paint.getTypeface();
        int oldStyle = old != null ? old.getStyle() : 0;
        // Style bits that the old face had and the new one lacks. For example, old BOLD with a
        // normal new face gives fake = BOLD, so bold is simulated.
        int fake = oldStyle & ~typeface.getStyle();
        if ((fake & Typeface.BOLD) != 0) paint.setFakeBoldText(true);
        // A skew of -0.25 slants the glyphs to stand in for a missing italic.
        if ((fake & Typeface.ITALIC) != 0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(typeface);
    }
}
