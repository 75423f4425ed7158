/*
 * Bottom popup with one text field and a send button that passes the typed text to a callback.
 * onCreate applies an optional hint and focuses the field. It fades the button label while the
 * text is blank. On click it dismisses the popup and sends the text, but only when the text is not
 * blank.
 */
package com.welsalor.cpchatpro.kotlin.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.BottomPopupView;
import com.welsalor.cpchatpro.R;

public class BottomFindReplyDialog extends BottomPopupView {

    /**
     * Called on send without a null check, so the constructor must receive a non-null callback.
     */
    private final BottomFindReplayCallBack bottomFindReplayCallBack;

    /**
     * Must not be null, since onCreate calls equals on it; an empty string keeps the hint from the
     * layout.
     */
    private String hint = "";


    public BottomFindReplyDialog(Context context, String hint, BottomFindReplayCallBack bottomFindReplayCallBack) {
        super(context);
        this.hint = hint;
        this.bottomFindReplayCallBack = bottomFindReplayCallBack;
    }

    public interface BottomFindReplayCallBack{
        void send(String text);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        EditText find_reply_edit = findViewById(R.id.bottom_find_reply_edit);
        if (!hint.equals("")){
            find_reply_edit.setHint(hint);
        }
            find_reply_edit.requestFocus();
        RelativeLayout button = findViewById(R.id.find_reply_btn);
        TextView find_reply_btntxt = findViewById(R.id.find_reply_btntxt);
        find_reply_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as blank, which sets label alpha 0.4; any other
                // character sets alpha 1.
                if (!s.toString().trim().equals("")){
                    find_reply_btntxt.setAlpha(1f);
                }else {
                    find_reply_btntxt.setAlpha(0.4f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank input is ignored and the popup stays open. The text sent is the untrimmed
                // field contents, so surrounding spaces reach the callback.
                if (!find_reply_edit.getText().toString().trim().equals("")){
                    dismiss();
                    bottomFindReplayCallBack.send(find_reply_edit.getText().toString());
                }
            }
        });
    }
    @Override protected int getImplLayoutId() {
        return R.layout.dialog_bottom_replyfind;
    }
}
