// Stand-in for com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder, written for this project:
// the library is not served here. Creates a holder for a month header and binds a month to it.
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarMonth;

public interface MonthHeaderFooterBinder<T extends ViewContainer> {

    T create(View view);

    void bind(T container, CalendarMonth month);
}
