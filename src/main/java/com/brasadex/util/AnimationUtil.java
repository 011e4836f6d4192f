/*
 * Builds translate, scale and alpha animations with given durations, and plays several together on
 * one view. startComposeAnimation wraps them in an AnimationSet with a start offset and passes its
 * start, repeat and end callbacks on to an optional listener. None of them sets fill-after, so the
 * view shows its original state once an animation ends.
 */
package com.brasadex.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	public static void startComposeAnimation(View view, Animation[] animations, final Animation.AnimationListener listener,int startOffset) {
		// Passing true makes every child use the set's interpolator, replacing the ones chosen by
		// the factory methods below.
		AnimationSet animationSet = new AnimationSet(true);
		// The offset, in milliseconds, delays the whole set.
		animationSet.setStartOffset(startOffset);
		for (Animation animation : animations) {
			animationSet.addAnimation(animation);
		}
		// The wrapper lets callers pass a null listener.
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			public void onAnimationRepeat(Animation animation) {
				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}

			public void onAnimationEnd(Animation animation) {
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
			}
		});
		view.startAnimation(animationSet);
	}

	public static Animation getTranslateAnimation(int duration, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		// This constructor takes absolute pixel deltas.
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);
		animation.setDuration(duration);

		animation.setInterpolator(new DecelerateInterpolator());
		return animation;
	}

	public static Animation getTranslateAnimationToSelf(int duration, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		// Deltas are fractions of the view's own size, so 1.0 moves it by its full width or
		// height; no interpolator is set.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);
		animation.setDuration(duration);
		return animation;
	}

	public static Animation getTranslateAnimationToParent(int duration, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		// Deltas are fractions of the parent's size, so 0.5 moves the view by half the parent's
		// width or height.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromXDelta, Animation.RELATIVE_TO_PARENT, toXDelta, Animation.RELATIVE_TO_PARENT, fromYDelta, Animation.RELATIVE_TO_PARENT, toYDelta);
		animation.setDuration(duration);
		// With factor 0.5 the decelerate curve 1 - (1 - t)^(2 × factor) becomes t, so the motion
		// is linear.
		animation.setInterpolator(new DecelerateInterpolator(0.5f));
		return animation;
	}

	public static Animation getScaleAnimation(int duration, float scale) {
		// Scales from full size to the given scale about the view's center.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation.setDuration(duration);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());

		return scaleAnimation;
	}

	public static Animation getScaleAnimation(int duration, float fromScale, float toScale) {
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);

		scaleAnimation.setDuration(duration);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());

		return scaleAnimation;
	}

	public static Animation getScaleAnimation(int duration, float fromScale, float toScale, float orientationX, float orientationY) {
		// The pivot is a fraction of the view's size: 0, 0 is the top-left corner and 1, 1 the
		// bottom-right.
		ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, toScale, fromScale, toScale, ScaleAnimation.RELATIVE_TO_SELF, orientationX, ScaleAnimation.RELATIVE_TO_SELF, orientationY);

		scaleAnimation.setDuration(duration);
		scaleAnimation.setInterpolator(new DecelerateInterpolator());
		return scaleAnimation;
	}

	public static Animation getAlphaAnimation(int duration, float fromAlpha, float toAlpha) {
		// No interpolator is set, unlike most of the factory methods above.
		AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
		alphaAnimation.setDuration(duration);
		return alphaAnimation;
	}
}
