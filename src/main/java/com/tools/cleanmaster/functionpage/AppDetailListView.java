/*
 * Lists running processes, each row with an icon, a label, a usage percent and a check box.
 * setAppsIcons replaces the rows and selects all of them. The set of selected package names, not
 * the check boxes, is the source of truth, and every row reads it when bound. getSelectedApps
 * turns the selected rows back into AppInfo objects in list order. startExitAnimation slides the
 * list out to the right while fading it.
 */
package com.tools.cleanmaster.functionpage;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.config.AppInfo;
import com.ad.config.ProcessSorter;
import com.ad.config.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Running apps with their share and a check box each; all are selected at first. */
public class AppDetailListView extends ListView {

    private final ArrayList<ProcessSorter.ProcessItem> items = new ArrayList<>();
    /**
     * Keyed by package name, so two rows with the same package share one selection state.
     */
    private final Set<String> selected = new HashSet<>();
    private boolean battery;
    /**
     * The default 100 marks only rows at 100 percent or more, until setIsBatteryInform sets
     * another threshold.
     */
    private int warnPercent = 100;

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                // Rows are recycled, so every field below is set again on each bind.
                row = LayoutInflater.from(getContext()).inflate(R.layout.function_detail_item, parent, false);
            }
            final ProcessSorter.ProcessItem item = items.get(position);
            ((ImageView) row.findViewById(R.id.function_detail_icon)).setImageDrawable(item.icon);
            ((TextView) row.findViewById(R.id.function_detail_label)).setText(item.label);
            TextView percent = (TextView) row.findViewById(R.id.function_detail_percent);
            percent.setText(getContext().getString(battery ? R.string.function_detail_battery_use
                    : R.string.function_detail_cpu_use, item.percent));
            // Rows at or above warnPercent get the fixed warning color and the rest are gray. With
            // warnPercent 30, a row at 30 is marked and a row at 29 is not.
            percent.setTextColor(item.percent >= warnPercent ? 0xFFEB5757 : Color.GRAY);
            final CheckBox check = (CheckBox) row.findViewById(R.id.function_detail_check);
            // The old change listener is cleared first, so setChecked on a recycled box cannot
            // notify a listener left from an earlier row.
            check.setOnCheckedChangeListener(null);
            check.setChecked(selected.contains(item.packageName));
            View.OnClickListener toggle = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove returns false when the package was not selected, so one call toggles
                    // either way.
                    if (!selected.remove(item.packageName)) {
                        selected.add(item.packageName);
                    }
                    check.setChecked(selected.contains(item.packageName));
                }
            };
            check.setOnClickListener(toggle);
            // Box and row share the same toggle, so a tap anywhere on the row flips the selection.
            row.setOnClickListener(toggle);
            return row;
        }
    };

    public AppDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setAppsIcons(ArrayList<ProcessSorter.ProcessItem> apps) {
        items.clear();
        // The selection is reset along with the items, and a null list leaves the view empty.
        selected.clear();
        if (apps != null) {
            items.addAll(apps);
            for (ProcessSorter.ProcessItem item : apps) {
                selected.add(item.packageName);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /** Battery or CPU wording; rows at or above warnPercent are marked. */
    public void setIsBatteryInform(boolean battery, int warnPercent) {
        this.battery = battery;
        this.warnPercent = warnPercent;
        adapter.notifyDataSetChanged();
    }

    public boolean getHasSelected() {
        return !selected.isEmpty();
    }

    /** The selected rows as apps to kill. */
    public List<AppInfo> getSelectedApps() {
        List<AppInfo> apps = new ArrayList<>();
        for (ProcessSorter.ProcessItem item : items) {
            if (selected.contains(item.packageName)) {
                AppInfo app = new AppInfo(item.packageName);
                app.label = item.label;
                // Only selected rows are returned, so checked is always true here.
                app.checked = true;
                app.running = true;
                apps.add(app);
            }
        }
        return apps;
    }

    public void startExitAnimation(Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        // Moves from its own position to one full width to the right (x goes from 0 to 1 of its
        // own size) while alpha goes from 1 to 0, over 400 ms.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(400);
        // Keeps the moved, faded state after the animation ends instead of snapping back.
        set.setFillAfter(true);
        set.setAnimationListener(listener);
        startAnimation(set);
    }
}
