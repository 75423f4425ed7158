// Stand-in for YImagePicker's grid adapter (not served): a camera cell (when asked for) and one cell per listed item.
package com.ypx.imagepicker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.selectconfig.BaseSelectConfig;
import com.ypx.imagepicker.presenter.IPickerPresenter;
import com.ypx.imagepicker.views.PickerUiConfig;
import com.ypx.imagepicker.views.base.PickerItemView;

import java.util.ArrayList;
import java.util.List;

public class PickerItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_CAMERA = 0;
    private static final int TYPE_ITEM = 1;

    /** What a tap on a cell asks of the picker. */
    public interface OnActionListener {
        void onItemClick(ImageItem item, int position);

        void onCameraClick();
    }

    private final BaseSelectConfig selectConfig;
    private final IPickerPresenter presenter;
    private final PickerUiConfig uiConfig;
    private final ArrayList<ImageItem> selectList;
    private final OnActionListener listener;
    private final List<ImageItem> items = new ArrayList<>();

    public PickerItemAdapter(BaseSelectConfig selectConfig, IPickerPresenter presenter, PickerUiConfig uiConfig,
                             ArrayList<ImageItem> selectList, OnActionListener listener) {
        this.selectConfig = selectConfig;
        this.presenter = presenter;
        this.uiConfig = uiConfig;
        this.selectList = selectList;
        this.listener = listener;
    }

    public void refreshData(List<ImageItem> newItems) {
        items.clear();
        if (newItems != null) items.addAll(newItems);
        notifyDataSetChanged();
    }

    private int cameraOffset() {
        return selectConfig.isShowCamera() ? 1 : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return position < cameraOffset() ? TYPE_CAMERA : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return items.size() + cameraOffset();
    }

    private int cellSize(ViewGroup parent) {
        int width = parent.getWidth() > 0 ? parent.getWidth()
                : parent.getResources().getDisplayMetrics().widthPixels;
        return width / Math.max(1, selectConfig.getColumnCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int size = cellSize(parent);
        View view;
        if (viewType == TYPE_CAMERA) {
            TextView camera = new TextView(context);
            camera.setText("拍摄照片");
            camera.setGravity(Gravity.CENTER);
            camera.setTextColor(Color.WHITE);
            camera.setBackgroundColor(Color.parseColor("#303030"));
            view = camera;
        } else {
            view = uiConfig.getPickerUiProvider().getItemView(context);
        }
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(size, size);
        int gap = 2;
        lp.setMargins(gap, gap, gap, gap);
        view.setLayoutParams(lp);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.itemView.setOnClickListener(v -> listener.onCameraClick());
            return;
        }
        final int index = position - cameraOffset();
        final ImageItem item = items.get(index);
        PickerItemView view = (PickerItemView) holder.itemView;
        int size = holder.itemView.getLayoutParams().width;
        view.bindItem(item, presenter, size, selectList.indexOf(item), !selectConfig.isSinglePick(),
                uiConfig.getThemeColor());
        view.setOnClickListener(v -> listener.onItemClick(item, index));
    }
}
