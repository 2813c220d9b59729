/*
 * Drives a result screen that, depending on getPageType, builds either a single-card layout or an
 * animated multi-card list inside the card_wrapper frame, and forwards lifecycle events to the
 * card adapter. onCreate runs the subclass's onPrepareData, then initViews. showSinglePage,
 * showCardPage and showAdvertPage fill the single layout and slide its title in; the ad container
 * appears only when that slide ends. showResultAnimated loads the cards, drops a spring rope view
 * and hands the adapter to the multi-card layout as the rope animation starts. An overflow menu,
 * opened from an anchor view or the menu key, links to settings, feedback and about screens;
 * menuShowing and lastMenuDismissTime block repeated opens.
 */
package com.tools.cleanmaster.ui.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.ad.config.AnalyticsEvents;
import com.ad.config.ActivityTracker;
import com.ad.config.FunctionItem;
import com.ad.config.AnimationEndListener;
import com.ad.config.R;
import com.ad.config.R.color;
import com.ad.config.R.id;
import com.ad.config.R.layout;
import com.ad.config.R.string;
import com.ad.config.CardAdapter;
import com.ad.config.CardData;
import com.ad.config.CardRegistry;
import com.ad.config.Card;
import com.ad.config.FeatureFlags;
import com.ad.config.AdPlacement;
import com.ad.config.OverflowMenuItem;
import com.ad.config.PageView;
import com.ad.config.OverflowMenu;
import com.ad.config.PrefsHelper;
import com.ad.config.TrashCard;
import com.ad.config.TrashCleanListener;
import com.tools.cleanmaster.CleanApplication;
import com.tools.cleanmaster.ui.activity.AboutActivity;
import com.tools.cleanmaster.ui.activity.AutoCleanSettingActivity;
import com.tools.cleanmaster.ui.activity.ChargingSettingActivity;
import com.tools.cleanmaster.ui.activity.CleanerActivity;
import com.tools.cleanmaster.ui.activity.SwipeSettingActivity;
import com.tools.cleanmaster.ui.card.ui.ResultMultiCardLayout;
import com.tools.cleanmaster.ui.card.ui.ResultSingleCardLayout;
import com.tools.cleanmaster.ui.card.ui.SpringRopeView;

import java.util.Iterator;
import java.util.List;

/**
 * Base Activity for the single card and multiple card layout pages.
 */
public abstract class ResultSingleActivity extends SingleActivity {

    /**
     * Created by initSingleCardLayout only for SingleCardPage; lifecycle code checks it for null.
     */
    protected ResultSingleCardLayout singleCardLayout;
    /**
     * Built by loadCardList during showResultAnimated; the lifecycle forwards below skip it while
     * it is null.
     */
    protected CardAdapter cardAdapter;

    /**
     * Created by initMultiCardLayout only for MultiCardPage.
     */
    protected ResultMultiCardLayout multiCardLayout;
    /**
     * Found by id in initViews; the spring animation in showResultAnimated drives its top margin
     * and position.
     */
    protected SpringRopeView springRope;


    /**
     * Made visible when the animated result starts and hidden again when the card list animation
     * ends.
     */
    public View headTitle;
    public PageView statusView;
    /**
     * Inflated in initMultiCardLayout and handed to the multi layout as its header; it is kept
     * invisible while the animated result runs.
     */
    public View mHeaderView;
    /**
     * Kept in a field so the deferred setCardAdapterWithAnim call can pass it; it is assigned in
     * showResultAnimated.
     */
    private ResultMultiCardLayout.MultiCardCallback multiCardCallback;

    public Bundle extras = new Bundle();

    // ui
    public View menuAnchor;
    /**
     * When non-null, showAdvertPage replaces the advert container's children with this view;
     * onDestroy clears the reference.
     */
    protected View advertView; //for save ad view
    /**
     * Found in initViews; the chosen result layout is added to it and sized from its layout
     * params.
     */
    private FrameLayout cardWrapper;  //存放卡片布局

