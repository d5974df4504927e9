/*
 * Gives the screen a random quote as observable LiveData, read through a QuoteRepository.
 */
package de.elmero.meinsalus.data.storage_room.quotes.view;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import de.elmero.meinsalus.data.storage_room.quotes.db.Quote;
import de.elmero.meinsalus.data.storage_room.quotes.db.QuoteRepository;

public class QuoteViewModel extends ViewModel {

    /**
     * Each call builds a new repository from the given context; the view model keeps no state.
     */
    public LiveData<Quote> getRandomQuote(Context context) {
        return new QuoteRepository(context).getRandomQuote();
    }
}
