// Stand-in for the XPopup library's BasePopupView, written from the app's calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.animator.PopupAnimator;

/**
 * A popup is a full-window FrameLayout laid over the activity's decor view. Its content (inflated
 * from {@link #getImplLayoutId()}) sits in one child frame, placed by the subclass: centered,
 * at the bottom, or next to an anchor view. Showing and dismissing happen at once, without
 * animation.
 */
public abstract class BasePopupView extends FrameLayout {

    private static final int SHADOW_COLOR = 0x80000000;

    // Hides View's mContext (hidden in the SDK's android.jar, visible in android-all) from
    // subclasses that declare their own mContext.
    private final Context mContext;

    private final FrameLayout content;
    private Handler mainHandler;
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private boolean created;
    private boolean showing;
    private boolean dismissed;

    // Options copied from XPopup.Builder.
    private boolean shadowBg = true;
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private boolean autoFocusEditText;
    private boolean autoOpenSoftInput;
    private View atView;
    private int offsetX;
    private int offsetY;

    protected BasePopupView(Context context) {
        super(context);
        mContext = context;
        content = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                super.onMeasure(limit(widthMeasureSpec, BasePopupView.this.getMaxWidth()),
                        limit(heightMeasureSpec, BasePopupView.this.getMaxHeight()));
            }
        };
        // Taps on the content are consumed there, so only taps beside it reach the click below.
        content.setClickable(true);
        addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        setFocusableInTouchMode(true);
    }

    /** Layout of the popup's content; 0 means the content comes from {@link #createContentView}. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, before the popup is shown for the first time, after its content exists. */
    protected void onCreate() {
    }

    /** Called each time the popup has been put on screen. */
    protected void onShow() {
    }

    /** Called each time the popup has been taken off screen. */
    protected void onDismiss() {
    }

    /** Upper bound for the content width in px; 0 means no bound. */
    protected int getMaxWidth() {
        return 0;
    }

    /** Upper bound for the content height in px; 0 means no bound. */
    protected int getMaxHeight() {
        return 0;
    }

    /** Fixed content width in px; 0 lets the layout decide. */
    protected int getPopupWidth() {
        return 0;
    }

    /** Fixed content height in px; 0 lets the layout decide. */
    protected int getPopupHeight() {
        return 0;
    }

    /** No animator by default: the stand-in shows and hides at once. */
    protected PopupAnimator getPopupAnimator() {
        return null;
    }

    /**
     * Builds the content view; by default inflates {@link #getImplLayoutId()}. Popups built in
     * code return their own view instead.
     */
    protected View createContentView(ViewGroup parent) {
        int layoutId = getImplLayoutId();
        if (layoutId == 0) {
            return null;
        }
        return LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
    }

    /** Where the content frame goes inside the full-window popup; subclasses override. */
    void placeContent(FrameLayout.LayoutParams lp) {
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
    }

    /** Takes the options collected by XPopup.Builder (which lives in another package). */
    public void applyOptions(boolean shadowBg, boolean dismissOnBackPressed, boolean dismissOnTouchOutside,
                             boolean autoFocusEditText, boolean autoOpenSoftInput,
                             View atView, int offsetX, int offsetY) {
        this.shadowBg = shadowBg;
        this.dismissOnBackPressed = dismissOnBackPressed;
        this.dismissOnTouchOutside = dismissOnTouchOutside;
        this.autoFocusEditText = autoFocusEditText;
        this.autoOpenSoftInput = autoOpenSoftInput;
        this.atView = atView;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Adds the popup on top of the activity window (from another thread, this is posted to the
     * main thread). Showing a popup that is already showing does nothing.
     */
    public BasePopupView show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    show();
                }
            });
            return this;
        }
        if (showing) {
            return this;
        }
        Activity activity = activityOf(getContext());
        if (activity == null || activity.isFinishing()) {
            return this;
        }
        showing = true;
        dismissed = false;
        if (!created) {
            created = true;
            View view = createContentView(content);
            if (view != null) {
                content.addView(view);
            }
            onCreate();
            if (!showing) {
                return this; // dismissed from inside onCreate
            }
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();
        placeContent(lp);
        if (atView != null) {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP | Gravity.START;
        }
        if (getPopupWidth() > 0) {
            lp.width = getPopupWidth();
        }
        if (getPopupHeight() > 0) {
            lp.height = getPopupHeight();
        }
        content.setLayoutParams(lp);
        setBackgroundColor(shadowBg ? SHADOW_COLOR : Color.TRANSPARENT);

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewParent oldParent = getParent();
        if (oldParent instanceof ViewGroup) {
            ((ViewGroup) oldParent).removeView(this);
        }
        decor.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        requestFocus();
        if (autoFocusEditText || autoOpenSoftInput) {
            EditText edit = firstEditText(content);
            if (edit != null) {
                edit.requestFocus();
                if (autoOpenSoftInput) {
                    InputMethodManager imm =
                            (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        }
        onShow();
        return this;
    }

    /**
     * Removes the popup from the window and calls {@link #onDismiss()}. Does nothing when the
     * popup is not showing. From another thread, this is posted to the main thread.
     */
    public void dismiss() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
            return;
        }
        if (!showing) {
            return;
        }
        showing = false;
        dismissed = true;
        if (mainHandler != null) {
            mainHandler.removeCallbacks(dismissTask);
        }
        View focused = findFocus();
        if (focused != null) {
            InputMethodManager imm =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
            }
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        onDismiss();
    }

    /** Dismisses the popup after the given delay in milliseconds. */
    public void delayDismiss(long delay) {
        handler().removeCallbacks(dismissTask);
        handler().postDelayed(dismissTask, delay);
    }

    /** True once the popup has been dismissed, until it is shown again. */
    public boolean isDismiss() {
        return dismissed;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (showing && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && dismissOnBackPressed) {
                dismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (atView == null) {
            return;
        }
        // Next to the anchor: below it, or above it when there is no room below.
        int[] anchor = new int[2];
        atView.getLocationInWindow(anchor);
        int[] self = new int[2];
        getLocationInWindow(self);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int anchorX = anchor[0] - self[0];
        int anchorY = anchor[1] - self[1];
        int x = anchorX + offsetX;
        int y = anchorY + atView.getHeight() + offsetY;
        if (y + h > getHeight() && anchorY - offsetY - h >= 0) {
            y = anchorY - offsetY - h;
        }
        x = Math.max(0, Math.min(x, getWidth() - w));
        content.layout(x, y, x + w, y + h);
    }

    private Handler handler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static int limit(int spec, int max) {
        if (max <= 0) {
            return spec;
        }
        int mode = MeasureSpec.getMode(spec);
        if (mode == MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        return MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(spec), max), mode);
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = firstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
