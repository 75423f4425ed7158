/*
 * Binds each SelTagUser to a contact row: an index-letter header, a circle-cropped Glide avatar,
 * the remark name, the creation time and a selection icon. The SectionIndexer methods use the char
 * code of the first character of an item's index as its section number. convert uses them to show
 * a header only on the first row of each letter. Two constructor flags set, for the adapter's
 * life, whether headers and selection icons appear.
 */
package com.welsalor.cpchatpro.java.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.bean.SelTagUser;

import java.util.ArrayList;
import java.util.List;

public class SelContactAdapter extends BaseQuickAdapter<SelTagUser, BaseViewHolder> implements SectionIndexer {
    private List<SelTagUser> contactData = new ArrayList<>();
    /**
     * Only 1 shows the selection icon; any other value hides it on every row.
     */
    private int isShowSel = 0;
    /**
     * Only 1 turns on index headers; any other value hides the header on every row.
     */
    public int orderType = 1;
    public SelContactAdapter(int layoutResId, List<SelTagUser> data,int showType, int orderType) {
        super(layoutResId, data);
        this.contactData = data;
        this.isShowSel = showType;
        this.orderType = orderType;
    }

    @Override
    protected void convert(BaseViewHolder helper, SelTagUser item) {
        int section = getSectionForPosition(helper.getAdapterPosition());
        TextView lineLetter = helper.getView(R.id.tv_index);
        // The index letter is shown only on the first entry of each section
        if (orderType == 1){
            // The header shows only if this row is the first with the same leading char. For
            // example, with indexes A, A, B, row 1 has section 65, first found at 0, so its header
            // hides; row 2 has 66, first found at 2, so its header shows. A letter that reappears
            // after a gap gets no second header.
            if (helper.getAdapterPosition() == getPositionForSection(section)) {
                lineLetter.setText(item.getIndex());
                lineLetter.setVisibility(View.VISIBLE);
            } else {
                lineLetter.setVisibility(View.GONE);
            }
        }else{
            lineLetter.setVisibility(View.GONE);
        }
        ImageView groupAvatarImageView = helper.getView(R.id.contact_avatar);
        Glide.with(mContext).load(item.getAvatar()).apply(RequestOptions.circleCropTransform()).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).into(groupAvatarImageView);

        helper.setText(R.id.contact_name,item.getRemarkName());
        helper.setText(R.id.contact_onlinetime,item.getCreatedAt());

        ImageView isSel = helper.getView(R.id.contact_issel);
        // Alpha is set in every branch because rows are recycled: state 2 dims the selected icon
        // to half, and a reused row must not keep that dimming.
        if (item.getIsSel() == 1){
            isSel.setImageResource(R.mipmap.icon_selection_selected_20);
            isSel.setAlpha(1.0f);
        }else if(item.getIsSel() == 2){
            isSel.setImageResource(R.mipmap.icon_selection_selected_20);
            isSel.setAlpha(0.5f);
        }else{
            isSel.setImageResource(R.mipmap.icon_selection_unselected_20);
            isSel.setAlpha(1.0f);
        }

        if (this.isShowSel == 1){
            isSel.setVisibility(View.VISIBLE);
        }else{
            isSel.setVisibility(View.GONE);
        }


    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan from the top; returns -1 when the list is null or no index starts with that
        // char. Every index must be non-empty for charAt(0) to succeed.
        if (contactData != null) {
            for (int i = 0; i < contactData.size(); i++) {
                char c = contactData.get(i).getIndex().charAt(0);
                if (c == sectionIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Positions at or past the end of the list give section 0.
        if (contactData != null && position < contactData.size()) {
            return contactData.get(position).getIndex().charAt(0);
        }
        return 0;
    }
}
