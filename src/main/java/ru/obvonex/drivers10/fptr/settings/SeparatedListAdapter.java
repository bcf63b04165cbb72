/*
 * Flattens several Android adapters into one list, with a title row before each section's rows.
 * The titles are kept in their own ArrayAdapter, in step with the sections list, because
 * addSection appends to both. Every lookup by position walks the sections from the start via
 * locate. View types are renumbered so that 0 is the title type and each section gets its own
 * block after it.
 */
package ru.obvonex.drivers10.fptr.settings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import ru.obvonex.drivers10.fptr.R;

/**
 * A list of titled sections: each section is a title row followed by the rows of its adapter.
 * Title rows cannot be clicked.
 */
public class SeparatedListAdapter extends BaseAdapter {
    private static final int TYPE_HEADER = 0;

    private final ArrayAdapter<String> headers;
    private final List<Adapter> sections = new ArrayList<>();

    public SeparatedListAdapter(Context context) {
        headers = new ArrayAdapter<>(context, R.layout.fptr_option_item_header, R.id.header);
    }

    public void addSection(String title, Adapter adapter) {
        headers.add(title);
        sections.add(adapter);
    }

    /**
     * The section row at a position: {section, row in it}, where row -1 is the title.
     */
    private int[] locate(int position) {
        for (int s = 0; s < sections.size(); s++) {
            // Each section takes its row count plus one for the title. With sections of 2 and 3
            // rows, position 0 is title 0, positions 1 and 2 are its rows, position 3 is title 1
            // and position 4 is that section's row 0.
            int size = sections.get(s).getCount() + 1;
            if (position < size)
                return new int[] { s, position - 1 };
            position -= size;
        }
        // Reached for a position past the last row, or for any position when there are no
        // sections.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter adapter : sections)
            count += adapter.getCount() + 1;
        return count;
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? headers.getItem(at[0]) : sections.get(at[0]).getItem(at[1]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Starts at 1 for the title type shared by all sections, then adds each section's own type
        // count.
        int count = 1;
        for (Adapter adapter : sections)
            count += adapter.getViewTypeCount();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        if (at[1] < 0)
            return TYPE_HEADER;
        // A section's types start after the title type and after all earlier sections' types: with
        // sections of 2 and 3 types, section 1's type 0 becomes 3.
        int type = 1;
        for (int s = 0; s < at[0]; s++)
            type += sections.get(s).getViewTypeCount();
        return type + sections.get(at[0]).getItemViewType(at[1]);
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled row by row, which is what keeps title
        // rows from being clicked.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        // convertView is passed through unchanged; the distinct view types ensure a recycled view
        // comes from a row of the same kind.
        if (at[1] < 0)
            return headers.getView(at[0], convertView, parent);
        return sections.get(at[0]).getView(at[1], convertView, parent);
    }
}
