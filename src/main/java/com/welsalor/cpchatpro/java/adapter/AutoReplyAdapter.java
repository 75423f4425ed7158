/*
 * Shows auto-reply entries, each as an image or a text row inside a swipe-to-reveal container, and
 * routes each row's three actions. A tap opens the editor for the entry's type. The change action
 * closes the swipe and offers text or image: text leads to the text editor, image to a one-image
 * picker whose pick is uploaded by postEditImgReply. The delete action calls postDeleteAutoReply.
 * Both network methods share one loading popup, send on an io thread, parse the JSON reply on the
 * main thread, and report success through EventBus events instead of changing the list themselves.
 */
package com.welsalor.cpchatpro.java.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.ixralio.base.common.ActivityManager;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.bean.AutoReply;
import com.welsalor.cpchatpro.java.event.DeleteAutoReply;
import com.welsalor.cpchatpro.java.event.RefreshAutoReply;
import com.welsalor.cpchatpro.java.ui.WXImgPickerPresenter;
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient;
import com.welsalor.cpchatpro.kotlin.activity.user.EditImgReplyActivity;
import com.welsalor.cpchatpro.kotlin.activity.user.EditTxtReplyActivity;
import com.welsalor.cpchatpro.kotlin.ui.dialog.BottomSelectDialog;
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds AutoReply.DataBean items, where type 2 means the content is a picture URL and every other
 * type is displayed as text; the change action casts mContext to Activity, so the adapter needs an
 * Activity context.
 */
public class AutoReplyAdapter extends BaseQuickAdapter<AutoReply.DataBean, BaseViewHolder> {

    public AutoReplyAdapter(int layoutResId, List<AutoReply.DataBean> data) {
        super(layoutResId, data);
    }
    /**
     * Holds each row's swipe open or closed state under a string key, so the state follows the
     * item rather than the recycled view.
     */
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    /**
     * Built once when the adapter is created, from whichever activity is current at that moment,
     * and reused by both requests: each shows it before sending and dismisses it in onNext or
     * onError.
     */
    private final BasePopupView loadingPopup = new XPopup.Builder(ActivityManager.INSTANCE.currentActivity())
            .popupAnimation(PopupAnimation.NoAnimation)
            .hasShadowBg(false)
                    .asLoading("正在加载中");


