// Stand-in for YImagePicker's picker screen (not served): a full-screen grid of the device's pictures with folders, ticks and a complete button.
package com.ypx.imagepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.bean.selectconfig.CropConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.MediaItemsLoader;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.ImageCropper;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.base.PickerFolderItemView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This stub shows the picker as a full-screen dialog over the calling activity, where the library
 * starts a picker activity of its own. The dialog loads the media itself, shows it in a grid, and
 * hands the picked items to the listener after it dismisses itself.
 */
public class PickerDialog extends Dialog implements PickerItemAdapter.OnActionListener {
    static final String ALL_FOLDER = "全部图片";
    static final String NO_CAMERA = "当前设备没有可用的相机";

    private final Activity activity;
    private final IPickerPresenter presenter;
    private final BaseSelectConfig config;
    private final CropConfig cropConfig;
    private final OnImagePickCompleteListener listener;
    private final PickerUiConfig uiConfig;
    private final ArrayList<ImageItem> selectList = new ArrayList<>();
    private ArrayList<ImageItem> allItems = new ArrayList<>();
    private Map<String, List<ImageItem>> folders;
    private String currentFolder = ALL_FOLDER;
    private boolean original;

    private PickerItemAdapter adapter;
    private RecyclerView grid;
    private ScrollView folderPanel;
    private LinearLayout folderList;
    private TextView completeView;
    private TextView folderView;
    private TextView originalView;
    private TextView emptyView;

