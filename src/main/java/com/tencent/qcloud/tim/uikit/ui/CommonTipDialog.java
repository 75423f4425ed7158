/*
 * Centered XPopup dialog that inflates common_tipdialog and shows a title and one button labeled
 * with sureTitle. onCreate fills both text views after super.onCreate has built the layout. A
 * button click dismisses the popup first and then calls the CommonTipCallBack, if one was given.
 */
package com.tencent.qcloud.tim.uikit.ui;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.tencent.qcloud.tim.uikit.R;

public class CommonTipDialog extends CenterPopupView {

    private final Activity mContext;

    private String title = "";
    private String sureTitle = ""; //确定的标题

    private final CommonTipCallBack commonTipCallBack;
    /**
     * Only stores the texts and the callback; no view is touched until onCreate runs.
     */
    public CommonTipDialog(Activity context, String title, String sureTitle, CommonTipCallBack callBackInterface) {
        super(context);
        this.mContext = context;

        this.title = title;
        this.sureTitle = sureTitle;
        this.commonTipCallBack = callBackInterface;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.common_tipdialog;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = (TextView) findViewById(R.id.common_tip_title);
        TextView tvBtn = (TextView) findViewById(R.id.common_tip_btn);
        tvTitle.setText(title);
        tvBtn.setText(sureTitle);
        tvBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // A null callback is accepted, so the button then just dismisses the dialog.
                if (null !=commonTipCallBack) {
                    commonTipCallBack.sure();
                }
            }
        });
    }

    /**
     * 确定按钮回调
     */
    public interface CommonTipCallBack {
        void sure();
    }
}
