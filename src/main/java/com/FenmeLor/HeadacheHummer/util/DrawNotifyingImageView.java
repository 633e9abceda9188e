/*
 * Image view that calls a listener just before and just after its own drawing, so other code can
 * act around each draw pass.
 */
package com.FenmeLor.HeadacheHummer.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class DrawNotifyingImageView extends ImageView {
	
	public interface OnDrawListener {
		void beforeDraw();
		void afterDraw();
	}

	/**
	 * Held weakly, so the view does not keep the listener alive; once it is collected, drawing
	 * goes on without callbacks.
	 */
	WeakReference<OnDrawListener> listener = null;
	
	public DrawNotifyingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DrawNotifyingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DrawNotifyingImageView(Context context) {
		super(context);
	}
	
	public void setOnDrawListener (OnDrawListener l) {
		listener = new WeakReference<DrawNotifyingImageView.OnDrawListener>(l);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas c) {
		// Read once into a local, so one listener gets both calls for a draw.
		OnDrawListener l = (listener != null) ? listener.get() : null;
		if (l != null) {
			l.beforeDraw();
			super.onDraw(c);
			l.afterDraw();
		} else {
			super.onDraw(c);
		}
	}

}
