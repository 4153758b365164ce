/*
 * Static helpers that run short nineoldandroids property animations on a view: a scale press
 * bounce, an alpha fade-in, and a horizontal slide with a fade. Each public method chooses
 * keyframe values and hands them to a shared builder. The builder wraps the animators in an
 * AnimatorSet, attaches the optional listener and starts it immediately. The values are keyframes
 * played in order, so how many are passed shapes the motion.
 */
package com.zaldavia.yixin.mergency.center.android.utility;

import android.content.Context;
import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class AnimUtil {

	private static void setOnClickAnim1x(View view,
			Animator.AnimatorListener alistener, float... values) {
		// Pivot is centred horizontally and three quarters down, so a 200x100 view scales around
		// (100, 75). Before layout the size is 0 and the pivot falls at the top-left corner.
		ViewHelper.setPivotX(view, view.getWidth() / 2f);
		ViewHelper.setPivotY(view, view.getHeight() * 3 / 4f);

		ObjectAnimator ax = ObjectAnimator.ofFloat(view, "scaleX", values);
		ObjectAnimator ay = ObjectAnimator.ofFloat(view, "scaleY", values);

		AnimatorSet animset = new AnimatorSet();
		// Both axes share the same keyframes and run together, so the view scales uniformly.
		animset.playTogether(ax, ay);
		if (alistener != null) {
			animset.addListener(alistener);
		}
		animset.start();
	}

	// 缩小到0.7然后再恢复到1
	public static void setOnClickAnim11(View view,
			Animator.AnimatorListener alistener) {
		setOnClickAnim1x(view, alistener, 1, 0.7f, 1f);
	}

	// 缩小到0.7，放大到1.1，然后再恢复到1
	public static void setOnClickAnim12(View view,
			Animator.AnimatorListener alistener) {
		setOnClickAnim1x(view, alistener, 1, 0.7f, 1.1f, 1f);
	}

	/**
	 * Public, unlike the scale builder, so callers can pass any alpha keyframes; the first value
	 * is applied as soon as the set starts.
	 */
	public static void setFadeInAnim1x(View view,
			Animator.AnimatorListener alistener, float... values) {
		ObjectAnimator aa = ObjectAnimator.ofFloat(view, "alpha", values);
		AnimatorSet animset = new AnimatorSet();
		animset.play(aa);
		if (alistener != null) {
			animset.addListener(alistener);
		}
		animset.start();
	}

	public static void setFadeInAnim(View view,
			Animator.AnimatorListener alistener) {
		setFadeInAnim1x(view, alistener, 0.75f, 1f);
	}

	public static void setFadeInAnim12(View view,
			Animator.AnimatorListener alistener) {
		setFadeInAnim1x(view, alistener, 0.5f, 1f);
	}

	/**
	 * Moves views in or out; alpha always goes from 0.5 to 1 whatever the direction.
	 */
	private static void slideHorizontal(View view,
			Animator.AnimatorListener alistener, float... values) {
		ObjectAnimator atx = ObjectAnimator.ofFloat(view, "translationX",
				values);
		ObjectAnimator aa = ObjectAnimator
				.ofFloat(view, "alpha", new float[] { 0.5f, 1f });
		AnimatorSet animset = new AnimatorSet();
		animset.playTogether(atx, aa);
		if (alistener != null) {
			animset.addListener(alistener);
		}
		animset.start();
	}

	public static void setSlideInFromLeft(Context c, View view,
			Animator.AnimatorListener alistener) {
		// Translation keyframes are in pixels. The view starts one screen width to the left,
		// overshoots 20 px right, comes back to -10 and settles at 0.
		int sw = c.getResources().getDisplayMetrics().widthPixels;
		slideHorizontal(view, alistener, -sw, 20, -10, 0);
	}

	public static void setSlideInFromRight(Context c, View view,
			Animator.AnimatorListener alistener) {
		int sw = c.getResources().getDisplayMetrics().widthPixels;
		// Mirror of the left slide-in: it starts one screen width right, overshoots to -20, then
		// 10, then 0.
		slideHorizontal(view, alistener, +sw, -20, 10, 0);
	}

	public static void setSlideOutToLeft(Context c, View view,
			Animator.AnimatorListener alistener) {
		int sw = c.getResources().getDisplayMetrics().widthPixels;
		// Only two keyframes, so the view ends translated a full screen width left and stays there
		// until the caller resets or hides it.
		slideHorizontal(view, alistener, 0, -sw);
	}

}
