/*
 * Lists either video files or large files from the trash scanner's result, chosen by the type
 * extra (1 for video, 2 for large files), and lets the user select and delete them or view one
 * item's details. Loading finishes the screen when there is no scan result, no category result, an
 * unknown type or nothing to list. Selection changes adjust the inherited selectedCount and
 * selectedSize and refresh the bottom button, which opens a delete confirmation built from those
 * totals. Deleting removes the selected items from the list at once and erases them from the media
 * store and disk on a background task.
 */
package com.tools.cleanmaster.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ad.config.ActivityTracker;
import com.ad.config.R.string;
import com.ad.config.R.id;
import com.ad.config.R.layout;
import com.ad.config.BackgroundTask;
import com.ad.config.CategoryResult;
import com.ad.config.ConfirmDialog;
import com.ad.config.DateFormatter;
import com.ad.config.DatedFileItem;
import com.ad.config.FileCategory;
import com.ad.config.ItemSelectionHelper;
import com.ad.config.MediaStoreCleaner;
import com.ad.config.MimeTypeUtil;
import com.ad.config.ScanResult;
import com.ad.config.SizeFormatter;
import com.ad.config.TitleBarHelper;
import com.ad.config.ToastHelper;
import com.ad.config.TrashAdapter;
import com.ad.config.TrashItem;
import com.ad.config.TrashScanner;
import com.ad.config.VideoItem;
import com.tools.cleanmaster.ui.card.ui.EmptyLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoLargeFileActivity extends DeepActivity {
	
	private static final String INTENT_TYPE_KEY = "type";
    private static final int VIDEO_FILE = 1;
    
    /**
     * Stays -1 when the intent lacks the extra; loadFiles then finds no list and finishes.
     */
    private int fileType = -1;
	private EmptyLayout emptyView;
	private ListView fileList;
    private Button bottomButton;
	private List<TrashItem> files = null;
	private TrashAdapter adapter;
	private ConfirmDialog detailDialog;
	private TextView pathText;
	private TextView timeText;
	private TextView sizeText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout.video_large_main);
		ActivityTracker.adjustTitleBar(this, (findViewById(id.titlebar)));
		ActivityTracker.adjustRootView(this, (findViewById(id.root)));
		initViews();
		loadFiles();
	}

	private void initViews() {
		Intent intent = getIntent();
		if (intent != null) {
			fileType = intent.getIntExtra(INTENT_TYPE_KEY, -1);
		}
		int titleResId;
		// Any type other than 1, including -1, gets the large-file title.
		if (fileType == VIDEO_FILE) {
            titleResId = string.trash_clean_video_file;
        } else {
        	titleResId = string.trash_clean_large_file_title;
        }
		TitleBarHelper.create(this, id.titlebar,
        		titleResId, this)
        		.initLeft();
		fileList = (ListView) findViewById(id.trash_result_view_lv);
		emptyView = (EmptyLayout) findViewById(id.empty_view);
		bottomButton = (Button) findViewById(id.bottom_button);
		emptyView.setTips(string.trash_clean_empty_summary);
		fileList.setEmptyView(emptyView);
		updateBottomButton(bottomButton);
	}

	private void loadFiles() {
		ScanResult result = TrashScanner.getInstance().getResult(true);
        // Each missing level of the scan result closes the screen, since there is nothing to list.
        if (result == null) {
            finish();
            return;
        }
        CategoryResult categoryResult = result.getCategoryResult();
        if (categoryResult == null) {
            finish();
            return;
        }
        // Types other than 1 and 2 leave files null and reach the finish below.
        if (fileType == VIDEO_FILE) {
        	files = categoryResult.getItems(FileCategory.VIDEO_FILE);
        } else  if (fileType == 2) {
        	files = categoryResult.getItems(FileCategory.LARGE_FILE);
        }
        
        if (files == null || files.isEmpty()) {
            finish();
            return;
        }
        // Clearing earlier selections keeps the checkboxes in step with the counters, which only
        // move with changes made on this screen.
        for (TrashItem ti : files) {
            ti.selected = false;
        }
        adapter = new TrashAdapter(this, files, fileType);
        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TrashItem item = (TrashItem) parent.getAdapter().getItem(position);
				showDetails(item);
			}
		});
        adapter.setSelectionListener(new ItemSelectionHelper.SelectionListener() {
            @Override
            public void onSelectionChanged(int position, TrashItem item) {
                // item.selected already holds the new state, so selecting a 10 MB and a 5 MB file
                // gives count 2 and 15 MB, and unselecting the 5 MB one brings it back to 1 and 10
                // MB.
                if (item.selected) {
                    selectedCount++;
                    selectedSize += item.size;
                } else {
                    selectedCount--;
                    selectedSize -= item.size;
                }
                updateBottomButton(bottomButton);
            }
        });
        bottomButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeepActivity.TrashSummaryBuilder builder = new DeepActivity.TrashSummaryBuilder();
                builder.setSize(selectedSize).setCount("" + selectedCount);
                showDeleteConfirm(builder);
			}
		});
	}
	
	@Override
    protected void onDeleteSelected() {
        // Selected items are gathered first and removed in one call, because removing from files
        // while iterating it would throw ConcurrentModificationException.
        final List<TrashItem> toDelete = new ArrayList<TrashItem>();
        for (TrashItem item : files) {
            if (item.selected) {
            	toDelete.add(item);
            }
        }
        if (!toDelete.isEmpty()) {
            files.removeAll(toDelete);
            adapter.notifyDataSetChanged();
            deleteFiles(toDelete);
            // With nothing left, the screen is closed through onBackPressed and a success toast is
            // shown.
            if (files.isEmpty()) {
                onBackPressed();
                ToastHelper.makeText(getApplicationContext(), string.trash_delete_success, Toast.LENGTH_LONG).show();
            }
            // Every selected item has just been removed, so both totals drop to zero.
            selectedCount = 0;
            selectedSize = 0;
            updateBottomButton(bottomButton);
        }
    }

    @Override
    protected void deleteFiles(final List<TrashItem> items) {
        // Media store and disk deletion run on a background task so the UI thread does not wait;
        // the list was already updated before this.
        BackgroundTask.execute(new Runnable() {
            @Override
            public void run() {
            	if (fileType == VIDEO_FILE) { 
	                // remove entry from media store first
	                MediaStoreCleaner.getInstance(getContentResolver())
	                        .deleteVideos(items);
            	} else {
            		MediaStoreCleaner.getInstance(getContentResolver())
                    		.deleteFiles(items);
            	}
                // Items with an empty path are skipped, and the rest are removed from disk.
                for (TrashItem item : items) {
                    if (!TextUtils.isEmpty(item.path)) {
                        new File(item.path).delete();
                    }
                }
            }
        });
    }
    
    protected void showDetails(final TrashItem item) {
        // The dialog and its three text views are built once and reused; each call resets the
        // title, buttons and texts for the tapped item.
        if (detailDialog == null) {
        	detailDialog = new ConfirmDialog(this);
            View view = LayoutInflater.from(this).inflate(layout.common_video_large_dialog, null);
            detailDialog.setContentView(view);
            pathText = (TextView) view.findViewById(id.path);
            sizeText = (TextView) view.findViewById(id.size);
            timeText = (TextView) view.findViewById(id.time);
        }
        detailDialog.setTitle(string.common_details);
        // For videos the item must be a VideoItem and the OK button plays it; otherwise it must be
        // a DatedFileItem, and its last-modified date is shown.
        if (fileType == VIDEO_FILE) {
        	detailDialog.setCancelButton(string.common_cancel, null);
        	detailDialog.setOkButton(string.trash_video_play, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openFile(item.path);
				}
			});
        	timeText.setText(Html.fromHtml(getString(string.trash_clean_duration,
                    ((VideoItem) item).duration)));
        } else {
        	String date = DateFormatter.format(((DatedFileItem) item).lastModified);
        	timeText.setText(Html.fromHtml(getString(string.trash_clean_date,
                    date)));
            detailDialog.setOkButton(string.common_ok, null);
        }
        // fromHtml renders any markup in the formatted string resources.
        pathText.setText(Html.fromHtml(getString(string.trash_clean_path, item.path)));
        sizeText.setText(Html
                .fromHtml(getString(string.trash_clean_size, SizeFormatter.format(item.size))));
        detailDialog.show();
    }
    
    private void openFile(String videoPath) {
        // An empty path or a file that no longer exists is ignored without any message.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        File file = new File(videoPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            uri = FileProvider.getUriForFile(app, app.getPackageName(), file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        String mimeType = MimeTypeUtil.getMimeType(file.getName());
        // When no MIME type can be derived from the file name, only the URI is set.
        if (!TextUtils.isEmpty(mimeType)) {
            intent.setDataAndType(uri, mimeType);
        } else {
            intent.setData(uri);
        }
        try {
            // When no app can view the file, a toast is shown instead of the activity start
            // failing.
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ToastHelper.makeText(this, string.application_not_available, Toast.LENGTH_SHORT).show();
        }
    }
}
