/*
 * Custom view that draws a thin outlined circle and, inside it, either a plus sign or a "+N" count
 * with a seats label below, chosen by a flag its owner sets. All three constructors load the same
 * string, colour, text size and screen density. onDraw restyles the shared circle paint on each
 * pass. Every coordinate comes from the view's height alone, so the width plays no part in the
 * drawing.
 */
package org.brirelia.presentation.ui.people;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import org.brirelia.R;

public class UserViewer extends View {

	private int countPlace = 0;

	private boolean isVisible = false;
	private Paint circlePaint;
	private Path pathHor;
	private Path pathVert;

	private int defaultColor = 0;

	private float sizeText;
	private Paint textPaint;
	private float density;
	private float sizeLine;
	private String seats;
	
	public UserViewer(Context context) {
		super(context);
		configCirclePaint();
		seats = getResources().getString(R.string.seats);
		defaultColor = getResources().getColor(R.color.default_grean_color);
		sizeText = getResources().getDimension(R.dimen.user_viewer_textsize);
		density = getResources().getDisplayMetrics().density;
	}

	public UserViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		configCirclePaint();
		seats = getResources().getString(R.string.seats);
		defaultColor = getResources().getColor(R.color.default_grean_color);
		sizeText = getResources().getDimension(R.dimen.user_viewer_textsize);
		density = getResources().getDisplayMetrics().density;
	}

	public UserViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configCirclePaint();
		seats = getResources().getString(R.string.seats);
		defaultColor = getResources().getColor(R.color.default_grean_color);
		sizeText = getResources().getDimension(R.dimen.user_viewer_textsize);
		density = getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One density-independent pixel in screen pixels; for example, 2 on a density-2 screen.
		sizeLine = density * 1;
		circlePaint.setColor(defaultColor);
		circlePaint.setStrokeWidth(sizeLine);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setAntiAlias(true);
		// The radius is reduced by the stroke width so the outline stays inside the view; for
		// example, height 90 at density 2 gives centre 45 and radius 43.
		canvas.drawCircle(getHeight() / 2, getHeight() / 2, getHeight() / 2 - sizeLine,
				circlePaint);

		if (isVisible) {
			drawPlaceCount(canvas);
		} else {
			drawPlus(canvas);
		}
	}

	private void configCirclePaint() {
		pathHor = new Path();
		pathVert = new Path();
		circlePaint = new Paint();
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	private void drawPlaceCount(Canvas canvas){
		textPaint.setTextSize(sizeText);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(defaultColor);
		// The count's baseline sits at mid-height and the label's at three quarters. With height
		// 90 these are 45 and 66, because 90/4 truncates to 22 before the multiply.
		canvas.drawText("+" + String.valueOf(countPlace), getHeight() / 2,
				getHeight() / 2, textPaint);
		canvas.drawText(seats, getHeight() / 2,
				getHeight() / 4*3, textPaint);
	}
	
	private void drawPlus(Canvas canvas){
		pathHor.reset();
		// Both strokes span the middle third, for example 30 to 60 for height 90, and reuse
		// circlePaint so they match the outline's colour and width.
		pathHor.moveTo(getHeight() / 3, getHeight() / 2);
		pathHor.lineTo(getHeight() / 3 * 2, getHeight() / 2);

		pathVert.reset();
		pathVert.moveTo(getHeight() / 2, getHeight() / 3);
		pathVert.lineTo(getHeight() / 2, getHeight() / 3 * 2);

		canvas.drawPath(pathHor, circlePaint);
		canvas.drawPath(pathVert, circlePaint);
	}

	/**
	 * True switches onDraw from the plus sign to the count and label; the change shows on the
	 * view's next draw.
	 */
	public void setPassangerVisibitity(boolean visibility) {
		this.isVisible = visibility;
	}

	/**
	 * Number drawn after the plus sign when the count is shown.
	 */
	public void setCountPlace(int count) {
		this.countPlace = count;
	}

}
