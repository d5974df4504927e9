package de.elmero.meinsalus.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.elmero.meinsalus.R;

/**
 * Adapter for a flat sidebar list, with each row's icon chosen by its position.
 */
public class SidebarArrayAdapter extends ArrayAdapter<String> {

    private Context context;

    /**
     * Constructor
     *
     * @param context  The current context.
     * @param resource The resource ID for a layout file containing a TextView to use when
     *                 instantiating views.
     * @param objects  The objects to represent in the ListView.
     */
    public SidebarArrayAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
        this.context = context;
    }

    /**
     * Instantiates a new View for this adapter.
     *
     * @param position    The position of the item within the adapter's data set
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout params from the XML are
            // ignored.
            convertView = inflater.inflate(R.layout.navigation_drawer_item, null);
        }

        String title = getItem(position);

        // A recycled view returned early keeps the text and icon it was last given.
        if (title == null) {
            return convertView;
        }
        TextView itemText = convertView.findViewById(R.id.sidebar_item_text);

        if (itemText == null) {
            return convertView;
        }
        itemText.setText(title);
        // Positions with no entry here, such as 3, 7 and anything from 10 up apart from 700, get
        // the welcome icon.
        itemText.setCompoundDrawablesWithIntrinsicBounds(
                position == 0 ? R.drawable.welcome :
                        position == 1 ? R.drawable.news :
                                position == 2 ? R.drawable.sos :
                                        position == 4 ? R.drawable.goal :
                                                position == 5 ? R.drawable.therapy :
                                                        position == 6 ? R.drawable.mood :
                                                                position == 8 ? R.drawable.settings :
                                                                        position == 9 ? R.drawable.logout :
                                                                                position == 700 ? R.drawable.info :
                                                                                        R.drawable.welcome,
                0, 0, 0);

        return convertView;
    }
}
