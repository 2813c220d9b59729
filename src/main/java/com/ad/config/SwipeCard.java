/*
 * A card that offers the swipe feature to active users while swipe is off. A tap on the button or
 * on the card turns swipe on in both the config toggle and SwipeManager, shows a long toast and
 * removes the card at its bound position. Unlike the other cards that enable a feature, it sends
 * no analytics event.
 */
package com.ad.config;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.tools.cleanmaster.CleanApplication;

public class SwipeCard extends Card {

    public SwipeCard(AdPlacement entry, int index) {
        super(entry, index);
    }

    @Override
    public CardKind getCardType() {
        return CardKind.SWIPE;
    }

    @Override
    public boolean shouldShow(AdPlacement entry) {
        // If reading the config throws, the trace is printed and show stays false, so the card is
        // hidden.
        boolean show = false;
        try {
            show = (app.getConfig().isActiveUser() &&
                    !app.getConfig().getToggles().isSwipeEnabled());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return show;

    }

    @Override
    public String getKey() {
        return CardKey.SWIPE.key;
    }

    @Override
    public void bindView(final Activity activity, CardBuilder builder,
                         final CardAdapter adapter, final int position) {
        super.bindView(activity, builder, adapter, position);

        // The cast holds because CardKind.SWIPE maps to ListItemCardBuilder.
        final ListItemCardBuilder holder = (ListItemCardBuilder) builder;
        holder.logoIcon.setImageResource(R.drawable.card_func_swipe);
        holder.titleView.setText(activity
                .getString(R.string.du_swipe_settting_title));
        holder.descView.setText(activity
                .getString(R.string.du_swipe_settting_desc));
        holder.executeView.setText(R.string.screen_card_btn_txt);
        holder.executeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableSwipe(activity, adapter, position);
            }
        });
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableSwipe(activity, adapter, position);
            }
        });
    }

    private void enableSwipe(Activity context, CardAdapter adapter,
                             int position) {
        // The config toggle is the value shouldShow reads, so after this the card no longer
        // qualifies.
        app.getConfig().getToggles().setSwipeEnabled(true);
        SwipeManager.getInstance().setSwipeToggle(true);

        ToastHelper.makeText(CleanApplication.getAppContext(), context.getText(R.string.swipe_guide_card_open_success_toast),
                Toast.LENGTH_LONG).show();
        // Removal uses the position captured when the card was bound.
        adapter.removeCard(position);
    }
}
