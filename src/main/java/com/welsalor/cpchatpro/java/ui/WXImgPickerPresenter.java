/*
 * Implements the image picker's IPickerPresenter hooks. It loads thumbnails with Glide and builds
 * a black-themed UI config with custom grid and folder views. It also shows toast tips and a
 * progress dialog. Of the intercept methods, only interceptCameraClick acts and can return true;
 * the item-click, cancel and complete hooks do nothing and return false.
 */
package com.welsalor.cpchatpro.java.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.qcloud.tim.uikit.R;
import com.ypx.imagepicker.adapter.PickerItemAdapter;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.data.ICameraExecutor;
import com.ypx.imagepicker.data.IReloadExecutor;
import com.ypx.imagepicker.data.ProgressSceneEnum;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.utils.PViewSizeUtils;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.PickerUiProvider;
import com.ypx.imagepicker.views.base.PickerFolderItemView;
import com.ypx.imagepicker.views.base.PickerItemView;
import com.ypx.imagepicker.views.base.SingleCropControllerView;
import com.ypx.imagepicker.views.wx.WXFolderItemView;
import com.ypx.imagepicker.views.wx.WXItemView;

import java.util.ArrayList;

public class WXImgPickerPresenter implements IPickerPresenter {
    @Override
    public void displayImage(View imageView, ImageItem imageItem, int size, boolean isGifMode) {
        // In GIF mode the request gets override(size), a square size-by-size target, and keeps
        // Glide's default decode format.
        if (isGifMode) {
            ((RequestBuilder) Glide.with(imageView.getContext())
                    .load(imageItem.path)
                    .override(size))
                    .into((ImageView) imageView);
        } else {
            // Otherwise no size override is set, so Glide sizes to the ImageView, and decoding
            // prefers full 32-bit ARGB_8888 color.
            Glide.with(imageView.getContext())
                    .load(imageItem.path)
                    .apply(new RequestOptions()
                            .format(DecodeFormat.PREFER_ARGB_8888))
                    .into((ImageView) imageView);
        }
    }

    @Override
    public PickerUiConfig getUiConfig(Context context) {
        PickerUiConfig uiConfig = new PickerUiConfig();
        // The status bar is light gray, while the picker, single-crop, preview and crop-view
        // backgrounds are all black.
        uiConfig.setShowStatusBar(true);
        uiConfig.setStatusBarColor(Color.parseColor("#F5F5F5"));
        uiConfig.setPickerBackgroundColor(Color.BLACK);
        uiConfig.setSingleCropBackgroundColor(Color.BLACK);
        uiConfig.setPreviewBackgroundColor(Color.BLACK);
        uiConfig.setFolderListOpenDirection(2);
        // This 0 is replaced a few lines below whenever context is non-null.
        uiConfig.setFolderListOpenMaxMargin(0);
        uiConfig.setCropViewBackgroundColor(Color.BLACK);
        // Both the theme color and the folder indicator color in getFolderItemView read
        // R.color.picsel_indicator, so changing that resource changes both.
        uiConfig.setThemeColor(context.getResources().getColor(R.color.picsel_indicator));//设置主题色
        if (context != null) {
            uiConfig.setFolderListOpenMaxMargin(PViewSizeUtils.dp(context, 100.0F));//设置文件夹打开的最大外边距
        }
        uiConfig.setPickerUiProvider(new PickerUiProvider() {
            @Override
            public PickerItemView getItemView(Context context) {
                // Keeps the default item view but casts it to WXItemView to paint a dark gray
                // background; a different PickerItemView subclass from super would throw
                // ClassCastException.
                WXItemView itemView = (WXItemView) super.getItemView(context);
                itemView.setBackgroundColor(Color.parseColor("#303030"));
                return itemView;
            }

            @Override
            public PickerFolderItemView getFolderItemView(Context context) {
                // Folder rows are built fresh here rather than taken from super, so the indicator
                // color can be set on them.
                WXFolderItemView folderItemView = new WXFolderItemView(context);
                folderItemView.setIndicatorColor(context.getResources().getColor(R.color.picsel_indicator));
                return folderItemView;
            }

            @Override
            public SingleCropControllerView getSingleCropControllerView(Context context) {
                return super.getSingleCropControllerView(context);
            }
        });
        return uiConfig;
    }

    @Override
    public void tip(Context context, String tip) {
        // A null context shows nothing; the toast is built on the application context rather than
        // the passed one.
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void overMaxCountTip(Context context, int maxCount) {
        // For example, a maxCount of 9 yields the tip "最多选择9个文件".
        tip(context, "最多选择" + maxCount + "个文件");
    }

    @Override
    public DialogInterface showProgressDialog(Activity activity, ProgressSceneEnum scene) {
        // The dialog has no title; the crop scene shows the cropping text, and every other scene
        // shows the loading text.
        return ProgressDialog.show(activity, null,
                scene == ProgressSceneEnum.crop ?
                        "正在剪裁..." : "正在加载...");
    }

    @Override
    public boolean interceptCameraClick(Activity activity, ICameraExecutor cameraExecutor) {
        // With a null or finishing activity it returns false without taking a photo; otherwise it
        // starts capture through the executor and returns true.
        if (activity == null || activity.isFinishing()) return false;
        cameraExecutor.takePhoto();
        return true;
    }

    @Override
    public boolean interceptItemClick(Activity activity, ImageItem item, ArrayList<ImageItem> selectedItems, ArrayList<ImageItem> totalItems, BaseSelectConfig selectConfig, PickerItemAdapter adapter, boolean isUpperLimit, IReloadExecutor reloadExecutor) {
        // Returns false for every input and has no side effects.
        return false;
    }

    @Override
    public boolean interceptPickerCancel(Activity activity, ArrayList<ImageItem> selectedList) {
        return false;
    }

    @Override
    public boolean interceptPickerCompleteClick(Activity activity, ArrayList<ImageItem> selectedList, BaseSelectConfig config) {
        return false;
    }


}
