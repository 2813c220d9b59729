/*
 * Drives an ExpandableListView of TrashGroup headers and their rows, using one row layout for
 * both. Header rows show the title in bold with the group total; child rows show the row name and
 * size. A check box click writes the new state into the group or the row, then selectionChanged
 * redraws the list and calls back, so totals and header ticks are recomputed from the rows. Row
 * taps go to the given child-click listener together with the given list view, and
 * getSelectedItems collects the scan items behind every ticked row.
 */
package com.ad.config;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups and rows of the trash list, each with a check box. A tick changes the selection of the
 * row (or of the whole group) and tells the callback. A row tap goes to the child-click listener.
 */
public class TrashListAdapter extends BaseExpandableListAdapter {

    /**
     * Supplied by the screen; selectionChanged calls onSelectionChanged after every tick.
     */
    public interface Callback {
        void onSelectionChanged();

        void onAnimationFinished(CategoryResult parent, long size);
    }

    private final Context context;
    private final List<TrashGroup> groups;
    private final Callback callback;
    private final ExpandableListView.OnChildClickListener childClickListener;
    private final ExpandableListView listView;

    /**
     * groups is kept by reference, so the screen and the adapter share one list.
     */
    public TrashListAdapter(Context context, List<TrashGroup> groups, Callback callback,
                            ExpandableListView.OnChildClickListener childClickListener, ExpandableListView listView) {
        this.context = context;
        this.groups = groups;
        this.callback = callback;
        this.childClickListener = childClickListener;
        this.listView = listView;
    }

    public List<TrashGroup> getGroupList() {
        return groups;
    }

    /** The entries of every selected row. */
    public List<TrashItem> getSelectedItems() {
        // Walks the groups in order and the rows in order, so the result follows display order. An
        // empty result means no row is ticked.
        List<TrashItem> items = new ArrayList<TrashItem>();
        for (TrashGroup group : groups) {
            for (ListItem item : group.getChildren()) {
                if (item.isSelected()) {
                    items.add(item.trashItem);
                }
            }
        }
        return items;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getChildren().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only positions within their group, so they repeat across groups;
        // hasStableIds returning false tells the list not to rely on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Headers and children share one layout, so a recycled view of either kind can arrive here.
     * Each getter therefore resets the typeface, listeners and clickability itself.
     */
    private View row(View convertView, ViewGroup parent) {
        return convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.trash_list_row, parent, false);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = row(convertView, parent);
        final TrashGroup group = groups.get(groupPosition);
        TextView name = (TextView) view.findViewById(R.id.row_name);
        name.setText(group.titleRes);
        // The typeface is set on every bind because a recycled child row may arrive set to NORMAL.
        name.setTypeface(null, Typeface.BOLD);
        ((TextView) view.findViewById(R.id.row_size)).setText(SizeFormatter.format(group.getSize()));
        CheckBox check = (CheckBox) view.findViewById(R.id.row_check);
        // group.isSelected is true only when every row is ticked, so one unticked row leaves the
        // header box clear.
        check.setChecked(group.isSelected());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box's new state is applied to every row; for example, ticking a header with
                // two rows selects both, and the header tick is then recomputed on redraw.
                group.setSelected(((CheckBox) v).isChecked());
                selectionChanged();
            }
        });
        // Clearing the listener and clickability removes a child row's handler from a recycled
        // view, so taps on a header reach the list itself for expanding and collapsing.
        view.setOnClickListener(null);
        view.setClickable(false);
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        View view = row(convertView, parent);
        final ListItem item = groups.get(groupPosition).getChildren().get(childPosition);
        TextView name = (TextView) view.findViewById(R.id.row_name);
        name.setText(item.getName());
        name.setTypeface(null, Typeface.NORMAL);
        ((TextView) view.findViewById(R.id.row_size)).setText(SizeFormatter.format(item.getSize()));
        CheckBox check = (CheckBox) view.findViewById(R.id.row_check);
        check.setChecked(item.isSelected());
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(((CheckBox) v).isChecked());
                selectionChanged();
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The child position is passed again as the id, matching getChildId.
                childClickListener.onChildClick(listView, v, groupPosition, childPosition, childPosition);
            }
        });
        return view;
    }

    private void selectionChanged() {
        // notifyDataSetChanged makes the list rebind, which recomputes header ticks and sizes from
        // the rows. The callback then lets the screen update whatever depends on the selection.
        notifyDataSetChanged();
        callback.onSelectionChanged();
    }
}
