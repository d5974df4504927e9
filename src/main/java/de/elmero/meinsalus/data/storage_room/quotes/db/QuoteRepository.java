package de.elmero.meinsalus.data.storage_room.quotes.db;

import android.content.Context;

import androidx.lifecycle.LiveData;

import de.elmero.meinsalus.data.storage_room.db.Repository;
import de.elmero.meinsalus.data.storage_room.db.SalusRoomDatabase;
import de.elmero.meinsalus.data.utils.CalendarUtils;
import de.elmero.meinsalus.data.utils.SettingUtils;

import java.util.Calendar;

/**
 * Stellt Methoden bereit, um Zitate aus der Room-Datenbank zu laden,
 * zu synchronisieren und zu aktualisieren.
 */
public class QuoteRepository extends Repository {

    public QuoteRepository(Context context) {
        super(context);
    }


    /**
     * Gibt ein Zitat per LiveData zurück. Wurde heute bereits ein Zitat angezeigt,
     * wird das in den Settings gespeicherte zuletzt angezeigte Zitat zurückgegeben.
     * Ansonsten wird ein neues, randomisiertes Zitat geholt, das am wenigsten angezeigt wurde.
     * @return LiveData mit dem Tageszitat; der Wert ist null, falls kein Zitat gefunden wird
     */
    public LiveData<Quote> getRandomQuote() {
        // The stored time and hash record the quote last shown, so the same quote can be repeated
        // for the rest of that day.
        long lastTime = SettingUtils.getQuoteShownTime(getContext());
        String hash = SettingUtils.getLastQuoteShown(getContext());
        Calendar midnight = CalendarUtils.getNow();
        // Hour, minute, second and millisecond are set to zero. A shown time before this point
        // counts as an earlier day.
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DAY_OF_MONTH), 0,0,0);
        midnight.set(Calendar.MILLISECOND, 0);

        // Only a show time earlier than today triggers a new random pick.
        if(lastTime < midnight.getTimeInMillis()) {
            return SalusRoomDatabase.getInstance(getContext()).quotesDao().getRandomQuote();
        }
        else {
            // If the stored hash is no longer in the table, this LiveData emits null.
            return SalusRoomDatabase.getInstance(getContext()).quotesDao().getQuoteByHash(hash);
        }
    }

    public void sync(Quote[] quotes) {
        // Unlike update, this runs synchronously on the calling thread.
        SalusRoomDatabase.getInstance(getContext()).quotesDao().sync(quotes);
    }

    public void update(Quote... quotes) {
        // The write is queued asynchronously, so the method returns before the update is stored.
        runAsync(new DataTypeRunnable<Quote>(quotes) {
            @Override
            public void run() {
                SalusRoomDatabase.getInstance(QuoteRepository.this.getContext()).quotesDao().update(getData());
            }
        });
    }
}
