// Stand-in for YImagePicker's selection settings (not served): what a picker lists and how many items it takes.
package com.ypx.imagepicker.bean.selectconfig;

import com.ypx.imagepicker.bean.MimeType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class BaseSelectConfig implements Serializable {
    /** One item ends the pick at once. */
    public static final int SELECT_MODE_SINGLE = 0;
    /** Items are ticked until the complete button is pressed. */
    public static final int SELECT_MODE_MULTI = 1;

    private int maxCount = 9;
    private int columnCount = 4;
    private boolean showCamera;
    private int selectMode = SELECT_MODE_MULTI;
    private Set<MimeType> mimeTypes = MimeType.ofImage();
    private boolean showOriginal;
    private boolean defaultOriginal;

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public int getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /** Single mode, or a limit of one, ends the pick on the first tap. */
    public boolean isSinglePick() {
        return selectMode == SELECT_MODE_SINGLE || maxCount <= 1;
    }

    public Set<MimeType> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(Set<MimeType> mimeTypes) {
        this.mimeTypes = mimeTypes == null ? MimeType.ofImage() : new HashSet<>(mimeTypes);
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public boolean isDefaultOriginal() {
        return defaultOriginal;
    }

    public void setDefaultOriginal(boolean defaultOriginal) {
        this.defaultOriginal = defaultOriginal;
    }
}
