/*
 * Plays a one-time nudge on a RecyclerView item to show that it can be swiped. showSwipeHint
 * checks a preference flag under the given key and, if it is unset, posts animateSwipeHintIn after
 * a delay. That method finds the target child, records the flag, and animates translation,
 * background color and alpha over 500 ms. At the end it starts animateSwipeHintOut, which looks
 * the target up again and plays the same values in reverse. Both animations share targetView and
 * the resolved colors in the fields, and instances come only from Builder.
 */
package de.elmero.meinsalus.widget;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.home.UiUtils;

public class SwipeHintHelper {
    private static final String TAG = SwipeHintHelper.class.getSimpleName();
    private static final int SWIPE_HINT_OFFSET = UiUtils.dpToPx(32);
    private static final int SWIPE_HINT_ANIM_DURATION = 500;

    public enum Direction {
        LEFT, RIGHT
    }

    private RecyclerView recView;
    private View targetView;
    private int targetBackgroundColor;
    /**
     * The builder constructor overwrites this with the resolved resource color. Its value is later
     * compared with Color.WHITE to decide whether to adopt the target view's own background.
     */
    private int initialBackgroundColor = Color.WHITE;
    private Object targetViewTag;
    private Direction hintDirection;
    private String sharedPrefsKey;

    private SwipeHintHelper() {}

    private SwipeHintHelper(Builder builder) {
        recView = builder.recView;
        // The builder holds both colors as resource ids, which are resolved here with the
        // RecyclerView's context, so recView must be set before build.
        initialBackgroundColor = ContextCompat.getColor(recView.getContext(), builder.initialBackgroundColor);
        targetBackgroundColor = ContextCompat.getColor(recView.getContext(), builder.targetBackgroundColor);
        targetViewTag = builder.targetViewTag;
        hintDirection = builder.hintDirection;
        sharedPrefsKey = builder.sharedPrefsKey;
    }

    public void showSwipeHint() {
        // allow the recycler view to inflate the first item before showing the hint
        showSwipeHint(600L);
    }

