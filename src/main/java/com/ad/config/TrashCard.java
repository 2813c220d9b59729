/*
 * Offers another trash clean when the stored trash size is above zero, the card switch is on and
 * default selection is off. bindView writes the current size into the description. A tap hands the
 * work to the TrashCleanListener set through setCleanListener, and sends its event only when a
 * listener is present. onDestroy drops the listener, so later taps do nothing.
 */
package com.ad.config;

import android.app.Activity;
import android.text.Html;
import android.view.View;

import com.tools.cleanmaster.CleanApplication;

import java.util.Locale;

/**
 * 卡片：再次清理卡片
 */
public class TrashCard extends Card {

    /**
     * Set by the owner through setCleanListener and cleared in onDestroy.
     */
    private TrashCleanListener listener;

    public TrashCard(AdPlacement entry, int index) {
        super(entry, index);
    }

    @Override
    public CardKind getCardType() {
        return CardKind.TRASH;
    }

    @Override
    public boolean shouldShow(AdPlacement entry) {
        long size = CleanStats.getTrashSize(CleanApplication.getAppContext());
        // A size of 0 gives false whatever the switch says; a size of 1024 with the switch on
        // gives true.
        boolean show = (size > 0) && PrefsHelper.isCardEnabled(CleanApplication.getAppContext(), getKey());
        boolean isSelect = PrefsHelper.isDefaultSelected();
        Logger.debug("CardDataHelper", show && !isSelect ? "再次清理卡片展示" : "再次清理卡片不展示=size=" + size +
                " 开关=" + PrefsHelper.isCardEnabled(CleanApplication.getAppContext(), getKey())
                + " 用户清理时，是否进行默认勾选操作=" + isSelect);
        // Equivalent to show && !isSelect, so default selection hides the card even when size and
        // switch allow it.
        return !(!show || isSelect);
    }

    @Override
    public String getKey() {
        return CardKey.TRASH.key;
    }

    @Override
    public void bindView(final Activity activity, CardBuilder builder, final CardAdapter adapter, final int position) {
        super.bindView(activity, builder, adapter, position);

        final ListItemCardBuilder holder = (ListItemCardBuilder) builder;
        // The size is read again at bind time, so the text follows the currently stored value.
        long size = CleanStats.getTrashSize(CleanApplication.getAppContext());

        // The icon is set as the background, unlike the other list cards, which use
        // setImageResource.
        holder.logoIcon.setBackgroundResource(R.drawable.card_func_trash);
        holder.titleView.setText(R.string.trash_clean_continue);
        holder.descView.setText(Html.fromHtml(activity.getString(
                R.string.trash_clean_continue_content, SizeFormatter.format(size))));
        holder.executeView.setText(R.string.trash_clean_check);
        holder.executeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClick(activity, position);
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCleanClick(activity, position);
            }
        });
    }

    private void onCleanClick(final Activity activity, int position) {
        // With no listener, a tap neither sends the event nor starts a clean.
        if (listener != null) {
            AnalyticsEvents.sendEvent(app, "fun", "click", String.format(
                    Locale.ENGLISH, "card_%s_trash_clean", String.valueOf(entry.getSourceId())));
            listener.onClean();
        }
    }

    public void setCleanListener(TrashCleanListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // Only the listener is dropped; Card's onDestroy is not called.
        if (listener != null) {
            listener = null;
        }
        Logger.debug("CardDataHelper", "再次清理卡片执行=onActivityDestroy");
    }
}
