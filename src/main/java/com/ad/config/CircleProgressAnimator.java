/*
 * Animates an integer towards a target over 1200 ms, reporting each step to a ValueListener from
 * Handler messages, and keeps at most one further target queued. Integer.MIN_VALUE in targetValue
 * or pendingValue means "none", so that value can't be animated to. A request made while an
 * animation runs replaces any queued one and starts when the current run ends. A static helper
 * also maps a memory amount in bytes to one of five color sets.
 */
package com.ad.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tools.cleanmaster.CleanApplication;

public class CircleProgressAnimator {
	private ValueListener listener;
	private int currentValue;
	private int targetValue = Integer.MIN_VALUE;
	private long startTime = 0;
	private int pendingValue = Integer.MIN_VALUE;
	private ValueInterpolator interpolator = new ValueInterpolator();

	public interface ValueListener {
		void onValueChanged(int newValue);
	}

	// Steps the value towards the target over 1200 ms, one tick every 20 ms
	@SuppressLint("HandlerLeak")
	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				long currentTime = System.currentTimeMillis();
				if (currentTime < startTime + 1200) {
					// The fraction is elapsed time over 1200, so 600 ms after the start it is 0.5.
					// It is interpolated from currentValue, which stays at the start value during
					// the run, to targetValue.
					listener.onValueChanged((Integer) interpolator.evaluate((float) (currentTime - startTime) / 1200, currentValue, targetValue));
					animationHandler.sendEmptyMessageDelayed(0, 20);
				} else {
					listener.onValueChanged(targetValue);
					currentValue = targetValue;
					if (pendingValue != Integer.MIN_VALUE) {
						// If the queued value equals the target just reached, there is nothing
						// left to animate, so both are cleared.
						if (pendingValue == targetValue) {
							targetValue = pendingValue = Integer.MIN_VALUE;
						} else {
							// targetValue must be cleared before animateTo, which starts a run
							// only when no target is set; otherwise the pending value would just
							// be queued again.
							targetValue = Integer.MIN_VALUE;
							animateTo(pendingValue);
							pendingValue = Integer.MIN_VALUE;
						}
					} else {
						targetValue = Integer.MIN_VALUE;
					}
				}
			}
		}
	};

	public CircleProgressAnimator(int initialValue, ValueListener listener) {
		currentValue = initialValue;
		this.listener = listener;
	}

	public void cancel() {
		animationHandler.removeMessages(0);
		if (pendingValue != Integer.MIN_VALUE) {
			// Cancel snaps to the final value, preferring the queued value over the running
			// target, and reports it synchronously.
			listener.onValueChanged(pendingValue);
			currentValue = pendingValue;
		} else if (targetValue != Integer.MIN_VALUE) {
			listener.onValueChanged(targetValue);
			currentValue = targetValue;
		}
		pendingValue = targetValue = Integer.MIN_VALUE;
	}

	public void animateTo(int newValue) {
		// During a run, currentValue is still the start value, so a request for it is ignored. For
		// example, while animating from 0 to 100, animateTo(0) queues nothing and the run still
		// ends at 100.
		if (newValue == currentValue) return;
		if (targetValue == Integer.MIN_VALUE) {
			startTime = System.currentTimeMillis();
			targetValue = newValue;
			pendingValue = Integer.MIN_VALUE;
			animationHandler.sendEmptyMessage(0);
		} else {
			// Only the latest request is kept; any earlier queued value is overwritten.
			pendingValue = newValue;
		}
	}

	/**
	 * Unlike cancel, this does not notify the listener; the next animation starts from newValue.
	 */
	public void jumpTo(int newValue) {
		animationHandler.removeMessages(0);
		currentValue = newValue;
		pendingValue = targetValue = Integer.MIN_VALUE;
	}

	/**
	 * blueBackgroundColor at Integer.MIN_VALUE marks the color cache as not loaded yet; loadColors
	 * fills all fifteen colors on first use.
	 */
	private static int blueBackgroundColor = Integer.MIN_VALUE;
	private static int blueShaderColor;
	private static int blueInnerCircleColor;
	private static int yellowBackgroundColor;
	private static int yellowShaderColor;
	private static int yellowInnerCircleColor;
	private static int orangeBackgroundColor;
	private static int orangeShaderColor;
	private static int orangeInnerCircleColor;
	private static int redBackgroundColor;
	private static int redShaderColor;
	private static int redInnerCircleColor;
	private static int greenBackgroundColor;
	private static int greenShaderColor;
	private static int greenInnerCircleColor;

	private static void loadColors() {
		Context context= CleanApplication.getInstance();
		redBackgroundColor = context.getResources().getColor(R.color.common_background_red);
		redShaderColor = context.getResources().getColor(R.color.shader_red);
		redInnerCircleColor = context.getResources().getColor(R.color.inner_circle_red);
		orangeBackgroundColor = context.getResources().getColor(R.color.common_background_orange);
		orangeShaderColor = context.getResources().getColor(R.color.shader_orange);
		orangeInnerCircleColor = context.getResources().getColor(R.color.inner_circle_orange);
		yellowBackgroundColor = context.getResources().getColor(R.color.common_background_yellow);
		yellowShaderColor = context.getResources().getColor(R.color.shader_yellow);
		yellowInnerCircleColor = context.getResources().getColor(R.color.inner_circle_yellow);
		greenBackgroundColor = context.getResources().getColor(R.color.common_background_green);
		greenShaderColor = context.getResources().getColor(R.color.shader_green);
		greenInnerCircleColor = context.getResources().getColor(R.color.inner_circle_green);
		blueBackgroundColor = context.getResources().getColor(R.color.common_background_blue);
		blueShaderColor = context.getResources().getColor(R.color.shader_blue);
		blueInnerCircleColor = context.getResources().getColor(R.color.inner_circle_blue);
	}

	public static int getColorForLevel(Context context, long memoryLevel, int colorIndex) {
		if (blueBackgroundColor == Integer.MIN_VALUE) loadColors();
		// Thresholds are in bytes: at least 200, 150, 100 or 50 MiB picks red, orange, yellow or
		// green, and anything lower picks blue. For example, 120 MiB (125829120 bytes) is yellow.
		// colorIndex 1, 2 and 3 choose the background, shader and inner circle colors.
		if (memoryLevel >= 200 * 1024 * 1024) {
			switch (colorIndex) {
			case 1:
				return redBackgroundColor;
			case 2:
				return redShaderColor;
			case 3:
				return redInnerCircleColor;
			}
		} else if (memoryLevel >= 150 * 1024 * 1024) {
			switch (colorIndex) {
			case 1:
				return orangeBackgroundColor;
			case 2:
				return orangeShaderColor;
			case 3:
				return orangeInnerCircleColor;
			}
		} else if (memoryLevel >= 100 * 1024 * 1024) {
			switch (colorIndex) {
			case 1:
				return yellowBackgroundColor;
			case 2:
				return yellowShaderColor;
			case 3:
				return yellowInnerCircleColor;
			}
		} else if (memoryLevel >= 50 * 1024 * 1024) {
			switch (colorIndex) {
			case 1:
				return greenBackgroundColor;
			case 2:
				return greenShaderColor;
			case 3:
				return greenInnerCircleColor;
			}
		} else {
			switch (colorIndex) {
			case 1:
				return blueBackgroundColor;
			case 2:
				return blueShaderColor;
			case 3:
				return blueInnerCircleColor;
			}
		}
		// Reached for any colorIndex other than 1, 2 or 3, which falls through its switch.
		return 0;
	}
}
