/*
 * Gives screens one ViewModel for the moments feed, post detail, likes, comments, interaction
 * messages, unread counts and nearby-user location, each method wrapping one RetrofitClient.api()
 * call. Every request subscribes on the io scheduler and observes on the main thread. A
 * BaseObserver's onSuccess posts the result into a MutableLiveData field that the screen observes,
 * and onError shows a toast, except in getThreadNew_2, whose onError is empty. Deleting, liking,
 * commenting, clearing, publishing and the detail fetch (when isRefresh) show LoadingUtils'
 * overlay before the request and hide it in both callbacks. Calls that act on one list row take
 * its position and stamp it into the result, so the observer knows which row changed.
 */
package com.welsalor.cpchatpro.kotlin.viewmodel

import android.graphics.Bitmap
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nanchen.compresshelper.CompressHelper
import com.ypx.imagepicker.bean.ImageItem
import com.welsalor.cpchatpro.java.bean.MutiIntData
import com.welsalor.cpchatpro.java.bean.NearByUser
import com.welsalor.cpchatpro.java.utils.http.BaseObserver
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient
import com.welsalor.cpchatpro.kotlin.bean.FindComment
import com.welsalor.cpchatpro.kotlin.bean.FindDetail
import com.welsalor.cpchatpro.kotlin.bean.FindInterface
import com.welsalor.cpchatpro.kotlin.bean.FindZone
import com.welsalor.cpchatpro.kotlin.bean.FriZoneNewMsg
import com.welsalor.cpchatpro.kotlin.bean.HttpNoData
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData
import com.welsalor.cpchatpro.kotlin.bean.Version
import com.welsalor.cpchatpro.kotlin.common.AppContext
import com.welsalor.cpchatpro.kotlin.ext.toReq
import com.welsalor.cpchatpro.kotlin.ext.toast
import com.welsalor.cpchatpro.kotlin.utils.MyLog
import com.welsalor.cpchatpro.kotlin.utils.loading.LoadingUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import okhttp3.MediaType
import okhttp3.RequestBody

class FindViewModel : ViewModel() {

    //检测新版本
    val threadNew: MutableLiveData<Version> = MutableLiveData()

