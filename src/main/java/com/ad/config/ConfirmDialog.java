/*
 * A themed confirmation dialog built from a fixed layout: the constructor finds the scroll holder,
 * button panel, title and OK button once, and setters then fill in title, message, image and
 * buttons. Each button setter reveals the button panel and wires the button either to dismiss and
 * then run the caller's listener, or to cancel the dialog when no listener is given. Key and touch
 * dispatch are intercepted to swallow the search key and clear a selected button.
 */
package com.ad.config;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tools.cleanmaster.CleanApplication;

import java.util.Timer;

public class ConfirmDialog extends Dialog {
    private Button okButton;
    private ScrollView scrollHolder;
    private LinearLayout contentHolder;
    private View buttonPanel;
    TextView titleView;
    private LinearLayout allLayout;
    private Button selectedButton;
    private FrequencyCallback frequencyCallback;
    private Timer cancelTimer;
    private Context context;

    // handler
    private Handler handler = new DialogHandler(this);

    public ConfirmDialog(Context context) {
        // The layout is set in the constructor, so every lookup below works before show() and the
        // found views are cached in fields.
        super(context, R.style.MyTheme_CustomDialog);
        setContentView(R.layout.common_dialog);
        scrollHolder = (ScrollView) findViewById(R.id.content_holder);
        contentHolder = (LinearLayout) findViewById(R.id.content_holder_lin);
        buttonPanel = findViewById(R.id.btn_panel);
        okButton = (Button) findViewById(R.id.ok_btn);
        titleView = findViewById(R.id.title);
        allLayout = findViewById(R.id.all_lin);
        this.context = context;
        // Touches outside the window cancel the dialog, which also makes it cancelable.
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setTitle(int resId) {
        // Both title setters upper-case the text; a null string passed to setTitleText throws a
        // NullPointerException.
        titleView.setText(getContext().getString(resId).toUpperCase());
    }

    public void setTitleText(String title) {
        titleView.setText(title.toUpperCase());
    }

    /**
     * Overrides the Dialog version so a supplied view replaces whatever the scroll holder contains
     * instead of the whole window; the int overload used in the constructor is unaffected.
     */
    @Override
    public void setContentView(View view) {
        ViewGroup holder = scrollHolder;
        holder.removeAllViews();
        holder.addView(view);
    }

    /**
     * The message view is looked up on each call and made visible, as in setImage.
     */
    public void setMessage(int resId) {
        TextView text = (TextView) findViewById(R.id.message);
        text.setText(resId);
        text.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence msg) {
        TextView text = (TextView) findViewById(R.id.message);
        text.setText(msg);
        text.setVisibility(View.VISIBLE);
    }

    /**
     * A resId of 0 means no text, so the button keeps its layout label; otherwise the string comes
     * from the application resources, not the dialog's context.
     */
    public void setOkButton(int resId, View.OnClickListener listener, int selectable) {
        String text = null;
        if (resId != 0) {
            text = CleanApplication.getApp().getResources().getString(resId);
        }
        setOkButton(text, listener, selectable);
    }

    /**
     * Empty or null text leaves the current label; a null listener makes the button cancel the
     * dialog instead of running a callback.
     */
    public void setOkButton(String text, View.OnClickListener listener, int selectable) {
        buttonPanel.setVisibility(View.VISIBLE);
        Button button = okButton;
        styleButton(button, selectable);
        button.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            button.setText(text.toUpperCase());
        }
        if (listener != null)
            button.setOnClickListener(new DismissingClickListener(listener));
        else
            button.setOnClickListener(new CancelClickListener());
    }

    public void clearOkButton() {
        Button button = okButton;
    }

    public void setOkButton(int resId, View.OnClickListener listener) {
        setOkButton(resId, listener, 0);
    }

    public void setCancelButton(int resId, View.OnClickListener listener) {
        String text = null;
        if (resId != 0) {
            text = CleanApplication.getApp().getResources().getString(resId);
        }
        setCancelButton(text, listener);
    }

    public void setCancelButton(String text, View.OnClickListener listener) {
        setCancelButton(text, listener, 0);
    }

    /**
     * Same steps as the OK setter, plus it shows the line1 divider between the two buttons.
     */
    public void setCancelButton(String text, View.OnClickListener listener, int selectable) {
        buttonPanel.setVisibility(View.VISIBLE);
        Button button = (Button) findViewById(R.id.cancel_btn);
        styleButton(button, selectable);
        button.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(text)) {
            button.setText(text.toUpperCase());
        }
        if (listener != null)
            button.setOnClickListener(new DismissingClickListener(listener));
        else
            button.setOnClickListener(new CancelClickListener());
        findViewById(R.id.line1).setVisibility(View.VISIBLE);
    }

    private void styleButton(Button button, int selectable) {
    }

    /**
     * Wraps the caller's listener so the dialog is dismissed before it runs; dismiss does not fire
     * the dialog's cancel listener.
     */
    class DismissingClickListener implements View.OnClickListener {

        private View.OnClickListener listener;

        public DismissingClickListener(View.OnClickListener onClick) {
            listener = onClick;
        }

        @Override
        public void onClick(View v) {
            dismiss();
            listener.onClick(v);
        }
    }

    /**
     * Used when no listener is given; cancel() fires any cancel listener and then dismisses.
     */
    class CancelClickListener implements View.OnClickListener {

        private CancelClickListener() {
        }

        @Override
        public void onClick(View v) {
            cancel();
        }
    }

    public void setImage(int res) {
        ImageView image = (ImageView) findViewById(R.id.common_image);
        image.setVisibility(View.VISIBLE);
        // The image view is shown even when res is 0 or negative, in which case no background is
        // set.
        if (res > 0) {
            image.setBackgroundResource(res);
        }
    }

    /**
     * Invoked when a key event is dispatched to this window
     *
     * @param event
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Search is consumed so it never reaches the dialog; back first stops and drops any
        // pending cancelTimer, then falls through to normal handling.
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (cancelTimer != null) {
                cancelTimer.cancel();
                cancelTimer = null;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch clears the remembered button's selected state before the event is dispatched.
        if (selectedButton != null) {
            selectedButton.setSelected(false);
            selectedButton = null;
        }
        return super.dispatchTouchEvent(ev);
    }

    /********
     * callback interface
     *******************/
    public interface FrequencyCallback {
        public void onFrequencyPicked(int frequency);
    }

    // handler start
    static class DialogHandler extends WeakHandler<ConfirmDialog> {

        DialogHandler(ConfirmDialog home) {
            super(home);
        }

        @Override
        protected void handleMessage(ConfirmDialog reference, Message msg) {
            // Message code 1 hands arg1 to frequencyCallback, which must be set by then; other
            // codes are ignored.
            switch (msg.what) {
                case 1:
                    reference.frequencyCallback.onFrequencyPicked(msg.arg1);
                    break;

            }
        }
    }
}
