/*
 * Wraps an Int, or null, as a text/plain request body of its string form; null becomes the text
 * "null".
 */
package com.welsalor.cpchatpro.kotlin.ext

import okhttp3.MediaType
import okhttp3.RequestBody

fun Int?.toReq(): RequestBody {
    return RequestBody.create(MediaType.parse("text/plain"), this.toString())
}
