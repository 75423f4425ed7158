// Stand-in for the Diooto image viewer (not served): full-screen, swipeable pictures starting at the tapped one; the app loads each page's SketchImageView; a tap closes it.
package net.moyokoo.diooto;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import me.panpf.sketch.SketchImageView;
import net.moyokoo.diooto.config.DiootoConfig;

public class Diooto {
    /** Loads the picture of page {@code position} into the page's view. */
    public interface OnLoadPhotoBeforeShowBigImageListener {
        void loadView(SketchImageView sketchImageView, int position);
    }

    private final Context context;
    private final DiootoConfig config = new DiootoConfig();
    private View[] views = new View[0];
    private OnLoadPhotoBeforeShowBigImageListener loadListener;

    public Diooto(Context context) {
        this.context = context;
    }

    public Diooto urls(String[] imageUrls) {
        config.imageUrls = imageUrls == null ? new String[0] : imageUrls;
        return this;
    }

    public Diooto type(int type) {
        config.type = type;
        return this;
    }

    public Diooto immersive(boolean immersive) {
        config.immersive = immersive;
        return this;
    }

    /** {@code position}: the page to open; {@code headerSize}: list rows before the first picture's view. */
    public Diooto position(int position, int headerSize) {
        config.position = position;
        config.headerSize = headerSize;
        return this;
    }

    /** The thumbnails the pages open from, in page order. */
    public Diooto views(View... views) {
        this.views = views == null ? new View[0] : views;
        return this;
    }

    public Diooto loadPhotoBeforeShowBigImage(OnLoadPhotoBeforeShowBigImageListener listener) {
        this.loadListener = listener;
        return this;
    }

    public void start() {
        final int count = config.imageUrls.length;
        if (count == 0) return;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        final TextView indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                SketchImageView image = new SketchImageView(context);
                image.setOnClickListener(v -> dialog.dismiss());
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (loadListener != null) loadListener.loadView(image, position);
                else image.displayImage(config.imageUrls[position]);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + count);
            }
        });
        int start = Math.max(0, Math.min(config.position, count - 1));
        pager.setCurrentItem(start, false);
        indicator.setText((start + 1) + "/" + count);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.addView(indicator, lp);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null && config.immersive) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The viewer grows out of the tapped thumbnail when it is known.
        int viewIndex = start + config.headerSize;
        View origin = viewIndex >= 0 && viewIndex < views.length ? views[viewIndex] : null;
        if (origin != null && origin.getWidth() > 0) {
            int[] loc = new int[2];
            origin.getLocationOnScreen(loc);
            root.setPivotX(loc[0] + origin.getWidth() / 2f);
            root.setPivotY(loc[1] + origin.getHeight() / 2f);
            root.setScaleX(0.3f);
            root.setScaleY(0.3f);
            root.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
        }
        dialog.show();
    }
}
