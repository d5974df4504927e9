package de.elmero.meinsalus.home.welcome;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.elmero.meinsalus.R;
import de.elmero.meinsalus.data.firebase.FirebaseTokenSubscriptionWork;
import de.elmero.meinsalus.data.login.auth.AuthUtils;
import de.elmero.meinsalus.data.storage.therapy_calendar.TherapyCalendarContentProvider;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceDay;
import de.elmero.meinsalus.data.storage_room.abstinence.AbstinenceViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoWithGoal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.storage_room.mood.view.MoodViewModel;
import de.elmero.meinsalus.data.storage_room.quotes.db.Quote;
import de.elmero.meinsalus.data.storage_room.quotes.db.QuoteRepository;
import de.elmero.meinsalus.data.storage_room.quotes.view.QuoteViewModel;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;
import de.elmero.meinsalus.firebase.FirebaseHandler;
import de.elmero.meinsalus.home.SharedElementPair;
import de.elmero.meinsalus.home.HomeActivity;
import de.elmero.meinsalus.home.abstinence.AbstinenceEvent;
import de.elmero.meinsalus.home.abstinence.AbstinenceHandler;
import de.elmero.meinsalus.home.abstinence.AbstinenceHelper;
import de.elmero.meinsalus.home.abstinence.AbstinenceQuestion;
import de.elmero.meinsalus.home.abstinence.achievements.AbstinenceStartActivity;
import de.elmero.meinsalus.home.abstinence.calendar.AbstinenceCalendarFragment;
import de.elmero.meinsalus.home.abstinence.stats.AbstinenceStatsFragment;
import de.elmero.meinsalus.home.base.HomeFragment;
import de.elmero.meinsalus.home.flitz.todo.TodoAdapter;
import de.elmero.meinsalus.home.flitz.todo.TodoDetailFragment;
import de.elmero.meinsalus.home.settings.SettingsFragment;
import de.elmero.meinsalus.home.welcome.rows.AppointmentRow;
import de.elmero.meinsalus.home.welcome.rows.AppointmentWrapper;
import de.elmero.meinsalus.home.welcome.rows.HeaderRow;
import de.elmero.meinsalus.home.welcome.rows.TodoRow;
import de.elmero.meinsalus.home.welcome.rows.WelcomeRow;
import de.elmero.meinsalus.widget.abstinence.TimelineBarGraph;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One object serves every callback role, so the loader, the buttons, the adapter and
 * AbstinenceHandler all call back into the same fields, such as pendingAbstinenceQuestion and
 * calculating.
 */
