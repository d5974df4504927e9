package de.elmero.meinsalus.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AlphabetIndexer;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import de.elmero.meinsalus.data.utils.DatabaseUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * AlphabetizisedCursorAdapter is a CursorAdapter
 * which inserts section header views between the items.
 * <p/>
 * Sections are determined by an {@link AlphabetIndexer}
 * built over the given alphabet index column.
 * <p/>
 * You can set the layouts via constructor and look up the
 * data of a position by calling
 * {@link #getAlphabeticIndexLetter(int)} and
 * {@link #getName(int, String)}.
 */

public class AlphabetizisedCursorAdapter extends SimpleCursorAdapter implements SectionIndexer {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_COUNT = 2;
    private final Context mContext;
    private final int mResIdHeaderLayout;
    private final String mAlphabetIndexColumn;
    private AlphabetIndexer indexer;
    private Map<Integer, Integer> sectionToPosition, sectionToOffset;
    private int[] usedSectionNumbers;

    /**
     * Constructs a new AlphabetizisedCursorAdapter.
     *
     * @param context           the context used
     * @param headerResId       the layout for the section headers
     * @param contentItemLayout the layout for your row items
     * @param c                 the Cursor to adapt
     * @param columnName        the name of the column which is
     *                          used for the alphabetic index
     * @param from              Array of column names to adapt to screen.
     * @param to                Array of Views to bind column values to.
     *                          Your layout file should include these IDs.
     */
    public AlphabetizisedCursorAdapter(
            Context context,
            int headerResId,
            int contentItemLayout,
            Cursor c,
            String columnName,
            String[] from,
            int[] to) {
        super(context, contentItemLayout, c, from, to);
        mContext = context;
        mResIdHeaderLayout = headerResId;
        mAlphabetIndexColumn = columnName;
        calculateSectionsAndPositions(c);
    }

    /**
     * Searches through all names in the dataset to get the individual
     * sections and second indices.
     *
     * @param c the cursor giving the data
     */
    private void calculateSectionsAndPositions(Cursor c) {
        // Sections are the 26 letters A to Z. Section numbers are indexes 0 to 25 into
        // getSections().
        indexer = new AlphabetIndexer(c, c.getColumnIndexOrThrow(mAlphabetIndexColumn), "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        sectionToPosition = new TreeMap<>();
        sectionToOffset = new HashMap<>();
        int section;

        // Iterates backwards through the cursor, gathers all present sections
        // and marks the FIRST occurring row per section
        for (int i = c.getCount() - 1; i >= 0; i--) {
            section = indexer.getSectionForPosition(i);
            // The loop runs backwards, so the last put for a section stores its lowest row, which
            // is the first row of that section.
            sectionToPosition.put(section, i);
        }

        // Creates an array containing all used section numbers
        // sorted lowest to highest
        int sectionsIndex = 0;
        // TreeMap keys iterate in ascending order. usedSectionNumbers is therefore sorted, and
        // each section's offset equals the number of used sections before it.
        usedSectionNumbers = new int[sectionToPosition.keySet().size()];
        for (Integer i : sectionToPosition.keySet()) {
            sectionToOffset.put(i, sectionsIndex);
            usedSectionNumbers[sectionsIndex++] = i;
        }

        // Shifts the position of each section by the number of
        // headers inserted before it
        for (Integer i : sectionToPosition.keySet()) {
            // Each first row moves down by the headers above it, giving the header's list
            // position. Example: rows "Anna", "Bert", "Berta" give A at row 0 and B at row 1. The
            // offsets are 0 and 1, so the headers sit at list positions 0 and 2.
            sectionToPosition.put(i, sectionToPosition.get(i) + sectionToOffset.get(i));
        }
    }

    /**
     * Keeps the adapter's indexer up-to-date with the changed cursor.
     *
     * @param c the new cursor or null (if canceled)
     * @return the old cursor or null (if there hasn't been one)
     */
    @Override
    public Cursor swapCursor(Cursor c) {
        // A null cursor leaves the previous section tables in place.
        if (c != null) {
            calculateSectionsAndPositions(c);
        }
        return super.swapCursor(c);
    }

    @Override
    public int getCount() {
        // An empty cursor shows no headers. Otherwise there is one extra row per used section.
        // Example: 3 rows in sections A and B give 5.
        return super.getCount() != 0 ? super.getCount() + usedSectionNumbers.length : 0;
    }

    @Override
    public Object getItem(int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            // Subtracts the headers before this section plus the section's own header. Example:
            // position 4 ("Berta"), offset 1, gives 4 - 1 - 1 = cursor row 2.
            return super.getItem(position - sectionToOffset.get(getSectionForPosition(position)) - 1);
        }
        // Header rows have no cursor item
        return null;
    }

    /**
     * Gets the position of the given section.
     *
     * @param section int the section to position
     * @return int the new position in list
     */
    @Override
    public int getPositionForSection(int section) {
        // A section that has rows maps to its header position: the indexer's first row plus the
        // offset.
        if (sectionToOffset.containsKey(section)) {
            return indexer.getPositionForSection(section) + sectionToOffset.get(section);
        } else {
            // A section without rows maps to the header of the next used section. Example: C with
            // only A and B used returns getCount().
            int i = 0, size = usedSectionNumbers.length;
            while (i < size) {
                if (section > usedSectionNumbers[i]) {
                    i++;
                } else {
                    break;
                }
            }
            return i == size ? getCount() : indexer.getPositionForSection(usedSectionNumbers[i]) + sectionToOffset.get(usedSectionNumbers[i]);
        }
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the last used section whose header position is at or before the position. A
        // non-empty cursor always yields at least one used section.
        int i = 0, size = usedSectionNumbers.length;
        while (i < size) {
            if (position >= sectionToPosition.get(usedSectionNumbers[i])) {
                i++;
            } else {
                break;
            }
        }
        // Positions before the first header fall back to the first used section.
        return usedSectionNumbers[i == 0 ? i + 1 - 1 : i - 1];
    }

    @Override
    public Object[] getSections() {
        // Returns all 26 letters, not only the used ones, so section numbers index this array
        // directly.
        return indexer.getSections();
    }

    @Override
    public int getItemViewType(int position) {
        int section = getSectionForPosition(position);
        // A row is a header exactly when it sits at its section's header position.
        return position == getPositionForSection(section) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // With two view types, a recycled convertView here comes from a header row.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(mResIdHeaderLayout, parent, false);
            }

            // The header layout's root view must be a TextView.
            TextView tv = (TextView) convertView;
            tv.setText((String) getSections()[getSectionForPosition(position)]);
            return tv;

        } else {
            // Non-header rows are bound from the cursor row, using the same mapping as getItem.
            return super.getView(position - sectionToOffset.get(getSectionForPosition(position)) - 1, convertView, parent);
        }

    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {

        // Header rows cannot be selected or clicked.
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    /**
     * Finds out which letter to show to which position.
     *
     * @param position the position for which a letter is
     *                 searched
     * @return section letter
     */
    public String getAlphabeticIndexLetter(int position) {
        String prefix = null;

        int section = getSectionForPosition(position);
        // The bounds check keeps a section number outside the letter array from throwing; prefix
        // stays null instead.
        if (indexer.getSections().length > section && section > -1) {
            prefix = (String) indexer.getSections()[section];
        }
        return prefix;
    }

    /**
     * returns the value of a column for a position in cursor
     *
     * @param position the list position
     * @param columnName the column name
     */
    public String getName(int position, String columnName) {
        String name = null;
        try {
            // Any exception while reading, such as for a header row, is swallowed and null is
            // returned.
            Cursor cursor = (Cursor) getItem(position);
            name = DatabaseUtils.stringFromCursor(cursor, columnName);
        } catch (Exception ex) {
            // Just absorb the exception but don't actually handle it
        }
        return name;
    }

    @Override
    public long getItemId(int position) {
        try {
            // The _id column is read from the mapped cursor row. On any exception the superclass
            // id for the list position is returned.
            Cursor cursor = (Cursor) getItem(position);
            long itemId = DatabaseUtils.longFromCursor(cursor, "_id");
            return itemId;
        } catch (Exception e) {
            return super.getItemId(position);
        }
    }
}
