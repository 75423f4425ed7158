/*
 * The editor returns nothing as an activity result: the text and the untouched image path lists go
 * out on the default EventBus, so the receiver has to be registered while this screen is open.
 */
package com.welsalor.cpchatpro.java.activity;

import android.widget.EditText;

import com.ixralio.base.common.BaseTitleBarActivity;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.event.RefreshArticleContent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Editor of an article's body. Starts from the "content" extra; "完成" sends the text back to
 * FaBuArticleActivity as a RefreshArticleContent, together with the "localPathList" and
 * "remotePathList" image lists it was given, and closes.
 */
public class ArticleEditorActivity extends BaseTitleBarActivity {
    private EditText input;

    @Override
    public void setRes() {
        setRes(R.layout.activity_article_editor);
    }

    @Override
    public void initView() {
        getTitlebar_title().setText("编辑正文");
        input = findViewById(R.id.article_editor_input);
        String content = getIntent().getStringExtra("content");
        if (content != null) {
            input.setText(content);
            // Puts the cursor at the end so typing continues the existing body.
            input.setSelection(content.length());
        }
        findViewById(R.id.article_editor_done).setOnClickListener(v -> {
            RefreshArticleContent event = new RefreshArticleContent();
            // The text is sent as typed, untrimmed, even when it is empty.
            event.setContent(input.getText().toString());
            ArrayList<String> local = getIntent().getStringArrayListExtra("localPathList");
            ArrayList<String> remote = getIntent().getStringArrayListExtra("remotePathList");
            // Missing lists become empty ones, so the event never carries a null list.
            event.setLocalPathList(local == null ? new ArrayList<>() : local);
            event.setRemotePathList(remote == null ? new ArrayList<>() : remote);
            EventBus.getDefault().post(event);
            // Closes right after posting; nothing waits for the receiver.
            finish();
        });
    }

    @Override
    public void initData() {
    }
}
