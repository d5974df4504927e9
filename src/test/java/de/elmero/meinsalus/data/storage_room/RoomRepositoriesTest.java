package de.elmero.meinsalus.data.storage_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportOption;
import de.elmero.meinsalus.data.storage_room.app_config.db.KtlReportRepository;
import de.elmero.meinsalus.data.storage_room.app_config.view.KtlReportOptionViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.FlitzViewModel;
import de.elmero.meinsalus.data.storage_room.flitz.TodoGoalRepository;
import de.elmero.meinsalus.data.storage_room.flitz.TodoWithGoal;
import de.elmero.meinsalus.data.storage_room.flitz.goal.Goal;
import de.elmero.meinsalus.data.storage_room.flitz.todo.Todo;
import de.elmero.meinsalus.data.storage_room.game.db.GameStats;
import de.elmero.meinsalus.data.storage_room.game.db.GameStatsWriter;
import de.elmero.meinsalus.data.storage_room.game.view.GameStatsViewModel;
import de.elmero.meinsalus.data.storage_room.mood.db.Mood;
import de.elmero.meinsalus.data.storage_room.mood.db.MoodRepository;
import de.elmero.meinsalus.data.storage_room.mood.view.MoodViewModel;
import de.elmero.meinsalus.data.storage_room.quotes.db.Quote;
import de.elmero.meinsalus.data.storage_room.quotes.db.QuoteRepository;
import de.elmero.meinsalus.data.storage_room.quotes.view.QuoteViewModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import de.elmero.meinsalus.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/** Each test writes through the repository a screen or worker uses and reads back as the screens do. */
@RunWith(AppTestRunner.class)
public class RoomRepositoriesTest {

    /**
     * The test's application, passed to every repository and view model below.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The app's start opens this test's database; the next test's start opens its own. */
    @After
    public void reset() throws Exception {
        RoomTestSupport.resetDatabase();
    }

    /** Blocking repository calls are made off the main thread, as the workers make them. */
    private static <T> T inBackground(Callable<T> call) throws Exception {
        // Each call gets a new single-thread executor, and get() blocks until the call returns; a
        // failure of the call is rethrown wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void moodEntryIsSavedAndListed() throws Exception {
        Mood mood = new Mood();
        mood.mood = 2;
        mood.comment = "Ruhig";
        mood.activities = new ArrayList<>(Arrays.asList("Spaziergang"));
        mood.timestamp = Calendar.getInstance();
        new MoodRepository(context).insert(mood);

        List<Mood> moods = RoomTestSupport.await(new MoodViewModel().getMoods(context), list -> !list.isEmpty());
        assertEquals("Ruhig", moods.get(0).comment);
        // The list of activities survives the round trip through the database as a list holding
        // its one entry.
        assertEquals(Arrays.asList("Spaziergang"), moods.get(0).activities);
    }

    @Test
    public void todoIsListedWithItsGoal() throws Exception {
        TodoGoalRepository repository = new TodoGoalRepository(context);
        Goal goal = new Goal();
        goal.setId(7);
        goal.setText("Mehr bewegen");
        goal.setImportance(Goal.Importance.HIGHEST);
        repository.insertGoal(goal);
        Todo todo = new Todo();
        todo.setTitle("Laufen gehen");
        todo.setGoalId(7);
        todo.setCreatedAt(Calendar.getInstance());
        repository.insertTodo(todo);

        List<TodoWithGoal> todos = RoomTestSupport.await(new FlitzViewModel().getAllTodos(context),
                list -> !list.isEmpty() && list.get(0).goal != null);
        assertEquals("Laufen gehen", todos.get(0).todo.getTitle());
        assertEquals("Mehr bewegen", todos.get(0).goal.getText());
        assertEquals(-1, (int) todos.get(0).todo.getCalendarEventId());
    }

    @Test
    public void shownQuoteCountsAndTheNextPickIsAnother() throws Exception {
        QuoteRepository repository = new QuoteRepository(context);
        Quote first = quote("Heute ist ein guter Tag.", "a");
        Quote second = quote("Schritt für Schritt.", "b");
        // sync blocks, so it runs off the main thread; neither quote has a use count set at this
        // point.
        inBackground(() -> {
            repository.sync(new Quote[]{first, second});
            return null;
        });

        // Any first pick will do; it is then counted as shown once.
        Quote shown = RoomTestSupport.await(new QuoteViewModel().getRandomQuote(context), q -> true);
        shown.useCount++;
        repository.update(shown);

        // await keeps reading until a pick other than the shown quote arrives, and that pick must
        // still have useCount 0.
        Quote next = RoomTestSupport.await(new QuoteViewModel().getRandomQuote(context),
                q -> !q.hash.equals(shown.hash));
        assertNotEquals(shown.quote, next.quote);
        assertEquals(0, (int) next.useCount);
    }

    /**
     * Builds a quote with its text, a fixed author and the given hash, which tells the two quotes
     * of the test apart.
     */
    private static Quote quote(String text, String hash) {
        Quote quote = new Quote();
        quote.quote = text;
        quote.author = "Salus";
        quote.hash = hash;
        return quote;
    }

    @Test
    public void finishedGamesAreRankedInTheTopList() throws Exception {
        // Each JSON string is one finished game: the number of rounds, a result per round and a
        // time per round in the same order.
        GameStatsWriter.writeNewStats(context, "{\"rounds\":2,\"results\":[true,false],\"times\":[1000,1200]}");
        GameStatsWriter.writeNewStats(context, "{\"rounds\":2,\"results\":[true,true],\"times\":[900,1100]}");

        // Two games give two rows, and the game with two wins is ranked first.
        List<GameStats> top = RoomTestSupport.await(new GameStatsViewModel().getTopTenGameStats(context),
                list -> list.size() == 2);
        // The average of the winning game is (900 + 1100) / 2 = 1000; the other game lost once,
        // from its results true and false.
        assertEquals(2, top.get(0).wins);
        assertEquals(1000, top.get(0).avgTime);
        assertEquals(1, top.get(1).losses);
    }

    @Test
    public void ktlOptionsFromTheAppConfigReplaceTheStoredOnes() throws Exception {
        KtlReportRepository repository = new KtlReportRepository(context);
        // fromAppConfigJson takes the whole app config object here, with the options under
        // ktl-options, and a bare JSON array string below.
        repository.sync(KtlReportOption.fromAppConfigJson(new JSONObject("{\"ktl-options\":["
                + "{\"id\":1,\"description\":\"Einzelgespräch\",\"duration\":\"30\",\"ktl-code\":\"C010\"},"
                + "{\"id\":2,\"description\":\"Gruppentherapie\",\"duration\":\"90\",\"ktl-code\":\"G040\"}]}")));
        RoomTestSupport.await(new KtlReportOptionViewModel().getAllOptions(context), list -> list.size() == 2);

        // The second sync replaces the two stored options with the single new one, as the wait for
        // a size of 1 shows.
        repository.sync(KtlReportOption.fromAppConfigJson(
                "[{\"id\":3,\"description\":\"Sporttherapie\",\"duration\":\"45\",\"ktl-code\":\"A020\"}]"));
        List<KtlReportOption> options = RoomTestSupport.await(new KtlReportOptionViewModel().getAllOptions(context),
                list -> list.size() == 1);
        assertEquals("A020", options.get(0).ktlCode);

        // a login without options leaves them as they are
        repository.sync(null);
        // getCount blocks, so it runs in the background; a count of 1 means the option of the
        // previous sync is still stored.
        assertEquals(1, (int) inBackground(repository::getCount));
    }
}