public class DashboardFragment extends HomeFragment implements
    LoaderManager.LoaderCallbacks<Cursor>,
    View.OnClickListener,
    AbstinenceHandler.AbstinenceQuestionListener,
    WelcomeAdapter.WelcomeAdapterClickListener,
    AbstinenceHandler.AbstinenceInfoUpdateListener,
    AbstinenceHandler.AbstinenceEventListener
{

    /**
     * Key under which the result of AbstinenceStartActivity carries the number of sober days;
     * onActivityResult reads it with a default of 0.
     */
    public static final String INTENT_RESULT_SOBER_SINCE_DAYS = "INTENT_RESULT_SOBER_SINCE_DAYS";
    public static final String INTENT_DATA_ASK_FOR_DAYS = "INTENT_DATA_ASK_FOR_DAYS";
    public static final String INTENT_DATA_RELAPSE_TEXT_TITLE_WITH_DATE = "INTENT_DATA_RELAPSE_TEXT_TITLE_WITH_DATE";
    public static final String INTENT_DATA_RELAPSE_TEXT_ANSWER = "INTENT_DATA_RELAPSE_TEXT_ANSWER";
    /**
     * Loader id shared by onCreateLoader, onLoadFinished, populateWelcomeList and the mode
     * receiver; any other id makes onCreateLoader throw.
     */
    private static final int LOADER_CALENDAR = 4;
    /**
     * Request code that marks the first-use result in onActivityResult; results with other codes
     * go to the superclass.
     */
    private static final int REQUEST_CODE_ABSTINENCE_QUESTION_FIRST_USE = 8;
    /**
     * Request code handed to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private TimelineBarGraph abstinenceBar;
    private RecyclerView welcomeList;
    private WelcomeAdapter welcomeAdapter;
    private List<TodoWithGoal> todos;
    /**
     * Upcoming appointments from the last finished calendar load, replaced as a whole each time;
     * null before the first load.
     */
    private List<AppointmentWrapper> appointments;
    private TextView quoteAuthorTV, quoteContentTV;
    /**
     * First non-null quote received; once set, the observer ignores later emissions, so the shown
     * quote stays fixed for this fragment instance.
     */
    private Quote quote;
    private TextView tvSobrietyQuestion;
    private View vSobrietyQuestionView;
    private View vSobrietyStateView;
    private View vSobriety;
    private View vSobrietyLoading;

    /**
     * Static, so the last shown quote text outlives this fragment instance and onViewCreated can
     * show it at once while a new quote is still loading; setTextAnimated also compares against it
     * to skip a repeated animation.
     */
    private static String quoteAuthor = "";
    private static String quoteContent = "";

    /**
     * Only a quote whose hash differs from the last one shown bumps useCount and is written back,
     * so showing the same quote again on a recreated screen does not count it twice. The shown
     * time is recorded for every accepted quote, and the text is animated even when there is no
     * context.
     */
    private Observer<Quote> quoteObserver = quote -> {
        if(quote != null && this.quote == null) {
            this.quote = quote;
            if(getContext() != null) {
                if(!quote.hash.equals(SettingUtils.getLastQuoteShown(getContext()))) {
                    SettingUtils.setLastQuoteShown(getContext(), quote.hash);
                    quote.useCount++;
                    QuoteRepository repository = new QuoteRepository(getContext());
                    repository.update(quote);
                }
                SettingUtils.setQuoteShownTime(getContext(), CalendarUtils.getNow().getTimeInMillis());
            }
            setTextAnimated(quote);
        }
    };

    /**
     * Question currently on screen; set by onAbstinenceQuestion or on demand in onClick, and
     * cleared once an answer has been handed to AbstinenceHandler.
     */
    private AbstinenceQuestion pendingAbstinenceQuestion;
    /**
     * Created with the fragment so the same instance is registered in onCreate and unregistered in
     * onDestroy.
     */
    private AppModeSwitchReceiver mAppModeSwitchReceiver = new AppModeSwitchReceiver();


    public static DashboardFragment newInstance() {
        return new DashboardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestHelpMenu("home");

        IntentFilter syncFilter = new IntentFilter("SYNC_ACTION");
        syncFilter.setPriority(80);
        IntentFilter modeFilter = new IntentFilter("INTENT_FILTER_APP_VERSION_SWITCH");
        modeFilter.setPriority(80);

        // The adapter is created here, before any view exists, because the LiveData observers
        // below feed it.
        welcomeAdapter = new WelcomeAdapter(this);

        ViewModelProvider viewModelProvider = new ViewModelProvider(this);
        MoodViewModel moodViewModel = viewModelProvider
            .get(MoodViewModel.class);
        // Observers are tied to the fragment lifecycle, so they only receive values once it is
        // started, which comes after onCreateView has set abstinenceBar and onViewCreated has
        // wired the list.
        moodViewModel
            .getMoods(getContext())
            .observe(DashboardFragment.this, moods -> welcomeAdapter.swapMoods(moods));

        QuoteViewModel quoteViewModel = viewModelProvider
            .get(QuoteViewModel.class);
        quoteViewModel
            .getRandomQuote(getContext())
            .observe(DashboardFragment.this, quoteObserver);

        AbstinenceViewModel abstinenceViewModel = viewModelProvider
            .get(AbstinenceViewModel.class);
        abstinenceViewModel
            .getForLast365Days(getContext())
            .observe(DashboardFragment.this, abstinenceDays -> {
                // The day list and a length of 365 go through AbstinenceHelper before being handed
                // to the bar as an array, matching the 365-day query above.
                List<AbstinenceDay> paddedDays = AbstinenceHelper.fillAbstinenceDaysLeftForBar(abstinenceDays, 365);
                abstinenceBar.setLines(paddedDays.toArray(new AbstinenceDay[0]));
            });

        FlitzViewModel flitzViewModel = viewModelProvider
            .get(FlitzViewModel.class);
        flitzViewModel
            .getClosestTodosWithLimit(getContext(), SettingUtils.isFreeVersion(getContext()) ? 4 : 2)
            .observe(DashboardFragment.this, todos -> {
                DashboardFragment.this.todos = todos;
                rebuildWelcomeRows();
            });

        // Only the mode receiver is registered, and it stays registered until onDestroy.
        if (getContext() != null) {
            LocalBroadcastManager
                .getInstance(getContext())
                .registerReceiver(mAppModeSwitchReceiver, modeFilter);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.home, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The emergency action switches the home activity to the emergency briefcase section;
        // every other item falls through to the superclass.
        if(item.getItemId() == R.id.action_emergency) {
            ensureHomeActivity(homeActivity -> homeActivity.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_EMERGENCY_BRIEFCASE));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Unregistering is skipped when the fragment has no context, and any exception it throws
        // is swallowed so super.onDestroy still runs.
        try {
            if(getContext() == null) {
                super.onDestroy();
                return;
            }

            LocalBroadcastManager
                .getInstance(getContext())
                .unregisterReceiver(mAppModeSwitchReceiver);
        } catch (Exception ex) { }

        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        configureSobrietyViews(view);
        quoteAuthorTV = view.findViewById(R.id.quote_author);
        quoteContentTV = view.findViewById(R.id.quote_content);

        // Restores the last quote text kept in the static fields right away; both are empty on the
        // first run in a process, leaving the views as inflated.
        if(quoteAuthor.length() > 0 || quoteContent.length() > 0) {
            quoteAuthorTV.setText(quoteAuthor);
            quoteContentTV.setText(quoteContent);
        }

        welcomeList = view.findViewById(R.id.welcome_list);
        welcomeList.setLayoutManager(new LinearLayoutManager(getContext()));
        welcomeList.setAdapter(welcomeAdapter);
        rebuildWelcomeRows();//gather initial data

        // Starts or restarts the appointment loader, whose result triggers another rebuild.
        populateWelcomeList();//gather data
        configureActionBar();
    }

    @Override
    public void onMoodChartClicked() {
        ensureHomeActivity(homeActivity -> {
            homeActivity.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_MOOD);
            FirebaseHandler.get().trackEvent(FirebaseHandler.EventType.MOOD_CHART_VIA_DASHBOARD);
        });
    }

    @Override
    public void onTodoClick(TodoAdapter.TodoViewHolder holder, Todo todo) {
        openFragment(TodoDetailFragment.newInstance(todo), true, new SharedElementPair(holder.itemView,"todo_card_" + todo.getId()));
    }

    @Override
    public void onOpenTodos() {
        ensureHomeActivity(homeActivity -> homeActivity.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_GOALS_AND_TODOS));
    }

    @Override
    public void onAppointmentClick(AppointmentWrapper appointment) {
        // The tapped appointment is not used; any appointment opens the calendar section.
        ensureHomeActivity(homeActivity -> homeActivity.onNavigationDrawerItemSelected(HomeActivity.NAVIGATION_CALENDAR));
    }

    /**
     * Only looks up views and attaches this fragment as click listener; which panel is visible is
     * decided later by handleSobrietyViews.
     */
    private void configureSobrietyViews(final View view) {
        vSobriety = view.findViewById(R.id.vSobriety);
        vSobrietyLoading = view.findViewById(R.id.vSobrietyLoading);
        vSobrietyStateView = view.findViewById(R.id.vSobrietyState);
        vSobrietyQuestionView = view.findViewById(R.id.rlQuestion);
        tvSobrietyQuestion = view.findViewById(R.id.tvSobrietyQuestion);

        View btnYes = view.findViewById(R.id.btnYes);
        View btnNo = view.findViewById(R.id.btnNo);
        View btnInfo = view.findViewById(R.id.btnMilestoneInfo);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        btnInfo.setOnClickListener(this);
    }
    /**
     * Picks one of three states: a pending question shows the question panel with its text, no
     * question and no unlocked milestone hides both panels, and otherwise the milestone state
     * panel is shown. Returns early without a view because all these fields come from it.
     */
    private void handleSobrietyViews() {
        if(getView() == null) {
            return;
        }

        final Runnable switchToQuestion = () -> {
            vSobrietyQuestionView.setVisibility(View.VISIBLE);
            vSobrietyStateView.setVisibility(View.GONE);
        };

        if(pendingAbstinenceQuestion != null) {
            tvSobrietyQuestion.setText(pendingAbstinenceQuestion.getQuestionDisplayText(getContext()));
            switchToQuestion.run();
        } else if(AbstinenceHandler.get().getAbstinenceInfo().lastMilestoneUnlock == null) {
            vSobrietyQuestionView.setVisibility(View.GONE);
            vSobrietyStateView.setVisibility(View.GONE);
        } else {
            vSobrietyQuestionView.setVisibility(View.GONE);
            vSobrietyStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A full-version user without an account is switched back to the free version through the
        // same local broadcast this fragment listens for, with both flags set to true.
        if(!SettingUtils.isFreeVersion(getContext()) && AuthUtils.getAccount(getContext()) == null) {
            Intent intent = new Intent("INTENT_FILTER_APP_VERSION_SWITCH");
            intent.putExtra("INTENT_EXTRA_APP_MODE_IS_FREE_VERSION", true);
            intent.putExtra("INTENT_EXTRA_APP_MODE_IS_FREE_VERSION_USER_INITIATED", true);
            LocalBroadcastManager
                .getInstance(getContext())
                .sendBroadcast(intent);
        }

        // Runs on every start; registerPushToken itself decides whether anything is enqueued.
        registerPushToken();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the bar text before attaching the listeners, so changes made while paused are
        // shown even though no update callback reached this fragment then.
        onAbstinenceInfoUpdate();
        AbstinenceHandler.get().setQuestionListener(this);
        AbstinenceHandler.get().setInfoUpdateListener(this);
    }

    @Override
    public void onPause() {
        // Detaching here pairs with attaching in onResume, so the listeners are set only while the
        // fragment is resumed.
        AbstinenceHandler.get().unsetQuestionListener();
        AbstinenceHandler.get().unsetInfoUpdateListener();

        super.onPause();
    }

    @Override
    public void onAbstinenceQuestion(AbstinenceQuestion question) {
        // Questions are ignored while the first-use day count is being processed, from
        // onActivityResult until onAbstinenceEvent clears the flag.
        if(calculating) {
            return;
        }

        pendingAbstinenceQuestion = question;
        // Brings back the sobriety panel in case the loading indicator was shown, before choosing
        // which inner panel is visible.
        ensureView(view -> {
            view.findViewById(R.id.vSobriety).setVisibility(View.VISIBLE);
            view.findViewById(R.id.vSobrietyLoading).setVisibility(View.GONE);
        });
        handleSobrietyViews();
    }

    @Override
    public void onAbstinenceInfoUpdate() {
        // Replaces the bar's single section text with the handler's formatted count of consecutive
        // abstinent days.
        abstinenceBar.setSingleSectionReplaceText(AbstinenceHandler.get().getConsecutiveAbstinenceDaysFormatted());
    }

    @Override
    public void onClick(View v) {
        // For a pending question the logged message reads "asked for N day(s)"; for example, a
        // question covering 3 days logs "asked for 3 day(s)". When no question was pending but the
        // handler supplies one, the message is empty; otherwise the default message is kept.
        String logKey = "";
        switch (v.getId()) {
            case R.id.btnYes:
            {
                logKey = "already asked today. This should not happen.";
                if(pendingAbstinenceQuestion != null) {
                    logKey = "asked for "
                        + pendingAbstinenceQuestion.askForDays()
                        + " day(s)";
                } else {
                    pendingAbstinenceQuestion = AbstinenceHandler
                        .get()
                        .getAbstinenceQuestion();
                    if(pendingAbstinenceQuestion != null) {
                        logKey = "";
                    }
                }
                FirebaseHandler
                    .get()
                    .trackEventWithMessage(
                        FirebaseHandler.EventType.SOBRIETY_QUESTION,
                        logKey);

                if(getContext() != null) {
                    // While the first-use flag is set, Yes opens the start screen to enter the
                    // sober day count and the result arrives in onActivityResult; otherwise the
                    // answer is handled at once.
                    if (SettingUtils.isFirstUseOfSoberFeature(getContext())) {
                        startActivityForResult(new Intent(getContext(), AbstinenceStartActivity.class),
                            REQUEST_CODE_ABSTINENCE_QUESTION_FIRST_USE);
                    } else {
                        handleAnswerSober();
                    }
                }

                break;
            }
            case R.id.btnNo:
            {
                logKey = "already asked today. This should not happen.";
                if(pendingAbstinenceQuestion != null) {
                    logKey = "asked for "
                        + pendingAbstinenceQuestion.askForDays()
                        + " day(s)";
                } else {
                    pendingAbstinenceQuestion = AbstinenceHandler
                        .get()
                        .getAbstinenceQuestion();
                    if (pendingAbstinenceQuestion != null) {
                        logKey = "";
                    }
                }

                FirebaseHandler
                    .get()
                    .trackEventWithMessage(
                        FirebaseHandler.EventType.SOBRIETY_QUESTION,
                        logKey);
                // The first-use flag is cleared after a No answer, so a later Yes skips the start
                // screen.
                handleAnswerNotSober();

                SettingUtils.setFirstUseOfSoberFeatureDone(getContext());
                break;
            }
            case R.id.btnMilestoneInfo:
            {
                openFragment(AbstinenceStatsFragment.newInstance(), true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Does nothing without a context or without a pending question.
     */
    private void handleAnswerNotSober() {
        if(getContext() == null) {
            return;
        }

        if(pendingAbstinenceQuestion != null) {

            // A question covering exactly one day is answered here as a full relapse: the handler
            // is told, the question is cleared and the home activity shows its abstinence warning.
            // A question covering more days opens the abstinence calendar instead and leaves the
            // question pending.
            final boolean askForEveryDay = pendingAbstinenceQuestion.askForDays() == 1;
            if(askForEveryDay) {
                pendingAbstinenceQuestion.setAnswerAsFullRelapse();

                AbstinenceHandler
                    .get()
                    .handleAnsweredAbstinenceQuestion(pendingAbstinenceQuestion);
                pendingAbstinenceQuestion = null;

                ensureHomeActivity(homeActivity -> homeActivity.onAbstinenceWarning(true));
            } else {
                openFragment(AbstinenceCalendarFragment.newInstance(), true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful first-use result starts the calculation. calculating blocks new
        // questions, the sobriety panel is swapped for the loading view, and this fragment is
        // passed as event listener so onAbstinenceEvent can undo both. A result without the extra
        // counts as 0 days.
        if(requestCode == REQUEST_CODE_ABSTINENCE_QUESTION_FIRST_USE
                && resultCode == Activity.RESULT_OK) {
            calculating = true;
            vSobriety.setVisibility(View.GONE);
            vSobrietyLoading.setVisibility(View.VISIBLE);
            AbstinenceHandler
                .get()
                .onFirstStartAbstinentDaysEntered(
                    data.getIntExtra(INTENT_RESULT_SOBER_SINCE_DAYS, 0),
                    this);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAbstinenceEvent(final AbstinenceEvent event) {
        // Clearing the calculating flag and the loading view happens here for both the first-use
        // path and a direct sober answer, before the panels are chosen again and the event is
        // forwarded to the home activity.
        calculating = false;
        vSobriety.setVisibility(View.VISIBLE);
        vSobrietyLoading.setVisibility(View.GONE);
        handleSobrietyViews();
        ensureHomeActivity(homeActivity -> homeActivity.onAbstinenceEvent(event));
    }

    /**
     * Set only while the first-use day count is processed; it is initialized with the object, so
     * its position after the methods that use it does not matter.
     */
    boolean calculating = false;
    private void handleAnswerSober() {
        // Marks the pending question fully abstinent, passes it to the handler and routes the
        // returned event through onAbstinenceEvent. The question is cleared first so that
        // handleSobrietyViews no longer shows it. Nothing happens when no question is pending.
        if(pendingAbstinenceQuestion != null) {
            pendingAbstinenceQuestion.setAnswerAsFullyAbstinent();

            AbstinenceEvent abstinenceEvent =
                AbstinenceHandler
                    .get()
                    .handleAnsweredAbstinenceQuestion(pendingAbstinenceQuestion);
            pendingAbstinenceQuestion = null;
            onAbstinenceEvent(abstinenceEvent);
        }
    }

    private void configureActionBar() {
        // Shows the action bar with the app name as title.
        ensureActionbar(bar -> {
            bar.show();
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(R.string.app_name);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_welcome, container, false);
        // The bar is looked up here rather than in onViewCreated, so it exists before onResume
        // calls onAbstinenceInfoUpdate.
        abstinenceBar = view.findViewById(R.id.abstinence_graph);
        return view;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Returns null without an activity, since the loader needs it as context.
        if(getActivity() == null) {
            return null;
        }

        switch (id) {
            case LOADER_CALENDAR:
                // Selects rows whose date_end is at or after the current time in milliseconds,
                // meaning appointments that have not ended; with now at 1000, a row ending at 999
                // is left out and one ending at 1000 is kept. Null projection and sort order leave
                // both to the provider's defaults.
                long now = new Date().getTime();
                String[] selectionArgs = new String[]{String.valueOf(now)};

                return new CursorLoader(
                    getActivity(),
                    TherapyCalendarContentProvider.APPOINTMENTS_CONTENT_URI,
                    null,
                    "date_end >= ?",
                    selectionArgs,
                    null);
            default:
                throw new IllegalArgumentException("Tried creating Cursor Loader with unspecified Id");
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        switch (loader.getId()) {
            case LOADER_CALENDAR:
                // A new list is built on each load, so the previous appointments are dropped; each
                // row yields id, title and start time from the columns _id, title and date_start.
                appointments = new ArrayList<>();
                while (data.moveToNext()) {
                    AppointmentWrapper appointment = new AppointmentWrapper(
                        data.getInt(data.getColumnIndex("_id")),
                        data.getString(data.getColumnIndex("title")),
                        data.getLong(data.getColumnIndex("date_start")));
                    appointments.add(appointment);
                }

                rebuildWelcomeRows();
                break;
        }
    }

    private void rebuildWelcomeRows() {
        List<WelcomeRow> rows = new ArrayList<>();

        final HeaderRow todoHeader = new HeaderRow(R.string.next_todos);
        rows.add(todoHeader);

        if (todos != null && todos.size() > 0) {
            for (TodoWithGoal todo : todos) {
                rows.add(new TodoRow(todo.todo));
            }
        } else {
            // placeholder row for "no todos"
            rows.add(new WelcomeRow(WelcomeRow.Type.TODO_EMPTY));
        }

        if(!SettingUtils.isFreeVersion(getContext())) {
            HeaderRow appointmentHeader = new HeaderRow(R.string.next_reminder);
            rows.add(appointmentHeader);

            if (appointments != null && appointments.size() > 0) {
                for (AppointmentWrapper appointmentWrapper : appointments) {
                    rows.add(new AppointmentRow(appointmentWrapper));
                }
            } else {
                // placeholder row for "no upcoming appointments"
                WelcomeRow row = new WelcomeRow(WelcomeRow.Type.CALENDAR_EMPTY);
                rows.add(row);
            }
        }

        rows.add(new HeaderRow(R.string.last_mood));
        // mood chart row
        rows.add(new WelcomeRow(WelcomeRow.Type.MOOD_CHART));

        welcomeAdapter.swapRows(rows);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        //do nothing here
    }

    /**
     * Skips everything when the new quote text equals the current static text, ignoring case, so
     * showing the same quote again does not animate. Otherwise the static fields are updated
     * first, both views fade out over 500 ms, and when the fade-out ends the texts are set and
     * both views fade in over 500 ms. fillAfter keeps each view at the animation's end alpha.
     */
    private void setTextAnimated(Quote quote) {

        if (!quoteContent.equalsIgnoreCase(quote.quote)) {
            quoteAuthor = quote.author;
            quoteContent = quote.quote;
            fadeIn.setDuration(500);
            fadeIn.setFillAfter(true);
            fadeOut.setDuration(500);
            fadeOut.setFillAfter(true);
            // The listener sits on the single fadeOut object that both views run, so the texts
            // change only after the views have faded out.
            fadeOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    quoteContentTV.setText(quoteContent);
                    quoteAuthorTV.setText(quoteAuthor);

                    quoteAuthorTV.startAnimation(fadeIn);
                    quoteContentTV.startAnimation(fadeIn);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            quoteAuthorTV.startAnimation(fadeOut);
            quoteContentTV.startAnimation(fadeOut);
        }
    }

    /**
     * Shared by both quote views and configured in setTextAnimated; they are created with the
     * fragment, so they exist before any quote arrives.
     */
    private AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
    private AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

    private void populateWelcomeList() {
        // An existing loader that is not reset is restarted so a fresh query runs with the current
        // time; otherwise initLoader creates it.
        Loader<Cursor> loader = getLoaderManager().getLoader(LOADER_CALENDAR);
        if(loader != null && !loader.isReset()) {
            getLoaderManager().restartLoader(LOADER_CALENDAR, null, this);
        } else {
            getLoaderManager().initLoader(LOADER_CALENDAR, null, this);
        }
    }


    /**
     * Returns true only when Play services are available. A user-recoverable problem shows the
     * error dialog once, guarded by a stored flag, and records the must-install state; any other
     * problem records the unavailable state.
     */
    private boolean checkPlayServices() {
        if(getContext() == null || getActivity() == null) {
            return false;
        }

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                if (!SettingUtils.isAskedUserForGooglePlayServicesUpdate(getContext())) {
                    GooglePlayServicesUtil.getErrorDialog(
                        resultCode,
                        getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
                    SettingUtils.saveGooglePlayServicesState(getContext(), SettingsFragment.PLAY_SERVICES_STATE_MUST_INSTALL);
                    SettingUtils.setAskedUserForGooglePlayServicesUpdate(getContext(), true);
                }
            } else {
                SettingUtils.saveGooglePlayServicesState(getContext(), SettingsFragment.PLAY_SERVICES_STATE_UNAVAILABLE);
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Public entry point that reloads the appointments in the same way as view creation does.
     */
    public void refresh() {
        populateWelcomeList();
    }

    /**
     * In the free version messaging is switched off and the tried flag is cleared, so a later
     * switch to the full version allows a new attempt. Otherwise the work is enqueued only when
     * messaging is enabled and no attempt was made yet; checkPlayServices runs last, only when
     * both hold. The tried flag is set before enqueuing, so later starts do not enqueue again.
     */
    private void registerPushToken() {
        if(getContext() == null) {
            return;
        }

        if (SettingUtils.isFreeVersion(getContext())) {
            SettingUtils.setIsFirebaseMessagingEnabled(getContext(), false);
            SettingUtils.setHasTriedSubscribingToFirebaseMessaging(getContext(), false);
        } else if (SettingUtils.isFirebaseMessagingEnabled(getContext())
            && !SettingUtils.hasTriedSubscribingToFirebaseMessaging(getContext())
            && checkPlayServices()) {
            SettingUtils.setHasTriedSubscribingToFirebaseMessaging(getContext(), true);
            FirebaseTokenSubscriptionWork.enqueue(getContext());
        }
    }

    /**
     * Non-static, so it can reach the fragment's loader manager and context.
     */
    public class AppModeSwitchReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra counts as the free version. The appointment loader is restarted in
            // both modes, and only after a switch to the full version can the push token be
            // registered again.
            boolean isFreeVersion = intent.getBooleanExtra("INTENT_EXTRA_APP_MODE_IS_FREE_VERSION", true);
            getLoaderManager().restartLoader(LOADER_CALENDAR, null, DashboardFragment.this);

            if (isFreeVersion) {
                return;
            }

            if(getContext() == null) {
                return;
            }

            // The push token is registered again only while the stored Play services state is
            // still PLAY_SERVICES_STATE_AVAILABLE.
            if (SettingUtils.getGooglePlayServicesState(getContext()) == SettingsFragment.PLAY_SERVICES_STATE_AVAILABLE) {
                registerPushToken();
            }
        }
    }
}
