/*
 * Bottom popup with two choices, index 0 and index 1, that marks the current choice and reports a
 * tapped one through a callback. The constructor takes the current index. onCreate wires cancel
 * and both rows, then shows the check icon and highlight text color on the row matching that
 * index. Tapping a row dismisses the popup and then calls the callback, while cancel only
 * dismisses.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kproduce.roundcorners.RoundRelativeLayout;
import com.lxj.xpopup.core.BottomPopupView;
import com.welsalor.cpchatpro.R;

public class BottomSwitchVersionDialog extends BottomPopupView {
    private Activity mActivity;

    public BottomSwitchVersionDialog(Activity mActivity, int posi, SelectCallBack selectCallBack) {
        super(mActivity);
        this.mActivity = mActivity;
        this.posi = posi;
        this.selectCallBack = selectCallBack;
    }

    public interface SelectCallBack{
        void select(int posi);
    }

    /**
     * Only 1 marks the second row; 0 and any other value mark the first.
     */
    private int posi = 0;

    /**
     * May be null; both row handlers check it before calling.
     */
    private SelectCallBack selectCallBack;


    @Override
    protected void onCreate() {
        super.onCreate();
        RelativeLayout common_version = findViewById(R.id.common_version);
        RelativeLayout bussiness_version = findViewById(R.id.bussiness_version);
       TextView common_version_txt = findViewById(R.id.common_version_txt);
       TextView bussiness_version_txt = findViewById(R.id.bussiness_version_txt);
        RoundRelativeLayout cancel = findViewById(R.id.bottomselect_cancel);
       ImageView common_version_gou = findViewById(R.id.common_version_gou);
       ImageView bussiness_version_gou = findViewById(R.id.bussiness_version_gou);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        common_version.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (selectCallBack != null) {
                    selectCallBack.select(0);
                }
            }
        });
        // posi 1 highlights bussiness_version and hides the first check; any other value does the
        // reverse.
        if (posi == 1){
            common_version_txt.setTextColor(Color.parseColor("#23272A"));
            common_version_gou.setVisibility(View.GONE);
            bussiness_version_txt.setTextColor(Color.parseColor("#0D9BFF"));
            bussiness_version_gou.setVisibility(View.VISIBLE);
        }else {
            bussiness_version_txt.setTextColor(Color.parseColor("#23272A"));
            bussiness_version_gou.setVisibility(View.GONE);
            common_version_txt.setTextColor(Color.parseColor("#0D9BFF"));
            common_version_gou.setVisibility(View.VISIBLE);
        }
        // Reports 1, the same value that makes onCreate highlight this row on the next open.
        bussiness_version.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (selectCallBack != null) {
                    selectCallBack.select(1);
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottomswitchversion;
    }
}
