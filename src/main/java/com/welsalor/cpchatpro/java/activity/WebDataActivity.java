/*
 * The web page is hosted by an AgentWebFragment that is added into a container and given the url
 * through a bundle, while the activity's own title bar is hidden. The like state lives only in
 * this activity. It starts unliked each time, each tap sends the opposite of the current state,
 * and only a success reply flips the state, the label and the toast.
 */
package com.welsalor.cpchatpro.java.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixralio.base.common.BaseTitleBarActivity;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.ui.WebView.AgentWebFragment;
import com.welsalor.cpchatpro.java.utils.http.BaseObserver;
import com.welsalor.cpchatpro.java.utils.http.RetrofitClient;
import com.welsalor.cpchatpro.kotlin.bean.HttpWithData;
import com.welsalor.cpchatpro.kotlin.ui.toast.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A public-account article: the page at the "url" extra in a web view, with a like button that
 * likes or unlikes the article "paperId" (v1/spreadNum/clickLike, type 1 = like, 2 = unlike).
 */
public class WebDataActivity extends BaseTitleBarActivity {
    private TextView likeBtn;
    /**
     * Not loaded from the server, so the first tap always sends 1, even for an article liked
     * earlier.
     */
    private boolean liked = false;

    @Override
    public void setRes() {
        setRes(R.layout.activity_web_data);
    }

    @Override
    public void initView() {
        // The web page brings its own title bar (back, page title, share menu).
        getTitleBarView().setVisibility(View.GONE);
        Bundle bundle = new Bundle();
        String url = getIntent().getStringExtra("url");
        bundle.putString("url_key", url == null ? "" : url);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.web_data_container, AgentWebFragment.getInstance(bundle), AgentWebFragment.class.getName())
                .commit();
        likeBtn = findViewById(R.id.web_data_like);
        likeBtn.setOnClickListener(v -> clickLike());
    }

    @Override
    public void initData() {
    }

    private void clickLike() {
        // A missing extra sends paper id 0.
        int paperId = getIntent().getIntExtra("paperId", 0);
        // Sends the opposite of the current state: after a successful like, the next tap sends 2.
        RetrofitClient.api().postThumbArticle(liked ? 2 : 1, paperId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpWithData<Integer>>() {
                    @Override
                    protected void onSuccess(HttpWithData<Integer> data) {
                        if (data.getCode() == 2000) {
                            // Flips only on code 2000; any other code leaves the button unchanged
                            // and shows the server's message.
                            liked = !liked;
                            likeBtn.setText(liked ? "已点赞" : "点赞");
                            ToastUtil.INSTANCE.toast(liked ? "点赞成功" : "已取消点赞");
                        } else {
                            ToastUtil.INSTANCE.toast(data.getMessage());
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMessage) {
                        // Failures reported by BaseObserver only show a toast; the like state
                        // stays as it was.
                        ToastUtil.INSTANCE.toast(errorMessage);
                    }
                });
    }
}
