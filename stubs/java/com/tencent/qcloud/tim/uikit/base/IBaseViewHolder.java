// Stand-in for the chat UI kit's item holder type (the kit is not served): a chat row's view holder.
package com.tencent.qcloud.tim.uikit.base;

public interface IBaseViewHolder {
}
