package com.fima.glowpadview;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import home.solo.plugin.locker.R;

/**
 * Stand-in for the GlowPadView widget library: a small working widget. The targets come from the
 * layout's targetDrawables array and sit on a ring around the handle in the middle; target i lies
 * at i/count of a turn, counter-clockwise from the right. Dragging the handle onto a target and
 * letting go calls onTrigger with that target's index.
 */
public class GlowPadView extends View {

	public interface OnTriggerListener {
		public void onGrabbed(View v, int handle);

		public void onReleased(View v, int handle);

		public void onTrigger(View v, int target);

		public void onGrabbedStateChange(View v, int handle);

		public void onFinishFinalAnimation();
	}

	private int[] targetIds = new int[0];
	private Drawable[] targets = new Drawable[0];
	private OnTriggerListener listener;
	private boolean showTargetsOnIdle;
	private boolean grabbed;
	private float handleX, handleY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GlowPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GlowPadView);
		int arrayId = a.getResourceId(R.styleable.GlowPadView_targetDrawables, 0);
		a.recycle();
		if (arrayId != 0) {
			TypedArray array = context.getResources().obtainTypedArray(arrayId);
			targetIds = new int[array.length()];
			targets = new Drawable[array.length()];
			for (int i = 0; i < targetIds.length; i++) {
				targetIds[i] = array.getResourceId(i, 0);
				targets[i] = array.getDrawable(i);
			}
			array.recycle();
		}
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		this.listener = listener;
	}

	public void setShowTargetsOnIdle(boolean show) {
		showTargetsOnIdle = show;
		invalidate();
	}

	public void ping() {
		invalidate();
	}

	public int getResourceIdForTarget(int index) {
		return targetIds[index];
	}

	public void replaceTargetDrawables(Resources res, int existingResId, int newResId) {
		for (int i = 0; i < targetIds.length; i++) {
			if (targetIds[i] == existingResId) {
				targetIds[i] = newResId;
				targets[i] = res.getDrawable(newResId);
			}
		}
		invalidate();
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) * 0.35f;
	}

	private float targetX(int i) {
		return getWidth() / 2f + radius() * (float) Math.cos(2 * Math.PI * i / targets.length);
	}

	private float targetY(int i) {
		return getHeight() / 2f - radius() * (float) Math.sin(2 * Math.PI * i / targets.length);
	}

	private float hitRadius() {
		return radius() / 3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f) > hitRadius()) {
				return false;
			}
			grabbed = true;
			if (listener != null) {
				listener.onGrabbed(this, 0);
				listener.onGrabbedStateChange(this, 1);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!grabbed) {
				return false;
			}
			grabbed = false;
			if (listener != null) {
				for (int i = 0; i < targets.length; i++) {
					if (event.getAction() == MotionEvent.ACTION_UP
							&& Math.hypot(x - targetX(i), y - targetY(i)) <= hitRadius()) {
						listener.onTrigger(this, i);
						break;
					}
				}
				listener.onReleased(this, 0);
				listener.onGrabbedStateChange(this, 0);
				listener.onFinishFinalAnimation();
			}
			break;
		}
		handleX = x;
		handleY = y;
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float size = hitRadius();
		if (grabbed || showTargetsOnIdle) {
			for (int i = 0; i < targets.length; i++) {
				if (targets[i] != null) {
					targets[i].setBounds((int) (targetX(i) - size / 2), (int) (targetY(i) - size / 2),
							(int) (targetX(i) + size / 2), (int) (targetY(i) + size / 2));
					targets[i].draw(canvas);
				}
			}
		}
		paint.setColor(grabbed ? Color.YELLOW : Color.WHITE);
		canvas.drawCircle(grabbed ? handleX : getWidth() / 2f, grabbed ? handleY : getHeight() / 2f,
				size / 2, paint);
	}
}
