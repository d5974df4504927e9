// Stand-in for com.kizitonwose.calendarview.ui.ViewContainer, written for this project: the
// library is not served here. Base of the app's day and month header holders.
package com.kizitonwose.calendarview.ui;

import android.view.View;

public class ViewContainer {

    public ViewContainer(View view) {
    }
}
