/*
 * Lets the user set how many days they have been sober, by typing or with plus and minus buttons,
 * and hands that count back to the calling activity. The field soberDays is the one value both
 * inputs keep in step: a button changes the field and writes it into the text box, while typing
 * runs afterTextChanged, which parses the text back into the field. The confirm menu item returns
 * RESULT_OK with the count, and back returns RESULT_CANCELED.
 */
package de.elmero.meinsalus.home.abstinence.achievements;

import static java.util.Objects.nonNull;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.utils.InputFilterMinMax;
import de.elmero.meinsalus.home.BaseSalusActivity;

public class AbstinenceStartActivity extends BaseSalusActivity implements View.OnClickListener, TextWatcher {

    /**
     * Starting value shown in the box; it is also what gets returned if the user confirms without
     * touching anything.
     */
    private int soberDays = 1; // default 1
    private EditText etSoberDaysTillNow;
    private ImageButton btnAdd, btnSub;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sobriety_start);
        this.configureActionBar();

        this.etSoberDaysTillNow = findViewById(R.id.et_sober_since_days);
        this.etSoberDaysTillNow.setFilters(new InputFilter[]{new InputFilterMinMax(0, 30000)});
        this.etSoberDaysTillNow.setText(String.valueOf(this.soberDays));
        // The listener is attached after the first setText, so the initial "1" does not run
        // afterTextChanged.
        this.etSoberDaysTillNow.addTextChangedListener(this);

        this.btnAdd = findViewById(R.id.btn_add);
        this.btnAdd.setOnClickListener(this);
        this.btnSub = findViewById(R.id.btn_subtract);
        this.btnSub.setOnClickListener(this);
    }

    private void configureActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        if (nonNull(actionBar)) {
            actionBar.show();
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setTitle(R.string.sobrietySoberDays);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sobriety_relapse_question, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_sobriety_ok) {
            this.onDaysEntered();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onDaysEntered() {
        final Intent returnI = new Intent();
        // Callers read the count under this key; only this OK path puts it, so a canceled result
        // carries no extra.
        returnI.putExtra("INTENT_RESULT_SOBER_SINCE_DAYS", this.soberDays);
        setResult(RESULT_OK, returnI);
        finish();
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.btn_add) {
            this.soberDays += 1;
            // Writing the text runs afterTextChanged, which parses the same number back into
            // soberDays, so the field stays as set here.
            this.etSoberDaysTillNow.setText(String.valueOf(this.soberDays));
        } else if (id == R.id.btn_subtract) {
            // Minus stops at zero: from 0 a tap keeps 0 and just rewrites "0".
            if (this.soberDays > 0) this.soberDays -= 1;
            this.etSoberDaysTillNow.setText(String.valueOf(this.soberDays));
        }
    }

    //
    // Text Watcher for etSoberDaysTillNow Edittext Field
    //
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    @Override
    public void afterTextChanged(final Editable s) {
        try {
            // Runs on every edit; for example typing "12" sets soberDays to 12.
            this.soberDays = Integer.parseInt(s.toString());
        } catch (final java.lang.NumberFormatException e) {
            // Empty or non-numeric input falls back to zero days
            this.soberDays = 0;
            // Clearing the box gives "", which fails to parse; writing "0" here runs this method
            // again, and that pass parses 0 cleanly, so the recursion stops after one level.
            this.etSoberDaysTillNow.setText(String.valueOf(0));
            Log.d("AbstinenceStartActivity", "Copy pasted content in etSoberDaysTillNow. Mhhmmmm Copy-Pasta.");
        }
    }


    //
    // Handle back button/gesture
    //
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

}
