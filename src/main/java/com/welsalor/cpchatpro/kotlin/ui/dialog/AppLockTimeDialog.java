/*
 * Bottom popup offering five choices, identified by index 0 to 4, that marks the current choice
 * when it opens and reports a newly tapped one to the caller. The constructor takes that current
 * index and a callback. onCreate looks up the rows, labels and check icons, shows the check and
 * highlight color for the given index, then wires each row to move the check mark, dismiss the
 * popup and pass its index to the callback. View names are shifted by one against the indexes: the
 * first row uses the unsuffixed label and check, the label and check named one belong to index 1,
 * and so on up to the ones named four at index 4.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kproduce.roundcorners.RoundTextView;
import com.lxj.xpopup.core.BottomPopupView;
import com.welsalor.cpchatpro.R;

public class AppLockTimeDialog extends BottomPopupView {
    private Activity mActivity;

    public AppLockTimeDialog(Activity mActivity, int posi, SelectCallBack selectCallBack) {
        super(mActivity);
        this.mActivity = mActivity;
        this.posi = posi;
        this.selectCallBack = selectCallBack;
    }

    /**
     * Receives the index, 0 to 4, of the row the user tapped; it is called only from a row tap,
     * never from cancel.
     */
    public interface SelectCallBack{
        void select(int posi);
    }

    /**
     * Index of the row shown as chosen when the popup opens. A value outside 0 to 4 matches no
     * branch in onCreate, so the layout's own default visibility and colors stay.
     */
    private int posi = 0;

    /**
     * May be null; every row handler checks it before calling.
     */
    private SelectCallBack selectCallBack;


    @Override
    protected void onCreate() {
        super.onCreate();
       RelativeLayout one_layout = findViewById(R.id.applocktime_typeone);
       RelativeLayout two_layout = findViewById(R.id.applocktime_typetwo);
       RelativeLayout three_layout = findViewById(R.id.applocktime_typethree);
       RelativeLayout four_layout = findViewById(R.id.applocktime_typefour);
       RelativeLayout five_layout = findViewById(R.id.applocktime_typefive);
        TextView one = findViewById(R.id.applocktime_one);
       TextView txtone = findViewById(R.id.applocktime_txtone);
       TextView txttwo = findViewById(R.id.applocktime_txttwo);
       TextView txtthree = findViewById(R.id.applocktime_txtthree);
       TextView txtfour = findViewById(R.id.applocktime_txtfour);
        RoundTextView cancel = findViewById(R.id.cancel_btn);
       ImageView applocktime_gou = findViewById(R.id.applocktime_gou);
       ImageView applocktime_gouone = findViewById(R.id.applocktime_gouone);
       ImageView applocktime_goutwo = findViewById(R.id.applocktime_goutwo);
       ImageView applocktime_gouthree = findViewById(R.id.applocktime_gouthree);
       ImageView applocktime_goufour = findViewById(R.id.applocktime_goufour);


    // Each branch hides the four other checks and shows one, then gives the four other labels the
    // plain color and the chosen label the highlight color. Example: posi 2 shows
    // applocktime_goutwo and highlights txttwo, which sit on the third row.
    if (posi == 0){
            applocktime_gouone.setVisibility(View.GONE);
            applocktime_goutwo.setVisibility(View.GONE);
            applocktime_gouthree.setVisibility(View.GONE);
            applocktime_goufour.setVisibility(View.GONE);
            applocktime_gou.setVisibility(View.VISIBLE);
            txtone.setTextColor(Color.parseColor("#23272A"));
            txttwo.setTextColor(Color.parseColor("#23272A"));
            txtthree.setTextColor(Color.parseColor("#23272A"));
            txtfour.setTextColor(Color.parseColor("#23272A"));
            one.setTextColor(Color.parseColor("#0D9BFF"));
    }else if (posi == 1){
            applocktime_gou.setVisibility(View.GONE);
            applocktime_goutwo.setVisibility(View.GONE);
            applocktime_gouthree.setVisibility(View.GONE);
            applocktime_goufour.setVisibility(View.GONE);
            applocktime_gouone.setVisibility(View.VISIBLE);
            one.setTextColor(Color.parseColor("#23272A"));
            txttwo.setTextColor(Color.parseColor("#23272A"));
            txtthree.setTextColor(Color.parseColor("#23272A"));
            txtfour.setTextColor(Color.parseColor("#23272A"));
            txtone.setTextColor(Color.parseColor("#0D9BFF"));
    }else if (posi == 2){
            applocktime_gou.setVisibility(View.GONE);
            applocktime_gouone.setVisibility(View.GONE);
            applocktime_gouthree.setVisibility(View.GONE);
            applocktime_goufour.setVisibility(View.GONE);
            applocktime_goutwo.setVisibility(View.VISIBLE);
            txtone.setTextColor(Color.parseColor("#23272A"));
            one.setTextColor(Color.parseColor("#23272A"));
            txtthree.setTextColor(Color.parseColor("#23272A"));
            txtfour.setTextColor(Color.parseColor("#23272A"));
            txttwo.setTextColor(Color.parseColor("#0D9BFF"));
    }else if (posi == 3){
            applocktime_gou.setVisibility(View.GONE);
            applocktime_gouone.setVisibility(View.GONE);
            applocktime_goutwo.setVisibility(View.GONE);
            applocktime_goufour.setVisibility(View.GONE);
            applocktime_gouthree.setVisibility(View.VISIBLE);
            txtone.setTextColor(Color.parseColor("#23272A"));
            txttwo.setTextColor(Color.parseColor("#23272A"));
            one.setTextColor(Color.parseColor("#23272A"));
            txtfour.setTextColor(Color.parseColor("#23272A"));
            txtthree.setTextColor(Color.parseColor("#0D9BFF"));
    }else if (posi == 4){
            applocktime_gou.setVisibility(View.GONE);
            applocktime_gouone.setVisibility(View.GONE);
            applocktime_goutwo.setVisibility(View.GONE);
            applocktime_gouthree.setVisibility(View.GONE);
            applocktime_goufour.setVisibility(View.VISIBLE);
            txtone.setTextColor(Color.parseColor("#23272A"));
            txttwo.setTextColor(Color.parseColor("#23272A"));
            txtthree.setTextColor(Color.parseColor("#23272A"));
            one.setTextColor(Color.parseColor("#23272A"));
            txtfour.setTextColor(Color.parseColor("#0D9BFF"));
    }

        // Cancel only dismisses; the callback is not called, so the caller's stored choice is
        // unchanged.
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The first row maps to index 0 and the unsuffixed check icon. Row handlers switch only
        // the check icons, not the label colors, before dismissing and reporting.
        one_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applocktime_gouone.setVisibility(View.GONE);
                applocktime_goutwo.setVisibility(View.GONE);
                applocktime_gouthree.setVisibility(View.GONE);
                applocktime_goufour.setVisibility(View.GONE);
                applocktime_gou.setVisibility(View.VISIBLE);
                dismiss();
                if (selectCallBack != null) {
                    selectCallBack.select(0);
                }
            }
        });
        // Here dismiss runs before the icons are switched; both happen within the same click, and
        // the callback still runs last, with index 1.
        two_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                applocktime_gou.setVisibility(View.GONE);
                applocktime_goutwo.setVisibility(View.GONE);
                applocktime_gouthree.setVisibility(View.GONE);
                applocktime_goufour.setVisibility(View.GONE);
                applocktime_gouone.setVisibility(View.VISIBLE);
                if (selectCallBack != null) {
                    selectCallBack.select(1);
                }
            }
        });

        // Third row: index 2, shown with the check named two.
        three_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applocktime_gou.setVisibility(View.GONE);
                applocktime_gouone.setVisibility(View.GONE);
                applocktime_gouthree.setVisibility(View.GONE);
                applocktime_goufour.setVisibility(View.GONE);
                applocktime_goutwo.setVisibility(View.VISIBLE);
                dismiss();
                if (selectCallBack != null) {
                    selectCallBack.select(2);
                }
            }
        });

        // Fourth row: index 3, shown with the check named three.
        four_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applocktime_gou.setVisibility(View.GONE);
                applocktime_gouone.setVisibility(View.GONE);
                applocktime_goutwo.setVisibility(View.GONE);
                applocktime_goufour.setVisibility(View.GONE);
                applocktime_gouthree.setVisibility(View.VISIBLE);
                dismiss();
                if (selectCallBack != null) {
                    selectCallBack.select(3);
                }
            }
        });

        // Fifth row: index 4, shown with the check named four.
        five_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                applocktime_gou.setVisibility(View.GONE);
                applocktime_gouone.setVisibility(View.GONE);
                applocktime_goutwo.setVisibility(View.GONE);
                applocktime_gouthree.setVisibility(View.GONE);
                applocktime_goufour.setVisibility(View.VISIBLE);
                dismiss();
                if (selectCallBack != null) {
                    selectCallBack.select(4);
                }
            }
        });

    }


    @Override
    protected int getImplLayoutId() {
        // The layout must contain every id looked up in onCreate; otherwise findViewById returns
        // null and the calls on that view throw.
        return R.layout.dialog_applocktime;
    }
}
