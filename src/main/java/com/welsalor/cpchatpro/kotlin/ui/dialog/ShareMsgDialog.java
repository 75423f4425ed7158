/*
 * Shows a centered popup that previews a message about to be shared, the chosen recipient or
 * recipients, and an edit field for an extra note. The constructor only stores its arguments, and
 * onCreate fills the inflated layout and decides which preview and recipient views are visible.
 * Both buttons hide the keyboard, dismiss the popup and then report to the optional EditCallBack,
 * and only sure receives the typed text.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.core.CenterPopupView;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.adapter.ShareMsgMutiUserAdapter;
import com.welsalor.cpchatpro.kotlin.utils.keybord.keyBordUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareMsgDialog extends CenterPopupView  {
    private final Activity mContext;
    /**
     * 0 selects the single-recipient row with one avatar and a name, and any other value selects
     * the grid of recipient avatars.
     */
    private int selType = 0;
    private List<String> selUserAvatars = new ArrayList<>();
    private String selUserName = "";
    private String msgContent = "";
    private String msgPic = "";
    private ShareMsgMutiUserAdapter shareMsgMutiUserAdapter;
    private final EditCallBack editCallBack;

    public ShareMsgDialog(Activity context, int selType, List<String> selUserAvatars, String selUserName,
                          String msgContent,String msgPic, EditCallBack editCallBack) {
        super(context);
        this.mContext = context;
        this.selType = selType;
        this.selUserAvatars = selUserAvatars;
        this.selUserName = selUserName;
        this.msgContent = msgContent;
        this.msgPic = msgPic;
        this.editCallBack = editCallBack;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_sharemsg;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout sharemsg_singleuser = findViewById(R.id.sharemsg_singleuser);
        ImageView sharemsg_avatar = findViewById(R.id.sharemsg_avatar);
        TextView sharemsg_name = findViewById(R.id.sharemsg_name);
        RecyclerView rv_sharemsg_mutiuser = findViewById(R.id.rv_sharemsg_mutiuser);

        TextView sharemsg_content = findViewById(R.id.sharemsg_content);
        ImageView sharemsg_thumb = findViewById(R.id.sharemsg_thumb);

        EditText edit_content = findViewById(R.id.edit_content);
        TextView edit_cancel = findViewById(R.id.edit_cancel);
        TextView edit_sure = findViewById(R.id.edit_sure);

        // A non-empty picture URL takes priority over the text, so a message that has both is
        // previewed by its thumbnail only.
        if(!msgPic.equals("")){

            sharemsg_content.setVisibility(View.GONE);
            Glide.with(mContext)
                    .load(msgPic)
                    .into(sharemsg_thumb);
            sharemsg_thumb.setVisibility(View.VISIBLE);

        }else {
            sharemsg_thumb.setVisibility(View.GONE);
            sharemsg_content.setText(msgContent);
            sharemsg_content.setVisibility(View.VISIBLE);
        }

        if (selType == 0) {
            rv_sharemsg_mutiuser.setVisibility(View.GONE);
            // Single mode uses only the first avatar. With a null or empty list no image is
            // loaded, but the name is still set and the row is still shown.
            if (selUserAvatars != null && selUserAvatars.size() > 0) {
                Glide.with(mContext)
                        .load(selUserAvatars.get(0))
                        .apply(RequestOptions.circleCropTransform())
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(sharemsg_avatar);
            }
            sharemsg_name.setText(selUserName);
            sharemsg_singleuser.setVisibility(View.VISIBLE);
        } else {
            sharemsg_singleuser.setVisibility(View.GONE);
            // Grid mode hands the whole avatar list to the adapter and lays it out five per row,
            // so for example 7 recipients fill one row of 5 and a second row of 2.
            shareMsgMutiUserAdapter = new ShareMsgMutiUserAdapter(R.layout.item_sharemsg_avatar, selUserAvatars);
            rv_sharemsg_mutiuser.setLayoutManager(new GridLayoutManager(mContext,5));
            rv_sharemsg_mutiuser.setAdapter(shareMsgMutiUserAdapter);
            shareMsgMutiUserAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
            rv_sharemsg_mutiuser.setVisibility(View.VISIBLE);
        }

        edit_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel discards whatever was typed, because nothing is read from edit_content on
                // this path.
                keyBordUtil.INSTANCE.hideSoftInput(mContext,edit_content);
                dismiss();
                if (editCallBack!=null){
                    editCallBack.cancel();
                }
            }
        });
        edit_sure.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                keyBordUtil.INSTANCE.hideSoftInput(mContext,edit_content);
                dismiss();
                if (editCallBack!=null){
                    // The text is read after dismiss, so the field still holds what was typed; an
                    // untouched field gives an empty string.
                    editCallBack.sure(edit_content.getText().toString());
                }
            }
        });

    }


    /**
     * Receives the popup's outcome. The field holding it may be null, and in that case both
     * buttons only hide the keyboard and close the popup.
     */
    public interface EditCallBack {
        void cancel();

        void sure(String text);

    }

}
