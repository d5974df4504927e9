/*
 * Adapts an array of Confidence items to rows of flitz_mood_menu_item, showing each item's image
 * and text.
 */
package de.elmero.meinsalus.home.flitz.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.elmero.meinsalus.R;

public class ConfidenceAdapter extends ArrayAdapter<Confidence> {
    public ConfidenceAdapter(@NonNull Context context, @NonNull Confidence[] confidences) {
        // The layout id is also passed to ArrayAdapter, which uses it for views this class does
        // not build itself, such as the default drop-down view.
        super(context, R.layout.flitz_mood_menu_item, confidences);
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        //Inflates the layout of a DropDown Menu item, but only if this hasn't been done before (in that case we have a non-null convertView)
        convertView = convertView == null ?
                LayoutInflater.from(parent.getContext()).inflate(R.layout.flitz_mood_menu_item, parent, false) :
                convertView;

        // getItem indexes the array passed to the constructor, so position must be within its
        // length.
        final Confidence confidence = getItem(position);

        // A null array entry returns the view without setting its image or text.
        if (confidence == null) {
            return convertView;
        }

        ((ImageView) convertView.findViewById(R.id.mood_img)).setImageResource(confidence.getMoodRes());

        ((TextView) convertView.findViewById(R.id.mood_text)).setText(confidence.getText());
        return convertView;
    }
}
