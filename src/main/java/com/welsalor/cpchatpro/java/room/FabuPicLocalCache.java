package com.welsalor.cpchatpro.java.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.welsalor.cpchatpro.kotlin.bean.ImageItemConverters;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.List;

@Entity
@TypeConverters(ImageItemConverters.class)
public class FabuPicLocalCache {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String content;
    /**
     * Stored through ImageItemConverters, since Room cannot persist a List on its own.
     */
    public List<ImageItem> picList;
}
