/*
 * Feeds a grid child, found by id after inflation, with cells built from a list of app entries,
 * each cell showing an icon above a label and a memory figure. setAppsIcons replaces the list and
 * tells the adapter to refresh. The adapter reads that list directly, so any change to it needs
 * notifyDataSetChanged, as setAppsIcons does. startExitAnimation slides the whole view up by half
 * its height while fading it out.
 */
package com.tools.cleanmaster.ui.view.functionpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ad.config.AppInfo;
import com.ad.config.R;

import java.util.ArrayList;

/** Holds the grid (app_icon_grid) of running apps the booster will close, with their memory. */
public class AppsIconListView extends LinearLayout {

    /**
     * The view keeps its own list: setAppsIcons copies entries into it, so later changes to the
     * caller's list do not reach the grid.
     */
    private final ArrayList<AppInfo> apps = new ArrayList<>();

    /**
     * Item ids are just positions, so an id does not follow an app when the list changes.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as it is, and a new one is built only when the grid passes
            // none. The icon sits at child 0 and the label at child 1, the order the binding below
            // relies on.
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                float density = getResources().getDisplayMetrics().density;
                cell = new LinearLayout(getContext());
                cell.setOrientation(VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                // The icon is 44 dp square, e.g. 88 px at density 2.
                cell.addView(new ImageView(getContext()), new LayoutParams((int) (44 * density), (int) (44 * density)));
                TextView label = new TextView(getContext());
                label.setTextColor(0xFFFFFFFF);
                label.setMaxLines(2);
                label.setGravity(Gravity.CENTER);
                cell.addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // Memory is divided by 1024 with integer division, so 3000 shows as 2 followed by "
            // MB", on a second line that the two-line limit allows.
            AppInfo app = apps.get(position);
            ((ImageView) cell.getChildAt(0)).setImageDrawable(app.icon);
            ((TextView) cell.getChildAt(1)).setText(app.label + "\n" + app.memory / 1024 + " MB");
            return cell;
        }
    };

    public AppsIconListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        GridView grid = (GridView) findViewById(R.id.app_icon_grid);
        // A layout without the grid id leaves the adapter unattached.
        if (grid != null) {
            grid.setAdapter(adapter);
        }
    }

    public void setAppsIcons(ArrayList<AppInfo> list) {
        apps.clear();
        // A null list empties the grid.
        if (list != null) {
            apps.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    public void startExitAnimation(Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(500);
        // fillAfter keeps the view moved and faded after the animation ends, instead of letting it
        // jump back.
        set.setFillAfter(true);
        set.setAnimationListener(listener);
        startAnimation(set);
    }
}
