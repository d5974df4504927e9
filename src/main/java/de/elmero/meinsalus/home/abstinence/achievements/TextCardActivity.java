/*
 * Shows a motivational message on a card with a random background color and a random position. The
 * text is the achievement's random message when one is passed, otherwise a fixed string; the
 * background is one of card_0 to card_8 found by name, and the text is placed in one cell of a 3
 * by 3 grid.
 */
package de.elmero.meinsalus.home.abstinence.achievements;

import static java.util.Objects.nonNull;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.home.abstinence.AchievementObject;

import java.util.Random;

public class TextCardActivity extends BaseAchievementActivity {

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textcard);

        AchievementObject achievement = null;
        // The extras bundle can be null, so it is checked before reading the parcelable; a missing
        // key leaves achievement null.
        if (nonNull(this.getIntent().getExtras())) {
            achievement = this.getIntent().getExtras().getParcelable("INTENT_EXTRA_INFO_OBJECT");
        }

        String txtAchievement = getString(R.string.achievement_text_3);

        if (nonNull(achievement)) {
            txtAchievement = achievement.getRandomAchievementMessage();
        }

        final View bg = this.findViewById(R.id.bg);
        final TextView tvMotivation = this.findViewById(R.id.tvMotivation);
        tvMotivation.setText(txtAchievement);
        final int colorId = this.getResources().getIdentifier("card_" + new Random().nextInt(9), "color", this.getPackageName());
        bg.setBackgroundColor(this.getResources().getColor(colorId)); // TODO needless on final implementation?

        // Nine gravities, row by row from top-left to bottom-right, one for each cell of the 3 by
        // 3 grid.
        final int[] positions = new int[]{Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, Gravity.TOP | Gravity.RIGHT, Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT, Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, Gravity.BOTTOM | Gravity.RIGHT};

        tvMotivation.setGravity(positions[new Random().nextInt(positions.length)]);
    }
}