    /**
     * Runs on every bind, including rebinds of recycled rows, so both visibilities are set in each
     * branch and all three listeners are replaced with ones that capture this item.
     */
    @Override
    protected void convert(BaseViewHolder insideHolder, final AutoReply.DataBean item) {
            SwipeRevealLayout swipe_container = insideHolder.getView(R.id.swipe_container);
            // The key is the item's id as a string, e.g. id 15 gives "15", so rows with the same
            // id share one swipe state.
            viewBinderHelper.bind(swipe_container, item.getId()+"");
            FrameLayout item_click=insideHolder.getView(R.id.item_click);
            RelativeLayout item_change=insideHolder.getView(R.id.item_change);
            RelativeLayout item_delete=insideHolder.getView(R.id.item_delete);
            TextView tx_message=insideHolder.getView(R.id.tx_message);
            ImageView img_message=insideHolder.getView(R.id.img_message);
            // Image entries hide the text view and load the content as an image URL; all others
            // hide the image view and show the content as text, so a recycled row never keeps the
            // previous item's view.
            if (item.getType()==2){
               tx_message.setVisibility(View.GONE);
                Glide.with(mContext)
                        .load(item.getContent())
                        .into(img_message);
                img_message.setVisibility(View.VISIBLE);
            }else {
                img_message.setVisibility(View.GONE);
                tx_message.setText(item.getContent());
                tx_message.setVisibility(View.VISIBLE);
            }
            // A plain tap passes the content and the id as a string under different extra keys:
            // picurl and picid for the image editor, txtReply and cid for the text editor.
            item_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getType()==2){
                        mContext.startActivity(new Intent(mContext,
                                EditImgReplyActivity.class).putExtra("picurl",item.getContent())
                                .putExtra("picid",item.getId()+""));
                    }else {
                        mContext.startActivity(new Intent(mContext,
                                EditTxtReplyActivity.class).putExtra("txtReply",item.getContent())
                                .putExtra("cid",item.getId()+""));
                    }
                }
            });
            // Closes the swipe before the bottom sheet opens; the sheet lists text at index 0 and
            // image at index 1.
            item_change.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipe_container.close(true);
                    List<String> datas2=new ArrayList<>();
                    datas2.add("文字");
                    datas2.add("图片");
                    new XPopup.Builder(mContext)
                            .hasShadowBg(true)
                            .moveUpToKeyboard(false)
                            .dismissOnBackPressed(true)
                            .dismissOnTouchOutside(true)
                            .asCustom(new BottomSelectDialog((Activity) mContext,datas2,"", new BottomSelectDialog.SelectCallBack() {
                                @Override
                                public void select(int w) {
                                    // Choosing text prefills the editor only when the entry is
                                    // already text (type 1); otherwise it passes an empty string,
                                    // but the same id, so the editor opens blank for this entry.
                                    if (w==0){
                                        if (item.getType()==1){
                                            mContext.startActivity(new Intent(mContext,
                                                    EditTxtReplyActivity.class).putExtra("txtReply",item.getContent())
                                                    .putExtra("cid",item.getId()+""));
                                        }else {
                                            mContext.startActivity(new Intent(mContext,
                                                    EditTxtReplyActivity.class).putExtra("txtReply","")
                                                    .putExtra("cid",item.getId()+""));
                                        }
                                    }else {
                                        // At most one image, four thumbnails per row, camera
                                        // offered; the pick goes straight to postEditImgReply with
                                        // the item's id.
                                        ImagePicker.withMulti(new WXImgPickerPresenter())//指定presenter
                                                .mimeTypes(MimeType.ofImage())//选择类型
                                                .setColumnCount(4)//每行显示个数
                                                .showCamera(true)//显示拍照
                                                .setSelectMode(0)
                                                .setMaxCount(1)
                                                .pick((Activity) mContext, new OnImagePickCompleteListener() {
                                                    // An empty result does nothing; a GIF, detected by
                                                    // its MIME type, is refused with a toast, and any
                                                    // other image's type and path are uploaded.
                                                    @Override
                                                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                                                        //在此获得选择完毕的图片结果
                                                        if (items.size()>0){
                                                            if (items.get(0).getMimeType().equals("image/gif")){
                                                                ToastUtil.INSTANCE.toast("无法选择gif图片");
                                                            }else {
                                                                postEditImgReply(items.get(0).getMimeType(),items.get(0).getPath(),item.getId()+"");
                                                            }
                                                        }
                                                    }
                                                });
                                    }
                                }
                            })).show();
                }
            });
            // Reads the adapter position at click time rather than bind time, so it reflects moves
            // since the row was bound.
            item_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postDeleteAutoReply(item.getId()+"",insideHolder.getAdapterPosition());
                }
            });

    }


    /**
     * 删除自动回复
     */
    private void postDeleteAutoReply(String id, int adapterPosition) {
        // Deletes the entry with this id but does not remove the row: when the reply's code is
        // "2000" it posts a DeleteAutoReply event carrying adapterPosition, otherwise it toasts
        // the reply's message.
        if (loadingPopup!=null){
            loadingPopup.show();
        }

        RetrofitClient.api().postDeleteReply(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody responseBody) {
                if (loadingPopup!=null){
                    loadingPopup.dismiss();
                }

                // The body is read fully and parsed as JSON; a read failure or a missing code or
                // message field throws and is only logged, so the popup closes without any message
                // to the user.
                try {
                    String result = new String(responseBody.bytes());
                    JSONObject object = new JSONObject(result);
                    if ("2000".equals(object.get("code").toString())){
                        DeleteAutoReply deleteAutoReply = new DeleteAutoReply();
                        deleteAutoReply.setPosi(adapterPosition);
                        EventBus.getDefault().post(deleteAutoReply);
                    }else {
                        ToastUtil.INSTANCE.toast(object.get("message").toString());
                    }
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            // A failed request closes the popup and shows the throwable's toString as a toast.
            @Override
            public void onError(Throwable e) {
                if (loadingPopup!=null){
                    loadingPopup.dismiss();
                }
                ToastUtil.INSTANCE.toast(e.toString());

            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 编辑自动回复 图片
     */
    private void postEditImgReply(String mimeType, String path, String id) {
        if (loadingPopup!=null){
            loadingPopup.show();
        }
       // Builds the multipart parts: the id as a text/plain part and the file as a part typed with
       // the picker's MIME type.
       Map<String,RequestBody> map=new HashMap<>();
        File file = new File(path);
        RequestBody requestBody = RequestBody.create(MediaType.parse(mimeType), file);
        map.put("id",RequestBody.create(MediaType.parse("text/plain"),id));
        // The key closes the quoted part name and appends a filename clause, so a part header
        // built from it names the field picture and carries the file's own name, e.g. picture";
        // filename="a.jpg.
        map.put("picture\"; filename=\"" + file.getName(),requestBody);
        // On code "2000" it posts a RefreshAutoReply event with no payload instead of updating
        // this row; the failure paths match postDeleteAutoReply.
        RetrofitClient.api().postEditReplyTxt(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<ResponseBody>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        if (loadingPopup!=null){
                            loadingPopup.dismiss();
                        }
                        try {
                            String result = new String(responseBody.bytes());
                            JSONObject object = new JSONObject(result);
                            if ("2000".equals(object.get("code").toString())){
                                EventBus.getDefault().post(new RefreshAutoReply());
                            }else {
                                ToastUtil.INSTANCE.toast(object.get("message").toString());
                            }
                        } catch (JSONException | IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingPopup!=null){
                            loadingPopup.dismiss();
                        }
                        ToastUtil.INSTANCE.toast(e.toString());

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
