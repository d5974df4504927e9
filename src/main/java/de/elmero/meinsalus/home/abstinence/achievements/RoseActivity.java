/*
 * Shows a rosette for an achievement: a random one of nine color sets, the current streak in days,
 * bow stripes from the latest milestone level and crown sides from the achievement's level. Colors
 * are looked up by building resource names such as rosette4_main at runtime, so every set from 0
 * to 8 needs bow, main, text and second entries. Streak and milestone come from the shared
 * AbstinenceHandler, not the intent; the intent supplies only the achievement, or a DEMO flag that
 * swaps in fixed values.
 */
package de.elmero.meinsalus.home.abstinence.achievements;

import static java.util.Objects.isNull;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.abstinence.AbstinenceHandler;
import de.elmero.meinsalus.home.abstinence.AbstinenceHelper;
import de.elmero.meinsalus.home.abstinence.AchievementObject;
import de.elmero.meinsalus.home.abstinence.widgets.RosetteView;

import java.util.Random;

public class RoseActivity extends BaseAchievementActivity {

    private RosetteView rosetteView;
    private AchievementObject mAchievementObject;
    private TextView tvTimeUnit;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rose);

        this.rosetteView = findViewById(R.id.rosetteView);
        this.tvTimeUnit = findViewById(R.id.tvTimeUnit);

        // Demo mode skips the intent's achievement and returns before the handler is read.
        if (getIntent().getBooleanExtra("DEMO", false)) {
            initWithDemoData();
            return;
        }

        this.mAchievementObject = getIntent().getParcelableExtra("INTENT_EXTRA_INFO_OBJECT");
        // Without an achievement only a toast appears and the view keeps its defaults.
        if (isNull(mAchievementObject)) {
            Toast.makeText(this, "AchievementObject MISSING", Toast.LENGTH_SHORT).show();
        } else {
            // pick one of the rosette color sets by random
            final int colorNum = new Random().nextInt(9);
            // nextInt(9) yields 0 to 8, one of the nine color sets.
            final int idColorBow = this.getResources().getIdentifier("rosette" + colorNum + "_bow", "color", this.getPackageName());
            final int idColorMain = this.getResources().getIdentifier("rosette" + colorNum + "_main", "color", this.getPackageName());
            final int idColorText = this.getResources().getIdentifier("rosette" + colorNum + "_text", "color", this.getPackageName());
            final int idColorSecond = this.getResources().getIdentifier("rosette" + colorNum + "_second", "color", this.getPackageName());

            // The unit label takes the set's main color, the same one used for the crown.
            tvTimeUnit.setTextColor(this.getResources().getColor(idColorMain));

            this.rosetteView.setColorBow(this.getResources().getColor(idColorBow));
            this.rosetteView.setColorCrown(this.getResources().getColor(idColorMain));
            this.rosetteView.setColorDays(this.getResources().getColor(idColorText));
            this.rosetteView.setColorInnerCrown(this.getResources().getColor(idColorSecond));

            //set bow_stripes by last milestone level
            this.rosetteView.setBowStripes(AbstinenceHelper.getLastMilestoneLevel(AbstinenceHandler.get().getLatestMilestone()));
            // For the unit label below, only exactly 1 day gives the singular; 0 and all larger
            // counts use the plural.
            this.rosetteView.setDays(AbstinenceHandler.get().getAbstinenceInfo().getCurrentStreakDays());

            // TODO macht localisation hier und anderswo probleme bei pluralisierung?
            if (AbstinenceHandler.get().getAbstinenceInfo().getCurrentStreakDays() == 1) {
                this.tvTimeUnit.setText(R.string.unit_day);
            } else {
                this.tvTimeUnit.setText(R.string.unit_days);
            }

            this.rosetteView.setCrownSides(this.getCrownsides(mAchievementObject.getLevel()));

            // Asks the view to measure and lay out again after the setters.
            this.rosetteView.requestLayout();
        }
    }

    /**
     * Same coloring as the normal path, but with fixed sample data: two stripes, 3 days and level
     * 1 crown sides.
     */
    private void initWithDemoData() {
        final int colorNum = new Random().nextInt(9);
        final int idColorBow = this.getResources().getIdentifier("rosette" + colorNum + "_bow", "color", this.getPackageName());
        final int idColorMain = this.getResources().getIdentifier("rosette" + colorNum + "_main", "color", this.getPackageName());
        final int idColorText = this.getResources().getIdentifier("rosette" + colorNum + "_text", "color", this.getPackageName());
        final int idColorSecond = this.getResources().getIdentifier("rosette" + colorNum + "_second", "color", this.getPackageName());

        tvTimeUnit.setTextColor(this.getResources().getColor(idColorMain));

        this.rosetteView.setColorBow(this.getResources().getColor(idColorBow));
        this.rosetteView.setColorCrown(this.getResources().getColor(idColorMain));
        this.rosetteView.setColorDays(this.getResources().getColor(idColorText));
        this.rosetteView.setColorInnerCrown(this.getResources().getColor(idColorSecond));

        this.rosetteView.setBowStripes(2);
        this.rosetteView.setDays(3);
        this.tvTimeUnit.setText(R.string.unit_days);


        this.rosetteView.setCrownSides(this.getCrownsides(1));

        this.rosetteView.requestLayout();
    }

    /**
     * Maps level 1 to 10 sides and adds 3 per level up to 22 at level 5; any other value,
     * including 0, negatives and 6 or more, gives 25.
     */
    int getCrownsides(int level) {
        if (level == 1) {
            return 10;
        } else if (level == 2) {
            return 13;
        } else if (level == 3) {
            return 16;
        } else if (level == 4) {
            return 19;
        } else if (level == 5) {
            return 22;
        } else {
            return 25;
        }
    }
}
