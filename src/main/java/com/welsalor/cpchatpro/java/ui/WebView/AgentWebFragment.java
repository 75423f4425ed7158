package com.welsalor.cpchatpro.java.ui.WebView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * A web page in a WebView: "url_key" is loaded, or the HTML in "oriContent" when it is given.
 */
public class AgentWebFragment extends Fragment {

    public static AgentWebFragment getInstance(Bundle bundle) {
        AgentWebFragment fragment = new AgentWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(requireContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        Bundle args = requireArguments();
        String content = args.getString("oriContent", "");
        if (TextUtils.isEmpty(content)) {
            webView.loadUrl(args.getString("url_key", ""));
        } else {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        return webView;
    }
}
