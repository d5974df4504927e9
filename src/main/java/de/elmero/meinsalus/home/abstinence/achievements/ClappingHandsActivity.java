/*
 * Shows clapping hands and a congratulation text for a milestone, with the number raised to at
 * least 3, and claps in an endless loop while the screen is visible. onResume starts a new
 * repeating animator on the view's angle property and keeps it in objAnim; onPause cancels it and
 * drops its listeners, so onPause relies on onResume having run first. When the device has a
 * vibrator the activity listens to the animator: each repeat gives a short buzz and the end stops
 * any vibration.
 */
package de.elmero.meinsalus.home.abstinence.achievements;

import static java.util.Objects.isNull;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.abstinence.AbstinenceHelper;
import de.elmero.meinsalus.home.abstinence.MilestoneObject;
import de.elmero.meinsalus.home.abstinence.achievements.animation.FastOutSlowInInterpolator;
import de.elmero.meinsalus.home.abstinence.widgets.ClappingHandsView;

public class ClappingHandsActivity extends BaseAchievementActivity implements Animator.AnimatorListener {

    private ClappingHandsView clappingHandsView;
    private TextView mInfoText;
    private MilestoneObject mMilestoneObject;
    private ObjectAnimator objAnim;

    private Vibrator vibrator;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_claphands);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        this.clappingHandsView = findViewById(R.id.clappingHandsView);
        this.clappingHandsView.setSleeveColor(Color.WHITE);
        this.clappingHandsView.setArmColor(getResources().getColor(R.color.clapping_hands_arms));

        this.mInfoText = findViewById(R.id.tvInfo);
        this.mMilestoneObject = getIntent().getParcelableExtra("INTENT_EXTRA_INFO_OBJECT");
        // Without a milestone the text is filled with 3 "Monate" and a toast reports the missing
        // object.
        if (isNull(mMilestoneObject)) {
            // TODO Development Preview -> Remove wenn fertig.
            String text = getString(R.string.milestone_clapping_hands_grats, 3, "Monate");
            mInfoText.setText(text);
            Toast.makeText(this, "MilestoneObject MISSING", Toast.LENGTH_SHORT).show();
        } else {
            // TODO überdenken.. 3 Monate nummer anpassen?!
            int milestoneNumber = AbstinenceHelper.getConvenientMilestoneNumber(mMilestoneObject.getType());
            // Numbers below 3 are raised, e.g. a milestone giving 1 shows 3; 3 and above pass
            // unchanged.
            if (milestoneNumber < 3) {
                milestoneNumber = 3;
            }
            String text = getString(R.string.milestone_clapping_hands_grats, milestoneNumber, AbstinenceHelper.getUnitTextMilestones(this, mMilestoneObject.getType()));
            mInfoText.setText(text);
        }
    }

    @Override
    protected void onPause() {
        // stop vibration
        super.onPause();
        // Cancelling while the listener is still attached calls onAnimationCancel and then
        // onAnimationEnd, which stops the vibrator; removing listeners afterwards keeps the old
        // animator from calling back later.
        this.objAnim.cancel();
        this.objAnim.removeAllListeners();
        Log.i("Vibrator", "onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("Vibrator", "onResume");
        // A fresh animator is made on every resume, replacing the one cancelled in onPause.
        this.objAnim = this.startClapHandAnimator(this.clappingHandsView, "angle", new float[]{1.0f, 0.4f}, 700L);
    }


    private ObjectAnimator startClapHandAnimator(final View v, final String propertyName, final float[] args, final long duration) {
        //prepare
        final ObjectAnimator anim = ObjectAnimator.ofFloat(v, propertyName, args);
        anim.setDuration(duration);
        anim.setInterpolator(new FastOutSlowInInterpolator());
        // -1 repeats forever in the default restart mode, so each 700 ms cycle jumps back to 1.0
        // and fires onAnimationRepeat.
        anim.setRepeatCount(-1);
        //start
        anim.start();

        if (this.vibrator.hasVibrator()) {
            anim.addListener(this);
        }
        return anim;
    }

    @Override
    // Converting from a state of angle 1.0f to 0.4f takes 700 miliseconds. -> vibration pattern
    public void onAnimationStart(final Animator abstinenceEnableAnimator) {
        Log.i("Vibrator", "onAnimationStart");
    }

    /**
     * With endless repeat this is reached only through cancel, as done in onPause.
     */
    @Override
    public void onAnimationEnd(final Animator abstinenceEnableAnimator) {
        //TODO It is possible to implement different kind of vibration feedback on this point, if wished.
        //  Not sure if user likes more vibration. Gotta try out.
        this.vibrator.cancel();
        Log.i("Vibrator", "onAnimationEnd");
    }

    @Override
    public void onAnimationCancel(final Animator abstinenceEnableAnimator) {
        Log.i("Vibrator", "onAnimationCancel");
    }

    @Override
    public void onAnimationRepeat(final Animator abstinenceEnableAnimator) {
        Log.i("Vibrator", "onAnimationRepeat");
        // Wait 50 ms then vibrate 100 ms, once per 700 ms cycle; -1 means the pattern itself does
        // not repeat.
        this.vibrator.vibrate(new long[]{50l, 100l}, -1); //TODO [end animation delayed] new friendlier clap clap
    }

}
