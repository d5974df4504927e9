/*
 * Plays an endless firework show on six views and, when a milestone comes with the intent, sets
 * the congratulation text for its type. Every view gets an integer animator stepping its state
 * through 0 to 17 with its own period, and four of them, the first, fourth, fifth and sixth, also
 * get a color animator that hops through a fixed list of colors. All animators go into one list so
 * onDestroy can cancel every one of them.
 */
package de.elmero.meinsalus.home.abstinence.achievements;

import static java.util.Objects.isNull;
import static java.util.Objects.nonNull;

import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.abstinence.AbstinenceHelper;
import de.elmero.meinsalus.home.abstinence.MilestoneObject;
import de.elmero.meinsalus.home.abstinence.widgets.FireworkView;

import java.util.ArrayList;
import java.util.List;

public class FireworkActivity extends BaseAchievementActivity {

    private FireworkView fireworkView, fireworkView2, fireworkView3, fireworkView4, fireworkView5, fireworkView6;
    /**
     * Shared by all color animators; it holds no state.
     */
    private IntColorTypeEvaluator intColorTypeEvaluator;
    private final List<ValueAnimator> animators = new ArrayList<>();

    public FireworkActivity() {
        this.intColorTypeEvaluator = new IntColorTypeEvaluator();
    }

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_firework);

        this.fireworkView = findViewById(R.id.fireworkView);
        this.fireworkView2 = findViewById(R.id.fireworkView2);
        this.fireworkView3 = findViewById(R.id.fireworkView3);
        this.fireworkView4 = findViewById(R.id.fireworkView4);
        this.fireworkView5 = findViewById(R.id.fireworkView5);
        this.fireworkView6 = findViewById(R.id.fireworkView6);

        // One cycle of state values, spread evenly over the interpolated progress.
        final int[] intList = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

        this.startNewFireworkAnimator(this.fireworkView, "state", intList, 2000); //TODO milisekunden zufaellig machen

        // The differing periods, 2000 to 2550 ms, make the cycles drift apart instead of
        // restarting together; the third and sixth views share 2400 ms.
        this.startNewFireworkAnimator(this.fireworkView2, "state", intList, 2200);
        this.startNewFireworkAnimator(this.fireworkView3, "state", intList, 2400);
        this.startNewFireworkAnimator(this.fireworkView4, "state", intList, 2111);
        this.startNewFireworkAnimator(this.fireworkView5, "state", intList, 2550);
        this.startNewFireworkAnimator(this.fireworkView6, "state", intList, 2400);

        //TODO set of different colors
        Integer[] colors = new Integer[]{getColorValue(R.color.card_orange),
                getColorValue(R.color.rosette1_bow),
                getColorValue(R.color.rosette2_main),
                getColorValue(R.color.rosette3_bow),
                getColorValue(R.color.rosette5_main),
                getColorValue(R.color.rosette2_bow),
                getColorValue(R.color.rosette2_bow),
                getColorValue(R.color.rosette0_bow),
                getColorValue(R.color.rosette9_bow),
        };

        // Nine colors give eight steps, so 9000 ms means about 1125 ms per color on the first view
        // and 1200 ms means 150 ms on the fourth; rosette2_bow is listed twice in a row, so it
        // holds for two steps.
        startNewColorAnimator(this.fireworkView, colors, 9000);
        startNewColorAnimator(this.fireworkView4, colors, 1200);
        startNewColorAnimator(this.fireworkView5, colors, 900);
        startNewColorAnimator(this.fireworkView6, colors, 1500);

        // The extras may be absent or lack the key, and the parcelable may still be null; in each
        // case tvCongrats is left as it is.
        if (getIntent() != null && nonNull(getIntent().getExtras()) && getIntent().getExtras().containsKey("INTENT_EXTRA_INFO_OBJECT")) {

            final MilestoneObject milestone = getIntent().getExtras().getParcelable("INTENT_EXTRA_INFO_OBJECT");
            if (isNull(milestone)) {
                return;
            }
            final TextView tvCongrats = findViewById(R.id.tvCongrats);
            tvCongrats.setText(AbstinenceHelper.getMilestoneText(this, milestone.getType()));
        }
    }

    @Override
    protected void onDestroy() {
        // Infinite animators run until cancelled, so each one is stopped here before the activity
        // goes away.
        for (final ValueAnimator anim : this.animators) {
            anim.cancel();
        }
        this.animators.clear();
        super.onDestroy();
    }

    private int getColorValue(final int id) {
        return this.getResources().getColor(id);
    }

    private void startNewFireworkAnimator(final View v, final String propertyName, final int[] args, final long duration) {
        //prepare
        final ObjectAnimator anim = ObjectAnimator.ofInt(v, propertyName, args);
        anim.setDuration(duration);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        //start
        this.animators.add(anim);
        anim.start();
    }

    /**
     * The Integer array is cast to Object[] so it is passed as the varargs list itself, one
     * keyframe per color.
     */
    private void startNewColorAnimator(final FireworkView v, final Integer[] args, final long duration) {
        //prepare
        // TODO correct one, but startcolor has to be correct (?)
        final ValueAnimator anim = ValueAnimator.ofObject(this.intColorTypeEvaluator, (Object[]) args);

        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(ValueAnimator.INFINITE);
        //start
        this.animators.add(anim);
        // Each frame pushes the current color into the view; the listener is added just after
        // start, so the color is applied from the next frame on.
        anim.start();
        // TODO update listener macht pro effekt mit bunten farben, dafuer hat monster update listener aber nicht mehr kurze transitions.
        anim.addUpdateListener(animation -> v.setColor((Integer) animation.getAnimatedValue()));
    }


    // Jumps between colors without blending them
    public class IntColorTypeEvaluator implements TypeEvaluator<Integer> {
        @Override
        public Integer evaluate(final float fraction, final Integer startColor, final Integer endColor) {
            // Returning the start of each segment means a color holds for its whole step and then
            // switches, e.g. at fraction 0.9 between orange and the next color it still returns
            // orange.
            return startColor;
        }
    }
}
