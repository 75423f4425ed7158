/*
 * Binds contact rows (avatar, truncated name, time, VIP mark) and, when orderType is 1, shows a
 * letter header above the first contact of each index group. The header logic runs on its own
 * list, contactData, through the two SectionIndexer lookups: a row's section is the first
 * character of its index, and a row gets a header when it is the first entry carrying that
 * character.
 */
package com.welsalor.cpchatpro.java.adapter;

import android.graphics.Color;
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
import com.welsalor.cpchatpro.kotlin.bean.ContactList;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends BaseQuickAdapter<ContactList, BaseViewHolder> implements SectionIndexer {
    /**
     * The same list as the adapter's data at construction; updateListView swaps it for lookups
     * only, without changing the rows shown or redrawing.
     */
    private List<ContactList> contactData=new ArrayList<>();
    /**
     * 1 turns index headers on; any other value hides them on every row.
     */
    public int orderType =1;

    public ContactAdapter(int layoutResId, List<ContactList> data,int orderType) {
        super(layoutResId, data);
        contactData=data;
        this.orderType =orderType;
    }

    @Override
    protected void convert(BaseViewHolder insideHolder, ContactList item) {
        // Rows are looked up at adapter position minus one. Adapter position 0 gives -1, hence
        // section 0, and getPositionForSection(0) returns -1 unless an index starts with the zero
        // char, so the two match and that row shows its header.
        int currentSection = getSectionForPosition(insideHolder.getAdapterPosition()-1);
        TextView mIndex = insideHolder.getView(R.id.tv_index);
        // E.g. indexes A, A, B at list positions 0 to 2: position 1 has section 65, whose first
        // match is 0, so its header hides; position 2 has section 66, first matched at 2, so it
        // shows B.
        if (orderType ==1){
            //判断是否是上划的第一个，如果是就显示首字母标题，如果不是，则隐藏其标题
            if (insideHolder.getAdapterPosition()-1 == getPositionForSection(currentSection)) {
                mIndex.setText(item.getIndex());
                mIndex.setVisibility(View.VISIBLE);
            } else {
                mIndex.setVisibility(View.GONE);
            }
        }else {
            mIndex.setVisibility(View.GONE);
        }

        ImageView avar=insideHolder.getView(R.id.contact_avatar);
        if (item.getAvatar()!=null){
            Glide.with(mContext)
                    .load(item.getAvatar())
                    .apply(RequestOptions.circleCropTransform())
                    .skipMemoryCache(false)
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存所有类型
                    .into(avar);
        }else {
            // Clearing cancels any load still pending from the view's previous item before the
            // placeholder is set.
            Glide.with(mContext).clear(avar);
            avar.setImageResource(R.mipmap.icon_head_24);
        }
        // Names over 12 characters show their first 12 plus "...".
        if (item.getRemarkName().length()>12){
            insideHolder.setText(R.id.contact_name,item.getRemarkName().substring(0,12)+"...");
        }else {
            insideHolder.setText(R.id.contact_name,item.getRemarkName());
        }

        TextView contact_name=insideHolder.getView(R.id.contact_name);
        // Codes 0 to 4 pick fixed colors; any other code falls back to the code-0 color.
        if (item.getNickNameColor()==0){
            contact_name.setTextColor(Color.parseColor("#1F1F1F"));
        }else if (item.getNickNameColor()==1){
            contact_name.setTextColor(Color.parseColor("#0AC257"));
        }else if (item.getNickNameColor()==2){
            contact_name.setTextColor(Color.parseColor("#4326F2"));
        }else if (item.getNickNameColor()==3){
            contact_name.setTextColor(Color.parseColor("#F19018"));
        }else if (item.getNickNameColor()==4){
            contact_name.setTextColor(Color.parseColor("#EE4915"));
        }else {
            contact_name.setTextColor(Color.parseColor("#1F1F1F"));
        }

        insideHolder.setText(R.id.contact_onlinetime,item.getCreatedAt());

        ImageView contact_isvip=insideHolder.getView(R.id.contact_isvip);
        if (item.getGetVip()==1){
            contact_isvip.setVisibility(View.VISIBLE);
        }else {
            contact_isvip.setVisibility(View.GONE);
        }



    }
    @Override
    public int getSectionForPosition(int position) {
        // -1, out-of-range positions and entries with a null or empty index all map to section 0.
        if (position == -1)
            return 0;
        if (contactData!=null){
            if (position < contactData.size() && contactData.get(position) != null&&contactData.get(position).getIndex()!=null&&!contactData.get(position).getIndex().isEmpty()) {
                // The char widens to int, so index "B" gives section 66.
                return contactData.get(position).getIndex().charAt(0);
            }
        }

        return 0;
    }

    @Override
    public int getPositionForSection(int section) {
        if (contactData!=null){
            // Linear scan returning the first entry whose index starts with the section char, or
            // -1 when none does; null or empty indexes never match.
            for (int i = 0; i < contactData.size(); i++) {
                String sortStr = contactData.get(i).getIndex();
                if (sortStr == null || sortStr.isEmpty()) {
                    continue;
                }
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }

        return -1;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }


    public void updateListView(List<ContactList> list) {
        contactData = list;
    }

}
