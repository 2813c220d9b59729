/*
 * Binds the scan home page views once and forwards card taps to the given trigger. It switches the
 * card between a scan offer and a clean offer sized from saved stats. show and hide only change
 * the page's visibility; setTheme recolors the card from a theme's resource ids.
 */
package com.ad.config;

import android.view.View;
import android.widget.TextView;

import com.tools.cleanmaster.ui.base.ResultSingleActivity;

/**
 * The home page of the trash screen (R.id.home_page_scan): a coloured card that offers a new
 * scan, or the clean of the junk left, and fires the trigger when tapped.
 */
public class ResultPageController {
    private final View page;
    private final TextView card;
    private final ResultSingleActivity host;

    public ResultPageController(View root, ResultSingleActivity host, final Trigger onTap) {
        this.host = host;
        // Both views are looked up in root once, so the layout must contain them.
        page = root.findViewById(R.id.home_page_scan);
        card = (TextView) root.findViewById(R.id.home_page_card);
        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap.fire();
            }
        });
    }

    public void setTheme(ColorTheme theme) {
        // colorRes and textColorRes are color resource ids, resolved through the card's resources.
        card.setBackgroundColor(card.getResources().getColor(theme.colorRes));
        card.setTextColor(card.getResources().getColor(theme.textColorRes));
    }

    /**
     * noFreshScan: no scan result to offer, so the card offers a scan; otherwise it offers to
     * clean the junk the last scan left. The host preloads its interstitial meanwhile.
     */
    public void show(boolean noFreshScan) {
        if (noFreshScan) {
            card.setText(R.string.home_card_scan);
        } else {
            // Fills the clean offer with the stored trash size, e.g. 1610612736 bytes is shown as
            // "1.50 GB".
            card.setText(card.getResources().getString(R.string.home_card_clean,
                    SizeFormatter.format(CleanStats.getTrashSize(card.getContext()))));
        }
        page.setVisibility(View.VISIBLE);
        // Runs on every show, after the page has been made visible.
        host.onShowInterstitial();
    }

    public void hide() {
        page.setVisibility(View.GONE);
    }
}
