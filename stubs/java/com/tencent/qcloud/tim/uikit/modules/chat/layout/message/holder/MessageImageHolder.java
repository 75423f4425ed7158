// Stand-in for the chat UI kit's picture/video row (the kit is not served): the picture (a video's snapshot) in the
// bubble; a tap asks the chat screen to open the picture viewer (GotoPhotoDetail).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.event.GotoPhotoDetail;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import org.greenrobot.eventbus.EventBus;

public class MessageImageHolder extends MessageContentHolder {

    private ImageView contentImage;
    private TextView videoLabel;

    public MessageImageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        // This stub gives no layout id and builds its picture and play-mark views in code, unlike
        // the UI kit's image holder, which returns its own content layout resource.
        return 0;
    }

    @Override
    public void initVariableViews() {
        float density = itemView.getResources().getDisplayMetrics().density;
        contentImage = new ImageView(itemView.getContext());
        contentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        contentImage.setLayoutParams(new FrameLayout.LayoutParams((int) (140 * density), (int) (140 * density)));
        videoLabel = new TextView(itemView.getContext());
        videoLabel.setText("▶");
        videoLabel.setTextColor(Color.WHITE);
        videoLabel.setTextSize(28);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
        videoLabel.setLayoutParams(params);
        if (msgContentFrame != null) {
            msgContentFrame.addView(contentImage);
            msgContentFrame.addView(videoLabel);
        }
    }

    @Override
    public void layoutVariableViews(final MessageInfo msg, int position) {
        Object source = msg.getDataUri() != null ? msg.getDataUri() : msg.getDataPath();
        Glide.with(contentImage.getContext())
                .load(source)
                .apply(new RequestOptions()
                        .placeholder(new ColorDrawable(Color.parseColor("#E5E5E5")))
                        .error(new ColorDrawable(Color.parseColor("#E5E5E5"))))
                .into(contentImage);
        videoLabel.setVisibility(msg.getMsgType() == MessageInfo.MSG_TYPE_VIDEO ? View.VISIBLE : View.GONE);
        contentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(photoDetail(msg));
            }
        });
    }

    private static GotoPhotoDetail photoDetail(MessageInfo msg) {
        GotoPhotoDetail detail = new GotoPhotoDetail();
        V2TIMMessage tim = msg.getTimMessage();
        detail.setPicUrl(msg.getDataPath() == null ? "" : msg.getDataPath());
        detail.setSenderId(msg.getFromUser() == null ? "" : msg.getFromUser());
        detail.setMsgId(msg.getId() == null ? "" : msg.getId());
        detail.setMsgTime(msg.getMsgTime());
        detail.setPicType(msg.getMsgType() == MessageInfo.MSG_TYPE_VIDEO ? 2 : 1);
        if (tim != null) {
            if (tim.getImageElem() != null && !tim.getImageElem().getImageList().isEmpty()) {
                detail.setUuid(tim.getImageElem().getImageList().get(0).getUUID());
            }
            if (tim.getGroupID() != null) {
                detail.setGroupId(tim.getGroupID());
                detail.setMsgUserId(msg.getFromUser() == null ? "" : msg.getFromUser());
            } else {
                detail.setMsgUserId(tim.getUserID() == null ? "" : tim.getUserID());
            }
        }
        return detail;
    }
}
