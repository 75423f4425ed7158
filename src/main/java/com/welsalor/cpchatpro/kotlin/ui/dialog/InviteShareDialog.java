/*
 * Bottom popup for sharing an invite, built with a link and a title that it stores. onCreate looks
 * up two share rows and a cancel text. Only the cancel text gets a click handler, which dismisses
 * the popup.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.umeng.socialize.view.BaseDialog;
import com.welsalor.cpchatpro.R;

public class InviteShareDialog extends BottomPopupView {

    private final Activity mActivity;

    public InviteShareDialog(Activity mActivity, String url, String titile) {
        super(mActivity);
        this.mActivity = mActivity;
        this.url = url;
        this.title = titile;
    }

    /**
     * Both fields start as empty strings and are replaced by the constructor arguments, which are
     * not checked for null.
     */
    private String url = "";
    private String title = "";

    private BaseDialog mDialog;
    private int mDialogTotal;



    @Override
    protected void onCreate() {
        super.onCreate();
        LinearLayout share_wx = findViewById(R.id.share_wx);
        LinearLayout share_circle = findViewById(R.id.share_circle);
        TextView share_cancel = findViewById(R.id.share_cancel);
        share_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });



    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_invite_share;
    }

}
