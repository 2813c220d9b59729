/*
 * A FrameLayout holding one ListView that shows the result cards below an optional header. Callers
 * set the header first and may hide its children. setCardAdapterWithAnim then sets the adapter,
 * makes the header and its children visible again and slides the list up from below, reporting
 * through MultiCardCallback. setHeadTitle writes to the header's card_header_title view when one
 * is there.
 */
package com.tools.cleanmaster.ui.card.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ad.config.CardAdapter;
import com.ad.config.R;

/** The result page's card list under a header; the cards slide in from below. */
public class ResultMultiCardLayout extends FrameLayout {

    /**
     * Hears the slide-in; onAnimationEnd is not reported after a cancel.
     */
    public interface MultiCardCallback {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();
    }

    private final ListView listView;
    private View headerView;

    public ResultMultiCardLayout(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        // An 8 dp gap between cards, converted to pixels; density 2.0 gives 16 px.
        listView.setDividerHeight((int) (8 * getResources().getDisplayMetrics().density));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getCardListView() {
        return listView;
    }

    public void setHeaderView(View header) {
        headerView = header;
        // The header is not selectable. The adapter is set later in setCardAdapterWithAnim, and
        // ListView before KitKat accepts headers only before setAdapter.
        listView.addHeaderView(header, null, false);
    }

    /**
     * Hides the header's content while keeping its space in the layout.
     */
    public void setHeaderChildViewInvisible() {
        setHeaderChildrenVisibility(INVISIBLE);
    }

    private void setHeaderChildrenVisibility(int visibility) {
        // Only direct children change; a header that is not a ViewGroup is left as it is.
        if (headerView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) headerView;
            for (int i = 0; i < group.getChildCount(); i++) {
                group.getChildAt(i).setVisibility(visibility);
            }
        }
    }

    public void setHeadTitle(CharSequence title) {
        // Does nothing without a header or without a card_header_title inside it.
        if (headerView != null) {
            TextView titleView = (TextView) headerView.findViewById(R.id.card_header_title);
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    /** Sets the cards and slides the list in; the callback hears start, end or cancel. */
    public void setCardAdapterWithAnim(CardAdapter adapter, final MultiCardCallback callback) {
        listView.setAdapter(adapter);
        if (headerView != null) {
            headerView.setVisibility(VISIBLE);
            setHeaderChildrenVisibility(VISIBLE);
        }
        // Starts one full layout height below; before layout, when the height is 0, it uses 600 dp
        // instead, which is 1200 px at density 2.0.
        float from = getHeight() > 0 ? getHeight() : 600 * getResources().getDisplayMetrics().density;
        ObjectAnimator anim = ObjectAnimator.ofFloat(listView, "translationY", from, 0f);
        anim.setDuration(800);
        anim.addListener(new AnimatorListenerAdapter() {
            // Set on cancel because the animator still calls onAnimationEnd after a cancel, and
            // end must not be reported then.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
                if (callback != null) {
                    callback.onAnimationCancel();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && callback != null) {
                    callback.onAnimationEnd();
                }
            }
        });
        anim.start();
    }
}
