/*
 * Shows a trophy engraved with a congratulation string and a milestone number, raised to at least
 * 6, with its unit, falling back to 6 "Monate" and a toast when no milestone is passed. A looping
 * linear animator drives the view's blinkState from 1 to 8 and is kept in mBlinkAnimator so
 * onDestroy can cancel it.
 */
package de.elmero.meinsalus.home.abstinence.achievements;

import static java.util.Objects.isNull;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.abstinence.AbstinenceHelper;
import de.elmero.meinsalus.home.abstinence.MilestoneObject;
import de.elmero.meinsalus.home.abstinence.widgets.PokalView;

public class PokalActivity extends BaseAchievementActivity {

    private PokalView pokalView;
    private MilestoneObject mMilestoneObject;
    private ObjectAnimator mBlinkAnimator;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pokal);
        this.pokalView = findViewById(R.id.pokalView);

        this.mMilestoneObject = getIntent().getParcelableExtra("INTENT_EXTRA_INFO_OBJECT"); //TODO extra pro betrag machen und konstanten machen...
        if (isNull(mMilestoneObject)) {
            // fallback values when no milestone was passed
            this.pokalView.setBowlText("" + 6);
            this.pokalView.setBowlUnitText("Monate");
            Toast.makeText(this, "MilestoneObject MISSING", Toast.LENGTH_SHORT).show();
        } else {
            int milestoneNumber = AbstinenceHelper.getConvenientMilestoneNumber(mMilestoneObject.getType());
            // Floors the number at 6; e.g. 3 becomes 6, 12 stays 12.
            if (milestoneNumber < 6) milestoneNumber = 6;
            this.pokalView.setBowlText("" + milestoneNumber);
            this.pokalView.setBowlUnitText(AbstinenceHelper.getUnitTextMilestones(this, mMilestoneObject.getType()));
        }

        this.pokalView.setEngraving(getResources().getString(R.string.milestone_cup_grats));

        // Integer steps truncate, so over 1500 ms the values 1 through 7 each last about 214 ms,
        // and 8 appears only at the end of a cycle before it restarts at 1.
        this.startAnimator(this.pokalView, "blinkState", new int[]{1, 8}, 1500L);
    }

    private void startAnimator(final View v, final String propertyName, final int[] args, final long duration) {
        //prepare
        final ObjectAnimator anim = ObjectAnimator.ofInt(v, propertyName, args);
        anim.setDuration(duration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(-1);
        //start
        anim.start();
        this.mBlinkAnimator = anim;
    }

    @Override
    protected void onDestroy() {
        if (mBlinkAnimator != null) {
            // The animator repeats forever, so it is cancelled here to stop it updating the view
            // after the activity is gone.
            mBlinkAnimator.cancel();
            mBlinkAnimator = null;
        }
        super.onDestroy();
    }
}