    /**
     * Fetches getThreadNew into threadNew. onError is empty, so a failure shows no toast and
     * observers keep whatever value threadNew last held.
     */
    fun getThreadNew_2() {
        RetrofitClient.api().getThreadNew()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<Version>() {
                override fun onSuccess(data: Version) {
                    // postValue hands the value to the main thread for delivery; if two results
                    // are posted before that runs, observers receive only the later one.
                    threadNew.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                }
            })
    }

    //获取动态列表
    fun getFindZone(page: Int){
        // Loads one page of the feed. The page number is passed through unchanged, so the caller
        // tracks which page comes next and decides whether a result replaces or extends its list.
        RetrofitClient.api().getFindZone(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FindZone>() {
                override fun onSuccess(data: FindZone) {
                    // findZone is declared further down, but property initializers all run during
                    // construction, before any method can be called, so it is already set here.
                    findZone.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    /**
     * Publishes a post with text fields and optional images. The map is built and the request sent
     * from a background task, because compressing images is file and bitmap work.
     */
    fun postFindZone(content:String,imageItem:ArrayList<ImageItem>,seeType:Int,groupId:String){
        // Shown on the calling thread before the background task starts; both callbacks below hide
        // it, so it covers compression as well as upload.
        LoadingUtils.showLoading()
        // scheduleDirect runs the whole block on an io thread, including building the map and
        // issuing the request.
        Schedulers.io().scheduleDirect {
        val map = LinkedHashMap<String, RequestBody>()
        // LinkedHashMap keeps insertion order, so content, rangeType and rangeGroupIds come before
        // any attachment.
        map["content"] = content.toReq()
        MyLog.print("seeType:$seeType")
        map["rangeType"] = seeType.toReq()
        MyLog.print("rangeGroupIds:$groupId")
        map["rangeGroupIds"] = groupId.toReq()
        // An empty list skips this block, and the post goes out with the three text fields only.
        if (imageItem.size > 0) {
            for (i in imageItem.indices) {
                // Items with an empty path are skipped, as are paths whose file does not exist.
                if (imageItem[i].path != "") {
                    val file = File(imageItem[i].path)
                    if (file.exists()) {
                        try {
                            // Writes a JPEG copy at quality 80 into the public Pictures directory.
                            // Any exception thrown here goes to the catch below, which attaches
                            // the original file instead.
                            val newFile = CompressHelper.Builder(AppContext.mContext)
                                .setQuality(80)    // 默认压缩质量80
                                .setCompressFormat(Bitmap.CompressFormat.JPEG) // 设置默认压缩为jpg格式
                                .setDestinationDirectoryPath(
                                    Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_PICTURES
                                    )
                                        .absolutePath
                                )
                                .build()
                                .compressToFile(file)

                            // If the compressed copy is missing, this image is left out. The
                            // original is used only when compression throws.
                            if (newFile.exists()) {
                                // An empty mimeType falls back to image/png. Otherwise the
                                // picker's mimeType labels the part.
                                if (imageItem[i].mimeType == "") {
                                    val fil = RequestBody.create(MediaType.parse("image/png"), newFile)//使用image
                                    // The key carries a quoted filename: for a compressed file
                                    // named a.jpg the key reads attaches"; filename="a.jpg. Keys
                                    // are map entries, so two images whose files share a name
                                    // leave only the later one in the map.
                                    map["attaches\"; filename=\"" + newFile.name] = fil
                                } else {
                                    val fil = RequestBody.create(MediaType.parse(imageItem[i].mimeType), newFile)//使用image
                                    map["attaches\"; filename=\"" + newFile.name] = fil
                                }
                            }
                        } catch (e: Exception) {
                            // Fallback after compression throws: the uncompressed original is
                            // attached under its own file name, with the same mime type rule as
                            // above.
                            if (imageItem[i].mimeType == "") {
                                val fil = RequestBody.create(MediaType.parse("image/png"), file)//使用image
                                map["attaches\"; filename=\"" + file.name] = fil
                            } else {
                                val fil = RequestBody.create(MediaType.parse(imageItem[i].mimeType), file)//使用image
                                map["attaches\"; filename=\"" + file.name] = fil
                            }
                        }
                    }
                }
            }
        }
        // Sent only after every image has been processed. Its callbacks run on the main thread,
        // where the overlay shown before the background task is hidden.
        RetrofitClient.api().postFindZone(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    // fabuZone is the only signal of success. The HttpNoData itself carries
                    // nothing the code here reads.
                    fabuZone.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
        }
    }

    //发表动态返回值
    val fabuZone = MutableLiveData<HttpNoData>()

    //获取动态详情
    fun getFindDetail(postId:Int,isRefresh:Boolean = true){
        // isRefresh defaults to true and shows the overlay. Passing false reloads the detail
        // silently, and the same checks in both callbacks keep show and hide paired.
        if (isRefresh)
            LoadingUtils.showLoading()
        RetrofitClient.api().getFindDetail(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FindDetail>() {
                override fun onSuccess(data: FindDetail) {
                    if (isRefresh)
                        LoadingUtils.hideLoading()
                    findDetail.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    if (isRefresh)
                        LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //动态详情返回值
    val findDetail = MutableLiveData<FindDetail>()

    //删除动态
    fun delFind(postId:Int,posi:Int){
        // Deletes one post. posi is the caller's list position, not a server id, and is only
        // echoed back in the result.
        LoadingUtils.showLoading()
        RetrofitClient.api().delFind(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    // The response's data field is overwritten with posi, so a delFind observer
                    // can find the affected row. For example, deleting the post at position 4
                    // posts a result whose data is 4.
                    data.data = posi
                    delFind.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //删除动态返回值
    val delFind = MutableLiveData<HttpWithData<Int>>()

    //点赞动态
    fun thumbFind(postId:Int,posi:Int){
        LoadingUtils.showLoading()
        RetrofitClient.api().thumbFind(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    // Same position stamping as delFind. Whatever the server put in data is
                    // replaced by posi before thumbFind is posted.
                    data.data = posi
                    thumbFind.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //点赞动态返回值
    val thumbFind = MutableLiveData<HttpWithData<Int>>()

    //取消赞动态
    fun thumbFindReverse(postId:Int,posi:Int){
        LoadingUtils.showLoading()
        RetrofitClient.api().thumbFindReverse(postId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<Int>>() {
                override fun onSuccess(data: HttpWithData<Int>) {
                    LoadingUtils.hideLoading()
                    data.data = posi
                    // Unlike results go to their own LiveData, separate from thumbFind, so one
                    // observer never has to tell a like from an unlike.
                    thumbFindReverse.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //取消赞动态返回值
    val thumbFindReverse = MutableLiveData<HttpWithData<Int>>()

    //评论动态
    fun commentFind(postId:Int,content:String,posi:Int){
        LoadingUtils.showLoading()
        RetrofitClient.api().commentFind(postId,content)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FindComment>() {
                override fun onSuccess(data: FindComment) {
                    LoadingUtils.hideLoading()
                    // posi is stored on the returned FindComment, so the observer can tell which
                    // feed item the new comment belongs to.
                    data.posi = posi
                    commentFind.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //评论动态返回值
    val commentFind = MutableLiveData<FindComment>()

    //回复评论动态
    fun commentReply(postId:Int,content:String,comment:Int,posi:Int){
        LoadingUtils.showLoading()
        // Works like commentFind but also forwards comment. Results go to commentReply rather than
        // commentFind, so replies and top-level comments reach different observers.
        RetrofitClient.api().commentReply(postId,content,comment)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FindComment>() {
                override fun onSuccess(data: FindComment) {
                    LoadingUtils.hideLoading()
                    data.posi = posi
                    commentReply.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //回复评论动态返回值
    val commentReply = MutableLiveData<FindComment>()

    //删除动态评论或回复
    fun delComment(commentId: Int,posiZone:Int,posiReply:Int){
        LoadingUtils.showLoading()
        RetrofitClient.api().delCommentId(commentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpWithData<MutiIntData>>() {
                override fun onSuccess(data: HttpWithData<MutiIntData>) {
                    LoadingUtils.hideLoading()
                    // A fresh MutiIntData replaces whatever the server returned. type holds
                    // posiZone and res holds posiReply, so posiZone 4 with posiReply 1 posts type
                    // 4, res 1.
                    val multiple = MutiIntData()
                    multiple.type = posiZone
                    multiple.res = posiReply
                    data.data = multiple
                    delComment.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //删除动态评论或回复返回值
    val delComment = MutableLiveData<HttpWithData<MutiIntData>>()

    //获取指定用户动态列表
    fun getFindTargetZone(page: Int,targetId:Int){
        // Same request shape as getFindZone, but narrowed by targetId and posted to
        // findZoneTarget. That way one user's list and the general feed never overwrite each other
        // in this ViewModel.
        RetrofitClient.api().getFindZoneTarget(page,targetId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FindZone>() {
                override fun onSuccess(data: FindZone) {
                    findZoneTarget.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    //获取指定用户动态列表返回值
    val findZoneTarget = MutableLiveData<FindZone>()

    //获取动态列表返回值
    val findZone = MutableLiveData<FindZone>()

    //获取动态互动消息详情
    fun getFindInterface(page: Int){
        // Loads one page of interaction messages into findInterface. There is no overlay, and
        // failures only toast.
        RetrofitClient.api().getFindInterface(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FindInterface>() {
                override fun onSuccess(data: FindInterface) {
                    findInterface.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    //获取动态互动消息详情返回值
    val findInterface = MutableLiveData<FindInterface>()

    //清空动态互动消息详情
    fun clearInterface(){
        LoadingUtils.showLoading()
        // Sends a fixed argument of 1 to clearFindPostMsg and reports success through
        // clearInterface.
        RetrofitClient.api().clearFindPostMsg(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    clearInterface.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //清空动态互动消息
    val clearInterface = MutableLiveData<HttpNoData>()

    //获取朋友圈未读消息
    fun getFriZoneUnreadNum(){
        // Reads the unread count without an overlay, so it can be called repeatedly without
        // blocking the screen. Errors still toast.
        RetrofitClient.api().getFriZoneUnreadNum()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<FriZoneNewMsg>() {
                override fun onSuccess(data: FriZoneNewMsg) {
                    friZoneUnread.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    //获取朋友圈未读消息返回值
    val friZoneUnread = MutableLiveData<FriZoneNewMsg>()

    //提交个人当前位置
    fun postNearByUserLoc(lat:Float,lng:Float){
        // Reports the location without an overlay. Success lands in postLocInfo, and the user sees
        // only the toast on failure.
        RetrofitClient.api().postNearByLocInfo(lat, lng)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    postLocInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    //提交个人当前位置返回值
    val postLocInfo = MutableLiveData<HttpNoData>()

    //请求附近的人列表
    fun getNearByUserList(lat:Double,lng:Double,pageNum:Int,sexType:Int){
        // Latitude and longitude arrive as Double but are sent as Float, which keeps about seven
        // significant digits, so 31.23045678 becomes roughly 31.230457.
        RetrofitClient.api().getNearByUserList(lat.toFloat(), lng.toFloat(), pageNum, sexType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<NearByUser>() {
                override fun onSuccess(data: NearByUser) {
                    nearByUser.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    toast(errorMessage)
                }
            })
    }

    //请求附近的人列表返回值
    val nearByUser = MutableLiveData<NearByUser>()

    //清除附近的人位置
    fun clearNearByLocInfo(){
        LoadingUtils.showLoading()
        // Clears the stored location behind the overlay, which both callbacks hide. The result
        // goes to clearLocInfo.
        RetrofitClient.api().clearNearByLocInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : BaseObserver<HttpNoData>() {
                override fun onSuccess(data: HttpNoData) {
                    LoadingUtils.hideLoading()
                    clearLocInfo.postValue(data)
                }

                override fun onError(errorCode: Int, errorMessage: String?) {
                    LoadingUtils.hideLoading()
                    toast(errorMessage)
                }
            })
    }

    //清除附近的人位置返回值
    val clearLocInfo = MutableLiveData<HttpNoData>()
}