    public void showSwipeHint(long delayMs) {
        if (!SettingUtils.didSeeSwipeHint(recView.getContext(), sharedPrefsKey)) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, normally the main thread.
            new Handler().postDelayed(this::animateSwipeHintIn, delayMs);
        }
    }

    private void animateSwipeHintIn() {
        targetView = getTargetViewOfRecView();

        // no item to show the hint on
        if (targetView == null) {
            return;
        }

        // The flag is stored only after a target exists, so an empty list does not use up the
        // hint.
        SettingUtils.setDidSeeSwipeHint(recView.getContext(), sharedPrefsKey);

        determineInitialBackgroundColor(targetView);

        // setup animation
        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("trans", 0,
                        hintDirection == Direction.LEFT ? -SWIPE_HINT_OFFSET : SWIPE_HINT_OFFSET),
                PropertyValuesHolder.ofObject("color", new ArgbEvaluator(), initialBackgroundColor, targetBackgroundColor),
                PropertyValuesHolder.ofFloat("alpha", 1, 0.7f)
        );
        // Any direction other than LEFT, including null, slides the item right. CardView gets its
        // color through setCardBackgroundColor, while other views get a plain background color.
        anim.addUpdateListener(valueAnimator -> {
            targetView.setTranslationX((Integer) valueAnimator.getAnimatedValue("trans"));
            if (targetView instanceof CardView) {
                ((CardView) targetView).setCardBackgroundColor((Integer) valueAnimator.getAnimatedValue("color"));
            } else {
                targetView.setBackgroundColor((Integer) valueAnimator.getAnimatedValue("color"));
            }
            targetView.setAlpha((Float) valueAnimator.getAnimatedValue("alpha"));

            // The fraction reaches 1 on the final frame, so the return animation starts as soon as
            // the hint is fully out.
            if(valueAnimator.getAnimatedFraction() == 1f)
                animateSwipeHintOut();
        });

        // run animation
        anim.setDuration(SWIPE_HINT_ANIM_DURATION).start();
    }

    private void animateSwipeHintOut() {
        // The target is looked up again rather than reused, so the reverse plays on whichever
        // child matches now, or is skipped if none does.
        targetView = getTargetViewOfRecView();

        // no item to show the hint on
        if (targetView == null) {
            return;
        }

        // setup animation
        ValueAnimator anim = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofInt("trans", hintDirection == Direction.LEFT ?
                        -SWIPE_HINT_OFFSET : SWIPE_HINT_OFFSET, 0),
                PropertyValuesHolder.ofObject("color", new ArgbEvaluator(), targetBackgroundColor, initialBackgroundColor),
                PropertyValuesHolder.ofFloat("alpha", 0.7f, 1)
        );
        anim.addUpdateListener(valueAnimator -> {
            targetView.setTranslationX((Integer) valueAnimator.getAnimatedValue("trans"));
            if (targetView instanceof CardView) {
                ((CardView) targetView).setCardBackgroundColor((Integer) valueAnimator.getAnimatedValue("color"));
            } else {
                targetView.setBackgroundColor((Integer) valueAnimator.getAnimatedValue("color"));
            }
            targetView.setAlpha((Float) valueAnimator.getAnimatedValue("alpha"));
        });

        // run animation
        anim.setDuration(SWIPE_HINT_ANIM_DURATION).start();
    }

    @Nullable
    private View getTargetViewOfRecView() {
        if (recView == null || recView.getChildCount() == 0) {
            Log.w(TAG, "Tried showing Swipe Hint on empty RecyclerView");
            return null;
        }

        // get view with matching view tag
        View target = null;
        // The loop walks the children from index 0, and getChildAt returns null past the last one,
        // which ends it. With no tag set, the first child is returned. Otherwise the first child
        // whose tag equals targetViewTag is returned, or null if none does.
        for (int i = 0; target == null; i++) {
            target = recView.getChildAt(i);

            // reached end of iterator
            if (target == null) {
                break;
            }
            // if targetViewTagSpecified and tag does not match, null view
            else if (targetViewTag != null && !targetViewTag.equals(target.getTag())) {
                target = null;
            }
        }

        return target;
    }

    private void determineInitialBackgroundColor(View targetView) {
        Drawable bgDrawable = targetView.getBackground();

        // The start color is replaced by the view's actual color only when it resolved to exactly
        // white and the background is a ColorDrawable. Any other configured color is kept.
        if (initialBackgroundColor == Color.WHITE && bgDrawable instanceof ColorDrawable) {
            initialBackgroundColor = ((ColorDrawable) bgDrawable).getColor();
        }
    }

    public final static class Builder {
        private RecyclerView recView;
        /**
         * These are color resource ids, not color values, and the start color defaults to the
         * platform's transparent resource.
         */
        private int initialBackgroundColor = android.R.color.transparent;
        private int targetBackgroundColor;
        private Object targetViewTag;
        private Direction hintDirection;
        private String sharedPrefsKey;

        public Builder setRecView(RecyclerView value) {
            recView = value;
            return this;
        }

        public Builder setInitialBackgroundColor(int value) {
            initialBackgroundColor = value;
            return this;
        }

        public Builder setTargetBackgroundColor(int value) {
            targetBackgroundColor = value;
            return this;
        }

        public Builder setTargetViewTag(Object value) {
            targetViewTag = value;
            return this;
        }

        public Builder setHintDirection(Direction value) {
            hintDirection = value;
            return this;
        }

        public Builder setSharedPrefsKey(String value) {
            sharedPrefsKey = value;
            return this;
        }

        public SwipeHintHelper build() {
            return new SwipeHintHelper(this);
        }

        /**
         * Builds the helper and schedules the hint with the default 600 ms delay.
         */
        public void show() {
            build().showSwipeHint();
        }
    }
}
