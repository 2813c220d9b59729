/*
 * Shows how much space images, videos and large files take, read from the category result of a
 * trash scan. The first bind registers this card as the scan observer and keeps the task's
 * ScanResult. onStart and onScanFinished set scanned and refresh the labels through
 * BackgroundTask, and onStop clears scanned. refreshSizeLabels stores each positive size in the
 * label's tag, and a tile tap opens the image bucket page or the video and large-file page only
 * when that tag holds a non-negative size; otherwise it shows a toast. holder, scanHelper and
 * scanned are the state these methods share.
 */
package com.ad.config;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.tools.cleanmaster.ui.activity.ImageBucketActivity;
import com.tools.cleanmaster.ui.activity.VideoLargeFileActivity;

/**
 * Card with image, video and large-file tiles whose sizes are read from the trash scan result.
 */
public class PhoneMediaCard extends Card implements ScanObserver {

    /**
     * Registration with the trash scanner happens on the first bind only, so rebinding never
     * registers twice.
     */
    private boolean firstBind = true;

    /**
     * Holder from the latest bind, read by the click handler and by refreshSizeLabels; null before
     * the first bind.
     */
    private PhoneStateCardBuilder holder;

    /**
     * The tile type from the last tap (0, 1 or 2); -1 until openPage runs.
     */
    private int selectedType = -1;

    /**
     * Result of the scan task created on the first bind; null until then.
     */
    private ScanResult scanHelper;

    /**
     * 为 true 时才用扫描结果刷新大小
     */
    private boolean scanned = false;

    public PhoneMediaCard(AdPlacement entry, int index) {
        super(entry, index);
    }

    @Override
    public CardKind getCardType() {
        return CardKind.PHONE_MEDIA;
    }

    @Override
    public boolean shouldShow(AdPlacement entry) {
        boolean on = PrefsHelper.isCardEnabled(app, getKey());
        Logger.debug("CardDataHelper", "Phone_deep item卡片开关="
                + on);
        return on;
    }

    @Override
    public String getKey() {
        return CardKey.PHONE_MEDIA.key;
    }

    @Override
    public void bindView(final Activity activity, CardBuilder builder, final CardAdapter adapter, final int position) {
        super.bindView(activity, builder, adapter, position);
        holder = (PhoneStateCardBuilder) builder;

        holder.imageItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(activity, ImageBucketActivity.class, 0, position);
            }
        });

        holder.videoItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(activity, VideoLargeFileActivity.class, 1, position);
            }
        });

        holder.largeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPage(activity, VideoLargeFileActivity.class, 2, position);
            }
        });

        if (firstBind) {
            firstBind = false;
            // The trash scan also sizes images, videos and large files; one is started if none ran.
            scanHelper = TaskFactory.getInstance().createScanTask(this, true, false).getResult();
        }

        // firstLoad comes from Card and is cleared on the first bind.
        if (firstLoad) {
            firstLoad = false;
        }

    }

    // type: 0 图片, 1 视频, 2 大文件
    private void openPage(Activity context, Class contentClass, int type, int position) {
        // A tap that arrives before any bind does nothing.
        if (holder == null) {
            return;
        }
        selectedType = type;

        Long cache = null;
        if (type == 0) {
            cache = (Long) holder.imageSpaceView.getTag();
            AnalyticsEvents.sendEvent(app, "fun", "click", "card_images");
        } else if (type == 1) {
            cache = (Long) holder.videoSpaceView.getTag();
            AnalyticsEvents.sendEvent(app, "fun", "click", "card_videos");
        } else if (type == 2) {
            cache = (Long) holder.largeSpaceView.getTag();
            AnalyticsEvents.sendEvent(app, "fun", "click", "card_large_file");
        }

        // Tags hold a Long only for positive sizes, so a label not yet filled or with zero size
        // gives null and shows the empty toast; for example, a video size of 0 leaves the tag
        // null, so tapping the video tile shows the toast.
        if (cache == null || cache < 0) {
            ToastHelper.makeText(app, R.string.trash_clean_empty_summary, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(context, contentClass);
        // The image page gets no extra, while the video and large-file tiles share
        // VideoLargeFileActivity and are told apart by "type" 1 or 2.
        if (type != 0) {
            intent.putExtra("type", type);
        }
        context.startActivity(intent);
    }

    /**
     * Per-category progress is not used; sizes are read from the whole result in
     * refreshSizeLabels.
     */
    @Override
    public void onCategoryScanned(FileCategory category, long size) {

    }

    public void onItemUpdate(String packageName, int cacheType, long cacheSize) {

    }

    /** The scan the card waited for has ended: its sizes are shown. */
    @Override
    public void onScanFinished() {
        // Reuses onStart so that a finished scan sets scanned and refreshes the labels in the same
        // way a started card does.
        onStart();
    }

    @Override
    public void onStop() {
        // While false, refreshSizeLabels still swaps progress for labels but writes no sizes or
        // tags.
        scanned = false;
    }

    @Override
    public void onStart() {
        // The flag is set and the labels refreshed inside the Runnable posted to BackgroundTask.
        BackgroundTask.post(new Runnable() {
            @Override
            public void run() {
                scanned = true;
                refreshSizeLabels();
            }
        });
    }

    private void refreshSizeLabels() {
        // Progress indicators are hidden and labels shown even when no sizes are available yet.
        if (holder != null) {
            holder.imageProgress.setVisibility(View.GONE);
            holder.videoProgress.setVisibility(View.GONE);
            holder.largeProgress.setVisibility(View.GONE);
            holder.imageSpaceView.setVisibility(View.VISIBLE);
            holder.videoSpaceView.setVisibility(View.VISIBLE);
            holder.largeSpaceView.setVisibility(View.VISIBLE);
        }
        // Sizes are written only when a scan result exists and scanned is true; a null category
        // result leaves the labels and tags as they were.
        if (scanHelper != null && scanned) {
            CategoryResult result = scanHelper.getCategoryResult();
            if (result == null) {
                return;
            }
            long imageSize = result.getSize(FileCategory.IMAGE_FILE);
            long videoSize = result.getSize(FileCategory.VIDEO_FILE);
            long largeSize = result.getSize(FileCategory.LARGE_FILE);
            holder.imageSpaceView.setText(SizeFormatter.format(imageSize));
            holder.videoSpaceView.setText(SizeFormatter.format(videoSize));
            holder.largeSpaceView.setText(SizeFormatter.format(largeSize));
            // Only positive sizes become tags, which openPage treats as openable: an image size of
            // 2048 gives the tag 2048L, and 0 gives null.
            if (imageSize > 0) {
                holder.imageSpaceView.setTag(imageSize);
            } else {
                holder.imageSpaceView.setTag(null);
            }
            if (videoSize > 0) {
                holder.videoSpaceView.setTag(videoSize);
            } else {
                holder.videoSpaceView.setTag(null);
            }
            if (largeSize > 0) {
                holder.largeSpaceView.setTag(largeSize);
            } else {
                holder.largeSpaceView.setTag(null);
            }
        }
    }

    @Override
    public void onResume() {
        // Sets the flag without refreshing; the labels change on the next onRefresh or onStart.
        scanned = true;
    }


    @Override
    public void onRefresh() {
        super.onRefresh();
        // Refreshes the labels after Card's own refresh, under the same scanned rule.
        refreshSizeLabels();
    }

}
