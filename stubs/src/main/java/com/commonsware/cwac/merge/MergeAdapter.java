// Stand-in for CWAC MergeAdapter (com.commonsware.cwac.merge): a ListAdapter that shows, in the order they were
// added, single Views (not clickable, like headers) and the rows of other ListAdapters, following their changes.
package com.commonsware.cwac.merge;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class MergeAdapter extends BaseAdapter {
    private final List<Object> pieces = new ArrayList<>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void addView(View view) {
        pieces.add(view);
        notifyDataSetChanged();
    }

    public void addAdapter(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
        notifyDataSetChanged();
    }

    private static int sizeOf(Object piece) {
        return piece instanceof ListAdapter ? ((ListAdapter) piece).getCount() : 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Object piece : pieces) {
            count += sizeOf(piece);
        }
        return count;
    }

    /** The piece holding [position], with the position inside it; the view of a View piece is at 0. */
    private Object[] locate(int position) {
        for (Object piece : pieces) {
            int size = sizeOf(piece);
            if (position < size) {
                return new Object[]{piece, position};
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public Object getItem(int position) {
        Object[] found = locate(position);
        return found[0] instanceof ListAdapter ? ((ListAdapter) found[0]).getItem((Integer) found[1]) : found[0];
    }

    @Override
    public long getItemId(int position) {
        Object[] found = locate(position);
        return found[0] instanceof ListAdapter ? ((ListAdapter) found[0]).getItemId((Integer) found[1]) : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object[] found = locate(position);
        return found[0] instanceof ListAdapter
                ? ((ListAdapter) found[0]).getView((Integer) found[1], convertView, parent)
                : (View) found[0];
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (Object piece : pieces) {
            if (piece instanceof ListAdapter) {
                count += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return Math.max(count, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        for (Object piece : pieces) {
            int size = sizeOf(piece);
            if (position < size) {
                if (!(piece instanceof ListAdapter)) {
                    return IGNORE_ITEM_VIEW_TYPE;
                }
                int type = ((ListAdapter) piece).getItemViewType(position);
                return type == IGNORE_ITEM_VIEW_TYPE ? type : offset + type;
            }
            position -= size;
            if (piece instanceof ListAdapter) {
                offset += ((ListAdapter) piece).getViewTypeCount();
            }
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        Object[] found = locate(position);
        return found[0] instanceof ListAdapter && ((ListAdapter) found[0]).isEnabled((Integer) found[1]);
    }
}
