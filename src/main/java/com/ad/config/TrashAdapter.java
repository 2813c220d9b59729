/*
 * Backs a flat ListView of scan items. getView reuses or inflates a row, fills in the name, a
 * detail line and the formatted size, then wires up the check box. A tick hands the position and
 * item to ItemSelectionHelper.toggle, together with the listener set through setSelectionListener.
 * The list is kept by reference, so changes to it appear after the next notifyDataSetChanged.
 */
package com.ad.config;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the videos and large-files list: name, size and a check box. fileType 1 shows videos
 * with their duration, 2 large files with their date.
 */
public class TrashAdapter extends BaseAdapter {
    private final Context context;
    private final List<TrashItem> items;
    private final int fileType;
    private ItemSelectionHelper.SelectionListener selectionListener;

    public TrashAdapter(Context context, List<TrashItem> items, int fileType) {
        this.context = context;
        this.items = items;
        this.fileType = fileType;
    }

    public void setSelectionListener(ItemSelectionHelper.SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TrashItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.trash_list_row, parent, false);
        final TrashItem item = items.get(position);
        // The cast depends on fileType: with 1, every item must be a VideoItem; with any other
        // value, every item must be a DatedFileItem, otherwise the cast throws ClassCastException.
        String detail = fileType == 1 ? ((VideoItem) item).duration
                : DateFormatter.format(((DatedFileItem) item).lastModified);
        ((TextView) view.findViewById(R.id.row_name)).setText(item.name + "\n" + detail);
        ((TextView) view.findViewById(R.id.row_size)).setText(SizeFormatter.format(item.size));
        CheckBox check = (CheckBox) view.findViewById(R.id.row_check);
        check.setChecked(item.selected);
        // The listener is replaced on every bind because a recycled view keeps the previous row's
        // listener. setChecked above does not trigger it.
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemSelectionHelper.toggle(position, item, selectionListener);
            }
        });
        return view;
    }
}
