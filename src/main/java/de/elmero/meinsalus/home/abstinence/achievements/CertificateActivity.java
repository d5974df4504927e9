/*
 * Shows a certificate whose stamp carries a milestone's number and unit, or 1 "Jahr" when no
 * milestone came with the intent, then plays a single stamp animation. startAnimator drives the
 * view's stampState from 1.0 down to 0.0. When the device has a vibrator, the activity registers
 * as the listener so that onAnimationEnd gives one buzz as the stamp lands.
 */
package de.elmero.meinsalus.home.abstinence.achievements;

import static java.util.Objects.isNull;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.abstinence.AbstinenceHelper;
import de.elmero.meinsalus.home.abstinence.MilestoneObject;
import de.elmero.meinsalus.home.abstinence.widgets.CertificateView;

public class CertificateActivity extends BaseAchievementActivity implements Animator.AnimatorListener {

    private CertificateView certificateView;
    private MilestoneObject mMilestoneObject;
    private Vibrator vibrator;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificate);
        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        this.certificateView = findViewById(R.id.certView);

        mMilestoneObject = getIntent().getParcelableExtra("INTENT_EXTRA_INFO_OBJECT");

        if (isNull(mMilestoneObject)) {
            // fallback values when no milestone was passed
            this.certificateView.setStampNumber("" + 1);
            this.certificateView.setStampUnitText("Jahr");

        } else {
            this.certificateView.setStampNumber("" + AbstinenceHelper.getConvenientMilestoneNumber(mMilestoneObject.getType()));
            this.certificateView.setStampUnitText(AbstinenceHelper.getUnitTextMilestones(this, mMilestoneObject.getType()));
        }

        // do animation once
        this.certificateView.setStampState(1.0f);
        // The view is set to 1.0 directly so it already shows the first value during the 200 ms
        // start delay. The four values split the interpolated progress into three equal thirds;
        // with the accelerating t² curve they are reached at about 462, 653 and 800 ms, so the
        // final drop to 0.0 is the fastest.
        this.startAnimator(this.certificateView, "stampState", new float[]{1.0f, 0.8f, 0.6f, 0.0f}, 800L);
    }

    private void startAnimator(final View v, final String propertyName, final float[] args, final long duration) {
        //prepare
        final ObjectAnimator anim = ObjectAnimator.ofFloat(v, propertyName, args);
        anim.setDuration(duration);
        anim.setStartDelay(200L);
        anim.setInterpolator(new AccelerateInterpolator());
        anim.setRepeatCount(0);
        //start
        anim.start();

        if (this.vibrator.hasVibrator()) {
            // The end callback comes only after 200 ms delay plus 800 ms, so adding the listener
            // after start is in time; without a vibrator onAnimationEnd never runs.
            anim.addListener(this);
        }
    }

    @Override
    public void onAnimationEnd(final Animator abstinenceEnableAnimator) {
        final long[] mVibratePattern = new long[]{50L, 1000L};
        // Pattern is wait 50 ms then vibrate 1000 ms; -1 plays it once.
        this.vibrator.vibrate(mVibratePattern, -1);
    }

    @Override
    public void onAnimationCancel(final Animator abstinenceEnableAnimator) {}

    @Override
    public void onAnimationRepeat(final Animator abstinenceEnableAnimator) {}

    @Override
    public void onAnimationStart(final Animator abstinenceEnableAnimator) {}

}
