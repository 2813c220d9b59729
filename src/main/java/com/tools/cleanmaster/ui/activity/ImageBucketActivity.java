/*
 * Lists the image files of the scanner's last result, grouped by parent folder, with one row per
 * folder showing its name, image count and total size. onCreate sets up the list with an empty
 * view and builds the buckets map once from the scan result. It then hands a fixed list of folder
 * keys to an inline adapter. Rows carry no checkbox and the bottom button is hidden, so nothing
 * can be selected or deleted here.
 */
package com.tools.cleanmaster.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.config.FileCategory;
import com.ad.config.R;
import com.ad.config.ScanResult;
import com.ad.config.SizeFormatter;
import com.ad.config.TitleBarHelper;
import com.ad.config.TrashItem;
import com.ad.config.TrashScanner;
import com.tools.cleanmaster.ui.base.SingleActivity;
import com.tools.cleanmaster.ui.card.ui.EmptyLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The images of the last scan grouped by folder, with count and size per folder.
 */
public class ImageBucketActivity extends SingleActivity {
    /** Folder path to its images. */
    private final Map<String, List<TrashItem>> buckets = new LinkedHashMap<String, List<TrashItem>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_large_main);
        titleBar = TitleBarHelper.create(this, R.id.titlebar, R.string.image_bucket_title, this).initLeft().initRight();
        // This screen has no delete action, so the layout's bottom button is hidden.
        findViewById(R.id.bottom_button).setVisibility(View.GONE);
        EmptyLayout emptyView = (EmptyLayout) findViewById(R.id.empty_view);
        emptyView.setTips(R.string.trash_clean_empty_summary);
        ListView list = (ListView) findViewById(R.id.trash_result_view_lv);
        // With no folders the list shows the empty view and its tips instead.
        list.setEmptyView(emptyView);
        // A null result leaves buckets empty, and the empty view shows.
        ScanResult result = TrashScanner.getInstance().getResult(true);
        if (result != null) {
            for (TrashItem item : result.getCategoryResult().getItems(FileCategory.IMAGE_FILE)) {
                // Images are keyed by parent path; for example, /sdcard/DCIM/Camera/a.jpg and
                // b.jpg share the key /sdcard/DCIM/Camera.
                String folder = new File(item.path).getParent();
                // LinkedHashMap keeps folders in the order of their first image in the scan
                // result, which becomes the row order.
                if (!buckets.containsKey(folder)) {
                    buckets.put(folder, new ArrayList<TrashItem>());
                }
                buckets.get(folder).add(item);
            }
        }
        // A snapshot of the keys gives each row a fixed position; buckets is not changed after
        // this.
        final List<String> folders = new ArrayList<String>(buckets.keySet());
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return folders.size();
            }

            @Override
            public Object getItem(int position) {
                return folders.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given, otherwise inflates trash_list_row.
                View view = convertView != null ? convertView
                        : LayoutInflater.from(ImageBucketActivity.this).inflate(R.layout.trash_list_row, parent, false);
                String folder = folders.get(position);
                List<TrashItem> images = buckets.get(folder);
                // Summed on every bind; for example, images of 1 MB and 3 MB show 4 MB.
                long size = 0;
                for (TrashItem image : images) {
                    size += image.size;
                }
                ((TextView) view.findViewById(R.id.row_name)).setText(
                        getString(R.string.image_bucket_row, new File(folder).getName(), images.size()));
                ((TextView) view.findViewById(R.id.row_size)).setText(SizeFormatter.format(size));
                // Hides the row's checkbox, so folders here cannot be selected.
                view.findViewById(R.id.row_check).setVisibility(View.GONE);
                return view;
            }
        });
    }
}
