/*
 * Shows a rating dialog. Its close button dismisses it; its rate button opens a market intent when
 * a network is available and otherwise shows a toast. The singleton manager holds a public shown
 * flag, and each dialog's show() clears it through reset.
 */
package com.ad.config;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tools.cleanmaster.CleanApplication;

public class RatingDialogManager {

    private static volatile RatingDialogManager instance;

    public boolean shown = false;

    private RatingDialogManager() {
    }

    public static RatingDialogManager getInstance() {
        // The volatile instance lets the double-checked creation publish a fully built manager.
        if (null == instance) {
            synchronized (RatingDialogManager.class) {
                if (null == instance) {
                    instance = new RatingDialogManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    public void showDialog(Activity activity) {
        // The dialog is not attached to an activity that is already finishing.
        if (!activity.isFinishing()) {
            RatingDialog ratingDialog = new RatingDialog(activity);
            ratingDialog.show();
        }
    }

    public static class RatingDialog extends Dialog implements View.OnClickListener {
        private View closeButton;
        private TextView rateButton;
        private TextView titleView;

        public RatingDialog(Context context) {
            super(context, R.style.MyTheme_CustomDialog);
            // A fully transparent window background, so only the layout's own drawing shows.
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
            setContentView(R.layout.rating_dialog_layout);
            // Touches outside do not dismiss the dialog; only the buttons and the back key do.
            this.setCanceledOnTouchOutside(false);
            titleView = (TextView) this.findViewById(R.id.give_5_start);
            titleView.setText(Html.fromHtml(context.getString(R.string.rating_dialog_star_rating)));
            closeButton = this.findViewById(R.id.rating_2_close_btn);
            closeButton.setOnClickListener(this);
            rateButton = (TextView) this.findViewById(R.id.rating_dialog_2_rate_action);
            rateButton.setOnClickListener(this);
        }


        @Override
        public void show() {
            super.show();
            // The manager's shown flag is cleared each time a dialog appears.
            RatingDialogManager.getInstance().reset();
        }

        @Override
        public void onClick(View view) {
            if (view == closeButton) {
                this.dismiss();
            } else if (view == rateButton) {
                // Without a network, a toast is shown and the dialog stays open.
                if (!PermissionUtil.isNetworkAvailable(CleanApplication.getInstance())) {
                    Toast.makeText(CleanApplication.getInstance(), R.string.recommend_network_message, Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        CleanApplication.getInstance().startActivity(MarketHelper.getRateIntent(CleanApplication.getInstance()));
                        this.dismiss();
                    } catch (Exception e) {
                        Toast.makeText(CleanApplication.getInstance(), R.string.mark_dialog_market_not_found, Toast.LENGTH_SHORT).show();
                        this.dismiss();
                    }
                }
            }
        }
    }

    public void reset() {
        shown = false;
    }
}
