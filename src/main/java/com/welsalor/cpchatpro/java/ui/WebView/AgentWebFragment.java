/*
 * Shows a web page in a fragment built from its arguments Bundle. onCreateView inflates the
 * layout, turns on JavaScript, feeds page titles into the title text, and loads either the HTML
 * content or the URL. The back button walks the page history before closing the host activity. The
 * more button passes the URL, the current title and an AgentWeb wrapper to WebSharePopup.
 */
package com.welsalor.cpchatpro.java.ui.WebView;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.just.agentweb.AgentWeb;
import com.lxj.xpopup.XPopup;
import com.welsalor.cpchatpro.R;
import com.welsalor.cpchatpro.java.ui.dialog.WebSharePopup;

/**
 * A web page in a WebView: "url_key" is loaded, or the HTML in "oriContent" when it is given. Its title bar
 * goes back, shows the page's title, and opens the share menu (WebSharePopup) for the page.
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
        // The layout must provide web_title, web_view, web_back and web_more, or the findViewById
        // calls below return null.
        View root = inflater.inflate(R.layout.fragment_agentweb, container, false);
        TextView title = root.findViewById(R.id.web_title);
        WebView webView = root.findViewById(R.id.web_view);
        // Built over the same WebView and used only as an argument to the share popup.
        AgentWeb agentWeb = new AgentWeb(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, links the page opens load inside this WebView instead of being
        // sent to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String text) {
                // The title is filled asynchronously as pages load, so it stays empty until the
                // first title arrives.
                title.setText(text);
            }
        });
        Bundle args = requireArguments();
        // Both keys default to "", so a missing argument never yields null here.
        String url = args.getString("url_key", "");
        String content = args.getString("oriContent", "");
        // Non-empty content wins over the URL; the URL is then still used for sharing.
        if (TextUtils.isEmpty(content)) {
            webView.loadUrl(url);
        } else {
            // A null base URL means relative links in the HTML have no page to resolve against.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
        root.findViewById(R.id.web_back).setOnClickListener(v -> {
            // Moves back through the history while there is any; after that the tap closes the
            // whole activity, not just this fragment.
            if (webView.canGoBack()) webView.goBack();
            else requireActivity().finish();
        });
        // The share title falls back to the URL while no page title has arrived, for example when
        // the page is still loading.
        root.findViewById(R.id.web_more).setOnClickListener(v -> new XPopup.Builder(requireContext())
                .asCustom(new WebSharePopup(requireContext(), requireActivity(), url,
                        TextUtils.isEmpty(title.getText()) ? url : title.getText().toString(), agentWeb))
                .show());
        return root;
    }
}
