/*
 * Dims everything outside a selection rectangle kept in view coordinates, which starts centred and
 * is redrawn as the user drags. The scrap button renders the parent with the overlay hidden, crops
 * the selection and passes the crop to the listener; cancel removes the overlay from its parent.
 */
package net.daum.android.webtoon19.gui.viewer.scrap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.daum.android.webtoon19.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overlay over the viewer for scrapping a cut: the user drags a rectangle, and the scrap button
 * hands that part of the screen under the overlay, as a Bitmap, to the ScrapViewListener.
 */
@EViewGroup(R.layout.viewerpart_image_scrap_view)
public class ImageScrapView extends RelativeLayout {

	private static final Logger logger = LoggerFactory.getLogger(ImageScrapView.class);

	/**
	 * Drags shorter than this on either side keep the previous selection.
	 */
	private static final int MIN_SELECTION_SIZE = 20;

	public interface ScrapViewListener {
		void scrap(Bitmap scrapImage);
	}

	/**
	 * dimPaint shades the four bands around the selection; borderPaint outlines it.
	 */
	private final Paint dimPaint = new Paint();
	private final Paint borderPaint = new Paint();
	private final Rect selection = new Rect();
	private float downX, downY;
	private ScrapViewListener scrapViewListener;

	public ImageScrapView(Context context, boolean nightMode) {
		super(context);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// A RelativeLayout skips onDraw by default; without this the dim and border would not
		// appear.
		setWillNotDraw(false);
		// Night mode uses a darker shade and a light grey border; the stroke is 3 dp.
		dimPaint.setColor(nightMode ? 0xCC000000 : 0x88000000);
		borderPaint.setColor(nightMode ? Color.LTGRAY : Color.WHITE);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
	}

	public void setScrapViewListener(ScrapViewListener scrapViewListener) {
		this.scrapViewListener = scrapViewListener;
	}

	/**
	 * Starts with the middle of the screen selected.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// For 1000 x 2000 this selects (100, 600) to (900, 1400).
		selection.set(w / 10, h * 3 / 10, w * 9 / 10, h * 7 / 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		// Full-width bands above and below, then left and right strips between them, so no area is
		// dimmed twice.
		canvas.drawRect(0, 0, w, selection.top, dimPaint);
		canvas.drawRect(0, selection.bottom, w, h, dimPaint);
		canvas.drawRect(0, selection.top, selection.left, selection.bottom, dimPaint);
		canvas.drawRect(selection.right, selection.top, w, selection.bottom, dimPaint);
		canvas.drawRect(selection, borderPaint);
	}

	/**
	 * Takes every touch, so the viewer below does not scroll while a rectangle is dragged.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// Down and current points are ordered with min and max and clamped to the view, so
				// dragging up or left works: down (300, 400) to (100, 900) gives left 100, top
				// 400, right 300, bottom 900.
				int left = (int) Math.max(0, Math.min(downX, event.getX()));
				int top = (int) Math.max(0, Math.min(downY, event.getY()));
				int right = (int) Math.min(getWidth(), Math.max(downX, event.getX()));
				int bottom = (int) Math.min(getHeight(), Math.max(downY, event.getY()));
				if (right - left >= MIN_SELECTION_SIZE && bottom - top >= MIN_SELECTION_SIZE) {
					selection.set(left, top, right, bottom);
					invalidate();
				}
				break;
			default:
				break;
		}
		return true;
	}

	@Click
	protected void imageScrapButtonClicked() {
		// Nothing reaches the listener when capture fails.
		Bitmap scrapImage = capture();
		if (scrapImage != null && scrapViewListener != null) {
			scrapViewListener.scrap(scrapImage);
		}
	}

	@Click
	protected void imageScrapCancelButtonClicked() {
		// Removing the overlay from its parent is the only thing cancel does.
		ViewGroup parent = (ViewGroup) getParent();
		if (parent != null) {
			parent.removeView(this);
		}
	}

	/**
	 * Draws the parent without this overlay and cuts the selection out of it.
	 */
	private Bitmap capture() {
		View target = (View) getParent();
		if (target == null || target.getWidth() == 0 || target.getHeight() == 0) {
			return null;
		}
		Rect area = new Rect(selection);
		// The selection is in overlay coordinates; offsetting by this view's position turns it
		// into the parent's.
		area.offset(getLeft(), getTop());
		if (!area.intersect(0, 0, target.getWidth(), target.getHeight()) || area.isEmpty()) {
			return null;
		}
		try {
			Bitmap screen = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
			// Hidden while the parent draws so the dimming is not in the scrap; finally restores
			// it even if drawing throws.
			setVisibility(INVISIBLE);
			try {
				target.draw(new Canvas(screen));
			} finally {
				setVisibility(VISIBLE);
			}
			Bitmap scrapImage = Bitmap.createBitmap(screen, area.left, area.top, area.width(), area.height());
			// createBitmap may return the source itself when the area covers it whole, and that
			// one must not be recycled.
			if (scrapImage != screen) {
				screen.recycle();
			}
			return scrapImage;
		} catch (OutOfMemoryError e) {
			logger.error("scrap capture error", e);
			return null;
		}
	}
}
