package de.elmero.meinsalus.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.cursoradapter.widget.CursorAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * CursorAdapter which inserts a header row before every group of consecutive rows sharing the
 * same section title. The title is getCustomGroup() of the section column's value. The header
 * layout's root view must be a TextView.
 */
public abstract class SectionCursorAdapter extends CursorAdapter {

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_HEADER = 1;

    private final int mHeaderLayout;
    private final String mSectionColumnName;

    /**
     * One entry per list position: a String for a header, an Integer cursor position for a row.
     * Built on first use (not in the constructor, since subclasses' getCustomGroup may read their
     * own fields) and again after each cursor swap.
     */
    private List<Object> mPositions;

    public SectionCursorAdapter(Context context, Cursor c, @LayoutRes int headerLayout, String sectionColumnName) {
        super(context, c, 0);
        mHeaderLayout = headerLayout;
        mSectionColumnName = sectionColumnName;
    }

    /**
     * Maps a section column value to the title shown in its header. The default shows the value.
     */
    protected String getCustomGroup(String groupData) {
        return groupData;
    }

    private List<Object> positions() {
        if (mPositions == null) {
            mPositions = calculateSections(getCursor());
        }
        return mPositions;
    }

    private List<Object> calculateSections(Cursor c) {
        List<Object> positions = new ArrayList<>();
        if (c == null || !c.moveToFirst()) return positions;

        int column = c.getColumnIndexOrThrow(mSectionColumnName);
        String lastGroup = null;
        do {
            String group = getCustomGroup(c.getString(column));
            if (group == null) group = "";
            if (!group.equals(lastGroup)) {
                positions.add(group);
                lastGroup = group;
            }
            positions.add(c.getPosition());
        } while (c.moveToNext());
        return positions;
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        mPositions = null;
        return super.swapCursor(newCursor);
    }

    @Override
    public int getCount() {
        return positions().size();
    }

    @Override
    public Object getItem(int position) {
        return isHeader(position) ? positions().get(position) : super.getItem(cursorPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isHeader(position) ? -1 : super.getItemId(cursorPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHeader(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isHeader(position)) {
            // Recycled views of this type are headers as well.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(mHeaderLayout, parent, false);
            }
            ((TextView) convertView).setText((String) positions().get(position));
            return convertView;
        }
        return super.getView(cursorPosition(position), convertView, parent);
    }

    private boolean isHeader(int position) {
        return positions().get(position) instanceof String;
    }

    private int cursorPosition(int position) {
        return (Integer) positions().get(position);
    }
}
