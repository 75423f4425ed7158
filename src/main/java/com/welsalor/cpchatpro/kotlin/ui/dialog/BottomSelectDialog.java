/*
 * Bottom popup that lists caller-supplied option labels as tappable rows and reports the tapped
 * row's position. onCreate shows or hides the title, inflates one row per list entry into the item
 * container, gives three fixed labels a separate color and hides the divider on the last row. Each
 * row stores its position in its content description, and its click handler parses that back to an
 * int. showQrCodeScan adds one more row later, reusing the inflater and container assigned in
 * onCreate.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kproduce.roundcorners.RoundLinearLayout;
import com.kproduce.roundcorners.RoundRelativeLayout;
import com.lxj.xpopup.core.BottomPopupView;
import com.welsalor.cpchatpro.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectDialog extends BottomPopupView {
    private final Activity mActivity;

    private LayoutInflater inflater;

    private List<String> selectLis = new ArrayList<>();

    private String title = "";

    /**
     * selectLis and title must be non-null, because onCreate iterates the list and calls equals on
     * the title. An empty list gives no option rows, only the cancel button.
     */
    public BottomSelectDialog(Activity mActivity, List<String> selectLis, String title, SelectCallBack selectCallBack) {
        super(mActivity);
        this.mActivity = mActivity;
        this.selectLis = selectLis;
        this.title = title;
        this.selectCallBack = selectCallBack;
    }

    private final SelectCallBack selectCallBack;

    public interface SelectCallBack {
        void select(int posi);
    }

    private RoundLinearLayout bottomselect_item;

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView textView = findViewById(R.id.bottomselect_title);
        if (!title.equals("")) {
            textView.setText(title);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
        bottomselect_item = findViewById(R.id.bottomselect_item);
        inflater = mActivity.getLayoutInflater();
        for (int i = 0; i < selectLis.size(); i++) {
            LinearLayout inflate = (LinearLayout) inflater.inflate(R.layout.item_bottomselect, bottomselect_item, false);
            TextView clickTxt = inflate.findViewById(R.id.tv_bottomseltit);
            // Only these three exact labels get the alternate color; any other text, including a
            // different spelling, gets the normal color.
            if (selectLis.get(i).equals("删除") || selectLis.get(i).equals("退出群组") || selectLis.get(i).equals("解散群组")) {
                clickTxt.setTextColor(Color.parseColor("#FF4747"));
            } else {
                clickTxt.setTextColor(Color.parseColor("#1F1F1F"));
            }
            clickTxt.setText(selectLis.get(i));
            // The row index is kept as text on the view and parsed back in the listener. Example:
            // the third entry stores "2" and a tap calls select(2).
            clickTxt.setContentDescription(i + "");
            clickTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (selectCallBack != null) {
                        selectCallBack.select(Integer.parseInt(v.getContentDescription().toString()));
                    }
                }
            });
            View divider = inflate.findViewById(R.id.bottomsel_divider);
            // Only the last entry hides its divider, so rows are separated from each other but
            // nothing follows the final one.
            if (i == selectLis.size() - 1) {
                divider.setVisibility(View.GONE);
            }
            bottomselect_item.addView(inflate);
        }
        RoundRelativeLayout cancel = findViewById(R.id.bottomselect_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Must run after onCreate, because inflater and bottomselect_item are assigned there. The row
     * is added on the UI thread, and a tap always reports index 2 rather than the row's own
     * position.
     */
    public void showQrCodeScan() {
        try {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LinearLayout inflate = (LinearLayout) inflater.inflate(R.layout.item_bottomselect, bottomselect_item, false);
                    TextView clickTxt = inflate.findViewById(R.id.tv_bottomseltit);
                    clickTxt.setText("识别二维码");
                    clickTxt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                            if (selectCallBack != null) {
                                selectCallBack.select(2);
                            }
                        }
                    });
                    View divider = inflate.findViewById(R.id.bottomsel_divider);
                    // The divider is hidden because this row is appended after the list's last
                    // row.
                    divider.setVisibility(View.GONE);
                    bottomselect_item.addView(inflate);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottomselect;
    }
}