    /**
     * The 200 ms rope animation that showResultAnimated creates and starts.
     */
    private ValueAnimator mSpringAnim;
    /**
     * Set when showResultAnimated runs and reset to 0 by onPageHidden, so 0 means no animated
     * result is pending.
     */
    private long startAnimTime;
    public long pendingTimeMillis = 0;
    /**
     * Kind of result page to show.
     */
    public enum PageType {
        SingleCardPage,
        MultiCardPage,
        /**
         * With NoPage, initViews adds no result layout and both layout fields stay null.
         */
        NoPage
    }

    public abstract PageType getPageType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onPrepareData runs before initViews so subclasses can set up state first. initViews
        // looks up id.card_wrapper, so the content view must already be set by this point.
        super.onCreate(savedInstanceState);

        onPrepareData(savedInstanceState);
        ActivityTracker.track(this);
        initViews();
    }

    @Override
    public void onPageReady() {
        // Only the component that matches the current page type is refreshed.
        if (cardAdapter != null && getPageType().equals(PageType.MultiCardPage)) {
            cardAdapter.refresh();
        }
        if (singleCardLayout != null && getPageType().equals(PageType.SingleCardPage)) {
            singleCardLayout.refresh();
        }
    }

    @Override
    public void onPageHidden() {
        // Clears the start time after the first hide, so later hides do nothing until the result
        // is shown again.
        if (startAnimTime > 0) {
            System.currentTimeMillis();
            System.currentTimeMillis();
            startAnimTime = 0;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (cardAdapter != null) {
            cardAdapter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cardAdapter != null) {
            cardAdapter.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (cardAdapter != null) {
            cardAdapter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (cardAdapter != null) {
            cardAdapter.destroy();
        }
        if (singleCardLayout != null) {
            singleCardLayout.destroy(this.getBaseContext());
        }
        advertView = null;
    }

    /**
     * Show result single page with providing card without adapter.
     */
    protected void showSinglePage() {
        // The views are rebuilt only if the single layout has not been created yet.
        if (singleCardLayout == null) {
            initViews();
        }
        onBindData();
        // The ad container is hidden first and is revealed only when the title slide created below
        // finishes.
        final ViewGroup container = (ViewGroup) singleCardLayout.findViewById(id.advert_container);
        container.setVisibility(View.INVISIBLE);
        singleCardLayout.setVisibility(View.VISIBLE);
        // The card is set up and shown before onBindViews, so subclasses bind against the card
        // that is already showing.
        singleCardLayout.initCard();
        singleCardLayout.showCard();
        onBindViews();
        View view = singleCardLayout.findViewById(id.result_title);
        Animation anim = createSlideInAnimation(container);
        view.startAnimation(anim);
    }

    /**
     * Show result single page with the given card.
     */
    public void showCardPage(CardData card, Bundle cardBundle) {
        if (singleCardLayout == null) {
            initViews();
        }
        onBeforeShow();
        final ViewGroup container = (ViewGroup) singleCardLayout.findViewById(id.advert_container);
        container.setVisibility(View.INVISIBLE);
        singleCardLayout.setVisibility(View.VISIBLE);
        singleCardLayout.bindCard(card, cardBundle);
        // The ad view comes from the loader for this page's placement; if none is ready, the card
        // shows without an ad.
        View layout = app.getConfig().getAdManager().getLoader(createCardSource()).getAdView();
        if (layout != null) {
            singleCardLayout.addAdView(layout);
        }

        View view = singleCardLayout.findViewById(id.result_title);
        Animation anim = createSlideInAnimation(container);
        view.startAnimation(anim);
    }

    protected void showAdvertPage(FunctionItem advert, Bundle cardBundle) {
        if (singleCardLayout == null) {
            initViews();
        }
        singleCardLayout.setVisibility(View.VISIBLE);
        singleCardLayout.bindAdvert(advert, cardBundle);
        ViewGroup vg = (ViewGroup) singleCardLayout.findViewById(id.advert_container);
        vg.setVisibility(View.INVISIBLE);
        if (advertView != null) {
            // Old children are removed so repeated calls leave a single ad view; addView throws if
            // advertView still has another parent.
            vg.removeAllViews();
            vg.addView(advertView);
        }

        View view = singleCardLayout.findViewById(id.result_title);
        Animation anim = createSlideInAnimation(vg);
        view.startAnimation(anim);
    }

    /**
     * Returns the left-in title animation. When it ends, the hidden container is made visible,
     * plays the bottom-in animation, and onAnimationEnded runs. The caller must start the returned
     * animation, or the container stays invisible.
     */
    protected Animation createSlideInAnimation(final ViewGroup vg) {
        final Animation bottomIn = AnimationUtils.loadAnimation(this, R.anim.new_result_page_bottom_in);
        bottomIn.setAnimationListener(new AnimationEndListener());

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.new_result_page_left_in);
        anim.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                vg.setVisibility(View.VISIBLE);
                vg.startAnimation(bottomIn);
                onAnimationEnded();
            }
        });
        return anim;
    }

    /**
     * The order matters: views and data are bound and onPrepareAnimation runs before loadCardList
     * creates the adapter that the deferred runnable hands to the multi layout.
     */
    public void showResultAnimated() {
        if (multiCardLayout == null) {
            initViews();
        }
        onBindViews();
        onBindData();
        onPrepareAnimation();

        headTitle.setVisibility(View.VISIBLE);

        // The first-ever show time is saved only once; a stored 0 means nothing has been saved
        // yet.
        long firstShowTime = PrefsHelper.getFirstShowTime(CleanApplication.getInstance());
        if (firstShowTime == 0) {
            PrefsHelper.saveFirstShowTime(CleanApplication.getInstance());
        }

        // remember when the result page was shown
        startAnimTime = System.currentTimeMillis();

        loadCardList();

        // An earlier onSpringFinished may have set the rope to GONE, so it is shown again for a
        // repeat run.
        if (springRope.getVisibility() == View.GONE) {
            springRope.setVisibility(View.VISIBLE);
        }

        if (mHeaderView.getVisibility() == View.VISIBLE) {
            mHeaderView.setVisibility(View.INVISIBLE);

        }
        if (multiCardLayout != null) {
            multiCardLayout.setHeaderChildViewInvisible();
        }
        // The multi layout calls this as its card animation proceeds; the end hides the head title
        // and fires onPageEntered.
        multiCardCallback = new ResultMultiCardLayout.MultiCardCallback() {

            @Override
            public void onAnimationEnd() {
                headTitle.setVisibility(View.INVISIBLE);
                onPageEntered();
            }

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationCancel() {
            }
        };

        // 弹簧上升动画
        mSpringAnim = ValueAnimator.ofFloat(1f, 0f);
        // Over 200 ms the value falls from 1 to 0, and the rope's top margin follows as 2000 *
        // value pixels; for example, 0.5 gives 1000.
        mSpringAnim.setDuration(200);
        mSpringAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            private boolean started = false;
            @Override
            public void onAnimationUpdate(ValueAnimator anim) {
                float value = (Float) anim.getAnimatedValue();
                setSpringTopMargin((int) (2000 * value));
                // Below 0.1 (a margin under 200) the rope stops following the value and
                // startBounce is posted once, guarded by started; above it, the value sets the
                // rope's position.
                if (value < 0.1f) {
                    if (!started) {
                        springRope.post(new Runnable() {
                            @Override
                            public void run() {
                                springRope.startBounce();
                            }
                        });
                        started = true;
                    }
                } else {
                    springRope.setSpringPosition(value);
                }
            }
        });

        mSpringAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (multiCardLayout != null) {
                    // A zero delay still defers the adapter hand-off to a later pass of the main
                    // thread, so the list animation starts just after the rope begins to fall.
                    multiCardLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            multiCardLayout.setCardAdapterWithAnim(cardAdapter, multiCardCallback);
                        }
                    }, 0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }
        });
        mSpringAnim.start();

        // When the bounce finishes, the rope is removed from layout and the card list becomes
        // visible, then onAnimationEnded runs.
        springRope.setSpringCallback(new SpringRopeView.SpringCallback() {
            @Override
            public void onSpringFinished() {
                springRope.clearAnimation();
                springRope.setVisibility(View.GONE);
                if (multiCardLayout != null) {
                    multiCardLayout.setVisibility(View.VISIBLE);
                    onAnimationEnded();
                }
            }
        });
    }

    /**
     * inflate different layout
     */
    private void initViews() {
        // The content view must contain card_wrapper by now; its width and height size whichever
        // layout is added.
        cardWrapper = (FrameLayout) findViewById(id.card_wrapper);
        ViewGroup.LayoutParams params = cardWrapper.getLayoutParams();
        switch (getPageType()) {
            case MultiCardPage:
                initMultiCardLayout(params);
                break;
            case SingleCardPage:
                initSingleCardLayout(params);
                break;
        }
        springRope = (SpringRopeView) findViewById(id.spring);
        headTitle = findViewById(id.head_title);
    }

    protected void initMultiCardLayout(ViewGroup.LayoutParams params) {
        multiCardLayout = new ResultMultiCardLayout(this);
        cardWrapper.addView(multiCardLayout);
        // addView without params gives the child FrameLayout params, which are then overwritten
        // with the wrapper's width and height.
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) multiCardLayout.getLayoutParams();
        contentParams.height = params.height;
        contentParams.width = params.width;
        multiCardLayout.setLayoutParams(contentParams);
        multiCardLayout.setVisibility(View.INVISIBLE);

        // The header is inflated with the application context and a null root, so it has no parent
        // until setHeaderView attaches it.
        mHeaderView = LayoutInflater.from(CleanApplication.getInstance()).inflate(layout.card_header, null);
        mHeaderView.setVisibility(View.INVISIBLE);
        multiCardLayout.setHeaderView(mHeaderView);
        View root = findViewById(id.root_content);
        if (root != null) {
            root.setBackgroundColor(getResources().getColor(color.title_background));
        }
    }

    protected void initSingleCardLayout(ViewGroup.LayoutParams params) {
        singleCardLayout = new ResultSingleCardLayout(this);
        cardWrapper.addView(singleCardLayout);
        FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) singleCardLayout.getLayoutParams();
        contentParams.height = params.height;
        contentParams.width = params.width;
        singleCardLayout.setLayoutParams(contentParams);
        singleCardLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing until initViews has found the rope; the rope's layout params must be margin
     * params.
     */
    private void setSpringTopMargin(int topMargin) {
        if (springRope != null) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) springRope.getLayoutParams();
            params.topMargin = topMargin;
            springRope.setLayoutParams(params);
        }
    }

    private void loadCardList() {
        // CardRegistry returns the cards for this page's placement.
        List<Card> items = new CardRegistry().getCards(createCardSource());

        // Only TrashCard items get a listener, and the default createCleanListener supplies null.
        Iterator<Card> it = items.listIterator();
        while (it.hasNext()) {
            Card card = it.next();
            if (card instanceof TrashCard) {
                ((TrashCard) card).setCleanListener(createCleanListener());
            }
        }
        // Uses multiCardLayout's list view, so this works only on a MultiCardPage.
        cardAdapter = new CardAdapter(this, multiCardLayout.getCardListView(), items, createCardSource());
    }

    public void showOverflowMenu(View anchor) {
        // A call within 350 ms of the menu closing is ignored, for example a tap on the anchor
        // that just dismissed it; an open menu is not reopened.
        if (System.currentTimeMillis() - lastMenuDismissTime < 350) {
            return;
        }
        if (menuShowing) {
            return;
        }
        AnalyticsEvents.sendEvent(app,
                "fun", "click", "home_menu");
        popupMenu = new OverflowMenu(anchor);

        OverflowMenuItem smartCleanItem = new OverflowMenuItem();
        smartCleanItem.setTitle(getString(string.item_card_smart_clean_title));
        // The smart clean item is marked only when neither automatic cache cleaning nor automatic
        // memory cleaning is enabled.
        smartCleanItem.setMarked(!FeatureFlags.AUTO_CACHE.isEnabled() && !FeatureFlags.AUTO_MEMORY.isEnabled());
        smartCleanItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                AnalyticsEvents.sendEvent(app,
                        "fun", "click", "home_menu_smart_clean");
                Intent intent = new Intent(ResultSingleActivity.this, AutoCleanSettingActivity.class);
                intent.putExtra("from", "menu");
                startActivityWithFade(intent);
            }
        });
        popupMenu.addItem(smartCleanItem);

        // If the swipe config check fails, only the swipe item is left out; the rest of the menu
        // is still built.
        try {
            if (app.getConfig().isSwipeEnabled()) {
                OverflowMenuItem swipeItem = new OverflowMenuItem();
                swipeItem.setTitle(getString(string.du_swipe_settting_title));
                swipeItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupMenu.dismiss();
                        Intent intent = new Intent(ResultSingleActivity.this, SwipeSettingActivity.class);
                        startActivityWithFade(intent);
                    }
                });
                popupMenu.addItem(swipeItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OverflowMenuItem chargeItem = new OverflowMenuItem();
        chargeItem.setTitle(getString(string.charge_status_title));
        chargeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                AnalyticsEvents.sendEvent(app,
                        "fun", "click", "home_menu_smart_charge");
                Intent intent = new Intent(ResultSingleActivity.this, ChargingSettingActivity.class);
                startActivityWithFade(intent);
            }
        });
        popupMenu.addItem(chargeItem);

        OverflowMenuItem feedBack = new OverflowMenuItem();
        feedBack.setTitle(getString(string.opda_global_feed));
        feedBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                AnalyticsEvents.sendEvent(app,
                        "fun", "click", "home_menu_feedback");
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:feedback@cleaner.example"));
                data.putExtra(Intent.EXTRA_SUBJECT, getString(string.opda_global_feed));
                try {
                    startActivity(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        popupMenu.addItem(feedBack);

        OverflowMenuItem aboutItem = new OverflowMenuItem();
        aboutItem.setTitle(getString(string.opda_global_about));
        aboutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
                AnalyticsEvents.sendEvent(app,
                        "fun", "click", "home_menu_about");
                Intent intent = new Intent(ResultSingleActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });
        popupMenu.addItem(aboutItem);

        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuShowing = false;
                lastMenuDismissTime = System.currentTimeMillis();
            }
        });

        // The Test entry appears only when develop mode is on in prefs.
        if (app.getPrefs().isDevelopMode()) {
            OverflowMenuItem testItem = new OverflowMenuItem();
            testItem.setTitle("Test");
            testItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMenu.dismiss();
                    Intent intent = new Intent(ResultSingleActivity.this, CleanerActivity.class);
                    startActivity(intent);
                }
            });
            popupMenu.addItem(testItem);
        }

        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                menuShowing = false;
                lastMenuDismissTime = System.currentTimeMillis();
            }
        });

        // The flag is set before show and cleared by the dismiss listener, which also records the
        // time used by the 350 ms check.
        menuShowing = true;

        popupMenu.show();
    }

    /**
     * Returns null by default, which loadCardList passes to every TrashCard unless a subclass
     * overrides this.
     */
    protected TrashCleanListener createCleanListener() {
        return null;
    }

    /**
     * Hook that showCardPage calls before the card is bound.
     */
    protected void onBeforeShow() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (menuShowing && popupMenu != null) {
                    popupMenu.dismiss();
                } else {
                    if (menuAnchor != null) {
                        showOverflowMenu(menuAnchor);
                    }
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //  <editor-fold defaultstate="collapsed" desc="abstract methods">
    protected abstract void onPrepareData(Bundle savedInstanceState);

    protected abstract void onBindViews();

    protected abstract void onBindData();
    //  </editor-fold>

    //  <editor-fold defaultstate="collapsed" desc="virtual methods">
    /**
     * Called when the card list animation has finished.
     */
    protected void onPageEntered() {
    }

    /**
     * Runs after the title slide-in on single pages and after the spring finishes on multi-card
     * pages.
     */
    protected void onAnimationEnded() {
    }

    /** Called by the home card (ResultPageController) when it shows; a page may preload an ad. */
    public void onShowInterstitial() {
    }

    /**
     * This placement selects both the card list and the ad loader for the page.
     */
    protected abstract AdPlacement createCardSource();

    /**
     * Runs in showResultAnimated after binding and before the cards are loaded.
     */
    protected void onPrepareAnimation() {
    }

    /**
     * The multi layout takes precedence when both exist; with neither, the result counts as not
     * visible.
     */
    protected boolean isResultVisible() {
        if (multiCardLayout != null) {
            return multiCardLayout.getVisibility() == View.VISIBLE;
        } else if (singleCardLayout != null) {
            return singleCardLayout.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    /**
     * Starts at -1, so the first open always passes the 350 ms check.
     */
    private long lastMenuDismissTime = -1;
    protected OverflowMenu popupMenu = null;

    protected boolean menuShowing = false;
    //  </editor-fold>
}