    /** {@code cropConfig} null picks; otherwise the one picked picture is cropped before it is returned. */
    public PickerDialog(Activity activity, IPickerPresenter presenter, BaseSelectConfig config, CropConfig cropConfig,
                        OnImagePickCompleteListener listener) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.presenter = presenter;
        this.config = config;
        this.cropConfig = cropConfig;
        this.listener = listener;
        PickerUiConfig ui = presenter.getUiConfig(activity);
        this.uiConfig = ui == null ? new PickerUiConfig() : ui;
        this.original = config.isDefaultOriginal();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent());
        // The media is loaded on the main thread here, before the grid shows anything. The
        // library's loader queries MediaStore in the background and reports back by callback.
        allItems = new ArrayList<>(MediaItemsLoader.load(activity, config.getMimeTypes()));
        folders = MediaItemsLoader.groupByFolder(allItems);
        showFolder(ALL_FOLDER);
    }

    private int dp(float v) {
        return PViewSizeUtils.dp(activity, v);
    }

    private View buildContent() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(uiConfig.getPickerBackgroundColor());

        LinearLayout top = new LinearLayout(activity);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(Color.parseColor("#393A3E"));
        top.setPadding(dp(12), 0, dp(12), 0);
        TextView cancel = label("取消", 16);
        cancel.setOnClickListener(v -> cancelPick());
        top.addView(cancel);
        TextView title = label(cropConfig != null ? "选择图片" : "图片", 17);
        title.setGravity(Gravity.CENTER);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        completeView = label("完成", 14);
        completeView.setPadding(dp(12), dp(5), dp(12), dp(5));
        completeView.setOnClickListener(v -> complete());
        top.addView(completeView);
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        emptyView = label("没有找到图片", 15);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(120)));

        grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, Math.max(1, config.getColumnCount())));
        adapter = new PickerItemAdapter(config, presenter, uiConfig, selectList, this);
        grid.setAdapter(adapter);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        folderPanel = new ScrollView(activity);
        folderList = new LinearLayout(activity);
        folderList.setOrientation(LinearLayout.VERTICAL);
        folderPanel.addView(folderList);
        folderPanel.setVisibility(View.GONE);
        root.addView(folderPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottom = new LinearLayout(activity);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(Color.parseColor("#303030"));
        bottom.setPadding(dp(12), 0, dp(12), 0);
        folderView = label(ALL_FOLDER + " ▾", 15);
        folderView.setOnClickListener(v -> toggleFolders());
        bottom.addView(folderView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        originalView = label("", 15);
        originalView.setOnClickListener(v -> {
            original = !original;
            refreshBars();
        });
        originalView.setVisibility(config.isShowOriginal() ? View.VISIBLE : View.GONE);
        bottom.addView(originalView);
        root.addView(bottom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return root;
    }

    private TextView label(String text, int sp) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setTextSize(sp);
        tv.setTextColor(Color.WHITE);
        return tv;
    }

    private void showFolder(String name) {
        currentFolder = name;
        List<ImageItem> items = ALL_FOLDER.equals(name) ? allItems : folders.get(name);
        adapter.refreshData(items);
        emptyView.setVisibility(allItems.isEmpty() ? View.VISIBLE : View.GONE);
        folderView.setText(name + " ▾");
        folderPanel.setVisibility(View.GONE);
        grid.setVisibility(View.VISIBLE);
        refreshBars();
    }

    private void toggleFolders() {
        if (folderPanel.getVisibility() == View.VISIBLE) {
            folderPanel.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
            return;
        }
        folderList.removeAllViews();
        addFolderRow(ALL_FOLDER, allItems);
        for (Map.Entry<String, List<ImageItem>> e : folders.entrySet()) {
            addFolderRow(e.getKey(), e.getValue());
        }
        grid.setVisibility(View.GONE);
        folderPanel.setVisibility(View.VISIBLE);
    }

    private void addFolderRow(final String name, List<ImageItem> items) {
        PickerFolderItemView row = uiConfig.getPickerUiProvider().getFolderItemView(activity);
        folderList.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        row.bindFolder(name, items.size(), items.isEmpty() ? null : items.get(0), presenter,
                name.equals(currentFolder));
        row.setOnClickListener(v -> showFolder(name));
    }

    private void refreshBars() {
        boolean single = config.isSinglePick();
        int count = selectList.size();
        completeView.setText(single || count == 0 ? "完成" : "完成(" + count + "/" + config.getMaxCount() + ")");
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(4));
        bg.setColor(count > 0 ? uiConfig.getThemeColor() : Color.parseColor("#555555"));
        completeView.setBackground(bg);
        completeView.setEnabled(count > 0);
        originalView.setText((original ? "● " : "○ ") + "原图");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(ImageItem item, int position) {
        boolean selected = selectList.contains(item);
        boolean upperLimit = !selected && selectList.size() >= config.getMaxCount();
        IReloadExecutor reload = list -> {
            selectList.clear();
            if (list != null) selectList.addAll(list);
            refreshBars();
        };
        if (presenter.interceptItemClick(activity, item, selectList, allItems, config, adapter, upperLimit, reload)) {
            return;
        }
        if (config.isSinglePick()) {
            selectList.clear();
            selectList.add(item);
            refreshBars();
            complete();
            return;
        }
        if (selected) {
            selectList.remove(item);
        } else if (upperLimit) {
            presenter.overMaxCountTip(activity, config.getMaxCount());
            return;
        } else {
            selectList.add(item);
        }
        refreshBars();
    }

    @Override
    public void onCameraClick() {
        // In this stub the camera executor only shows the no-camera tip through the presenter. In
        // the library the executor starts the camera.
        ICameraExecutor executor = () -> presenter.tip(activity, NO_CAMERA);
        if (!presenter.interceptCameraClick(activity, executor)) {
            executor.takePhoto();
        }
    }

    private void complete() {
        if (selectList.isEmpty()) return;
        if (presenter.interceptPickerCompleteClick(activity, selectList, config)) return;
        ArrayList<ImageItem> result = new ArrayList<>(selectList);
        if (cropConfig != null) {
            DialogInterface progress = presenter.showProgressDialog(activity, ProgressSceneEnum.crop);
            // The crop runs at once, on the calling thread, on the first picked picture, with no
            // screen where the user frames it. The library goes on to a crop page instead.
            boolean ok = ImageCropper.crop(activity, result.get(0), cropConfig.getCropRatioX(),
                    cropConfig.getCropRatioY(), cropConfig.isCircle());
            if (progress != null) progress.dismiss();
            if (!ok) {
                presenter.tip(activity, "图片剪裁失败");
                return;
            }
        }
        dismiss();
        if (listener != null) listener.onImagePickComplete(result);
    }

    private void cancelPick() {
        if (presenter.interceptPickerCancel(activity, selectList)) return;
        dismiss();
    }

    @Override
    public void onBackPressed() {
        if (folderPanel != null && folderPanel.getVisibility() == View.VISIBLE) {
            toggleFolders();
            return;
        }
        cancelPick();
    }
}
