/*
 * bindAd() inflates the layout that getLayoutId() names into the card itself, fills whichever of
 * the fixed view ids that layout contains, and wires the events. Subclasses change only the layout
 * and may swap the bitmap transforms. One click handler serves the whole card and the button,
 * passing the click to the ad and then to the listener. The impression is recorded on the first
 * pre-draw after a bind, and the close control only notifies the listener.
 */
package com.hm.adsui.card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad.config.AdInfo;
import com.ad.config.BitmapTransform;
import com.ad.config.CoverBitmapTransform;
import com.ad.config.IconBitmapTransform;
import com.ad.config.BaseNativeAd;
import com.ad.config.NativeCardListener;
import com.ad.config.R;

/**
 * A card that shows one native ad: title, body, icon, cover and button. It reports the first
 * draw, clicks and its close control to its listener.
 */
public class CommonNativeAdCardView extends FrameLayout {

    protected Context mContext;
    /**
     * Read when each event fires, so it may be set before or after bindAd(); null just silences
     * the events.
     */
    private NativeCardListener listener;
    private AdInfo adInfo;
    private BaseNativeAd ad;

    public CommonNativeAdCardView(Context context) {
        super(context);
        mContext = context;
    }

    public int getLayoutId() {
        return R.layout.ad_common_card_layout;
    }

    public BitmapTransform getCoverBitmapTransform() {
        return new CoverBitmapTransform(mContext);
    }

    public BitmapTransform getIconBitmapTransform() {
        return new IconBitmapTransform(mContext);
    }

    public void setEventListener(NativeCardListener listener) {
        this.listener = listener;
    }

    /** Fills the card from the ad; the impression is reported when the card is first drawn. */
    public void bindAd(AdInfo info, BaseNativeAd nativeAd) {
        this.adInfo = info;
        this.ad = nativeAd;
        // Clears the previous layout, so binding again replaces the card's content instead of
        // stacking it.
        removeAllViews();
        // With attachToRoot true, inflate returns the parent, so root is this card and the click
        // handler below covers all of it.
        View root = LayoutInflater.from(mContext).inflate(getLayoutId(), this, true);
        setText(R.id.ad_card_title, nativeAd.getTitle());
        setText(R.id.ad_card_body, nativeAd.getBody());
        setText(R.id.ad_card_button, nativeAd.getCallToAction());
        setImage(R.id.ad_card_icon, nativeAd.getIcon(), getIconBitmapTransform());
        setImage(R.id.ad_card_cover, nativeAd.getCover(), getCoverBitmapTransform());
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.performClick();
                if (listener != null) {
                    listener.onAdClick(adInfo, 0);
                }
            }
        };
        root.setOnClickListener(click);
        View button = findViewById(R.id.ad_card_button);
        if (button != null) {
            // A clickable button takes its own touches, so without this handler its taps would not
            // reach the card's handler.
            button.setOnClickListener(click);
        }
        View close = findViewById(R.id.ad_card_close);
        if (close != null) {
            // Only notifies; the card neither removes nor hides itself.
            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClose(adInfo);
                    }
                }
            });
        }
        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed before reporting, so each bind records one impression; returning true
                // lets the draw go ahead.
                getViewTreeObserver().removeOnPreDrawListener(this);
                ad.recordImpression();
                if (listener != null) {
                    listener.onAdShow(adInfo);
                }
                return true;
            }
        });
    }

    private void setText(int id, String text) {
        TextView view = (TextView) findViewById(id);
        // Missing views and null texts leave the layout's own text in place.
        if (view != null && text != null) {
            view.setText(text);
        }
    }

    private void setImage(int id, Drawable drawable, BitmapTransform transform) {
        ImageView view = (ImageView) findViewById(id);
        if (view == null || drawable == null) {
            return;
        }
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            // Drawables without an intrinsic size report -1, hence the minimum of 1 by 1; a
            // ColorDrawable becomes a one-pixel bitmap.
            bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                    Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(new Canvas(bitmap));
        }
        // A fixed size in the layout is the target; otherwise the image keeps its own.
        int w = view.getLayoutParams() != null ? view.getLayoutParams().width : 0;
        int h = view.getLayoutParams() != null ? view.getLayoutParams().height : 0;
        // A null transform shows the bitmap unchanged.
        view.setImageBitmap(transform == null ? bitmap : transform.transform(bitmap, w, h));
    }
}
