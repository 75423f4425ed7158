/*
 * Room type converters that store a List<ImageItem> as one JSON string and read it back, using
 * Gson in both directions.
 */
package com.welsalor.cpchatpro.kotlin.bean

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ypx.imagepicker.bean.ImageItem

class ImageItemConverters {

    @TypeConverter
    fun stringToObject(value: String): List<ImageItem> {
        // An anonymous TypeToken subclass keeps the generic List<ImageItem> type, which a plain
        // class literal would lose to erasure.
        val listType = object : TypeToken<List<ImageItem>>() {

        }.type

        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun objectToString(list: List<ImageItem>): String {
        val gson = Gson()
        return gson.toJson(list)
    }
}
