/*
 * Loads a page into a WebView that is inflated from a layout and not added to any window here.
 * Through XiuCallBack it reports each distinct URL the page touches whose address does not end in
 * one of eight static-file suffixes. Every URL-bearing WebViewClient hook applies the same suffix
 * filter and then addIfNew. Because reqUrlCacheList belongs to the object and is never cleared, a
 * URL is reported at most once across all hooks and all calls. Each report carries webTitle, the
 * last title WebChromeClient received.
 */
package com.welsalor.cpchatpro.kotlin.utils.xiutan

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.welsalor.cpchatpro.R
import com.welsalor.cpchatpro.kotlin.ext.log

import java.util.ArrayList
import java.util.HashMap

object WebXiuUtils {
    /**
     * This prefix starts every log line written by the hooks below.
     */
    val TAG = "CommonWeb"
    /**
     * It is shared by all calls. A report sent before the new page's title arrives carries the
     * previous title, or "" at first.
     */
    var webTitle = ""

    /**
     * urlChanged can be called on the UI thread, or on a background thread when it comes from
     * shouldInterceptRequest.
     */
    interface XiuCallBack {
        fun urlChanged(url: String, title: String)
    }

    /**
     * The list only grows. A URL reported during an earlier xiuTanUrl call is not reported again
     * for a later page.
     */
    var reqUrlCacheList: MutableList<String> = ArrayList()

    /**
     * The check and the add run under the object's monitor, so two hooks on different threads
     * cannot both report one URL. It returns true only for a new entry, and contains is a linear
     * scan.
     */
    private fun addIfNew(url: String): Boolean = synchronized(this) {
        if (reqUrlCacheList.contains(url)) false else reqUrlCacheList.add(url)
    }

    /**
     * 在不显示的 WebView 中加载页面，把页面加载到的新链接（排除静态资源）通过回调返回
     */
    fun xiuTanUrl(contenxt: Context, url: String, xiuCallBack: XiuCallBack) {
        // The layout is inflated with no parent, so the dialog view and its WebView live only as
        // long as the page load keeps them referenced.
        val dialog = LayoutInflater.from(contenxt)
            .inflate(R.layout.webview_dialog, null)
        val customWebView = dialog.findViewById<WebView>(R.id.custom_webview)

        customWebView.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // A null title is stored as "".
                webTitle = title ?: ""
                "${TAG} WebChromeClient onReceivedTitle ${title}".log()
            }
        }
        customWebView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                "${TAG} webViewClient onPageFinished ${url}".log()
                // The filter tests the whole URL string as a case-sensitive suffix. So "a.js?v=1"
                // and "A.JS" both pass and get reported, while "a.js" is skipped.
                if (!url.endsWith(".js") &&
                    !url.endsWith(".css") &&
                    !url.endsWith(".html") &&
                    !url.endsWith(".jpg") &&
                    !url.endsWith(".png") &&
                    !url.endsWith(".ico") &&
                    !url.endsWith(".gif") &&
                    !url.endsWith(".php") &&
                    addIfNew(url)
                ) {
                    xiuCallBack.urlChanged(url, webTitle)
                }
            }


            // Runs on a background thread, not the UI thread, while the other hooks run on the UI
            // thread, so reqUrlCacheList is checked and updated only under a lock.
            override fun shouldInterceptRequest(
                view: WebView,
                request: WebResourceRequest
            ): WebResourceResponse? {
                "${TAG} webViewClient shouldInterceptRequest11 ${view} ${request.url} ${request.requestHeaders}".log()
                if (request.url != null && request.url.toString() != null) {
                    // This is the same filter as the other hooks, so a URL seen both here and in
                    // onLoadResource is reported only once.
                    if (!request.url.toString().endsWith(".js") &&
                        !request.url.toString().endsWith(".css") &&
                        !request.url.toString().endsWith(".html") &&
                        !request.url.toString().endsWith(".jpg") &&
                        !request.url.toString().endsWith(".png") &&
                        !request.url.toString().endsWith(".ico") &&
                        !request.url.toString().endsWith(".gif") &&
                        !request.url.toString().endsWith(".php")
                    ) {
                        if (addIfNew(request.url.toString())) {
                            xiuCallBack.urlChanged(request.url.toString(), webTitle)
                        }
                        // After reporting, the call is delegated to the String overload of the
                        // base class, which returns null, so WebView fetches the resource itself.
                        return super.shouldInterceptRequest(view, request.url.toString())
                    }
                    // A static URL goes to this object's own String overload below. There the
                    // filter rejects it again, nothing is reported, and null is returned.
                    return shouldInterceptRequest(view, request.url.toString())
                }
                return super.shouldInterceptRequest(view, request.url.toString())
            }

            // It always returns null, so interception here only observes requests and never
            // replaces a response.
            override fun shouldInterceptRequest(
                view: WebView,
                url: String
            ): WebResourceResponse? {
                "${TAG} webViewClient shouldInterceptRequest22 ${view} ${url}".log()
                if (!url.endsWith(".js") &&
                    !url.endsWith(".css") &&
                    !url.endsWith(".html") &&
                    !url.endsWith(".jpg") &&
                    !url.endsWith(".png") &&
                    !url.endsWith(".ico") &&
                    !url.endsWith(".gif") &&
                    !url.endsWith(".php") &&
                    addIfNew(url)
                ) {
                    xiuCallBack.urlChanged(url, webTitle)
                }
                return null
            }

            // Every path returns the base result, so navigation goes ahead as normal. The only
            // side effect is reporting a new non-static URL.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                "${TAG} webViewClient shouldOverrideUrlLoading11 ${url}".log()
                if (!url.endsWith(".js") &&
                    !url.endsWith(".css") &&
                    !url.endsWith(".html") &&
                    !url.endsWith(".jpg") &&
                    !url.endsWith(".png") &&
                    !url.endsWith(".ico") &&
                    !url.endsWith(".gif") &&
                    !url.endsWith(".php")
                ) if (addIfNew(url)) {
                    xiuCallBack.urlChanged(url, webTitle)
                } else return super.shouldOverrideUrlLoading(view, url) else return super.shouldOverrideUrlLoading(
                    view,
                    url
                )
                return super.shouldOverrideUrlLoading(view, url)

            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // When the request is null, nothing is logged or reported.
                request?.let { r ->
                    "${TAG} webViewClient shouldOverrideUrlLoading22 ${r.url}  ${r.requestHeaders}".log()
                    // These nested ifs are equivalent to the && filter used elsewhere. Each else
                    // returns the base result early, so only a new non-static URL reaches the
                    // callback.
                    if (request.url != null && request.url.toString() != null &&
                        !request.url.toString()
                            .endsWith(".js")
                    ) if (!request.url.toString()
                            .endsWith(".css")
                    ) if (!request.url.toString()
                            .endsWith(".html")
                    ) if (!request.url.toString()
                            .endsWith(".jpg")
                    ) if (!request.url.toString()
                            .endsWith(".png")
                    ) if (!request.url.toString()
                            .endsWith(".ico")
                    ) if (!request.url.toString()
                            .endsWith(".gif")
                    ) if (!request.url.toString()
                            .endsWith(".php")
                    ) if (addIfNew(request.url.toString())) {
                        xiuCallBack.urlChanged(request.url.toString(), webTitle)
                    } else return super.shouldOverrideUrlLoading(
                        view,
                        request
                    ) else return super.shouldOverrideUrlLoading(
                        view,
                        request
                    ) else return super.shouldOverrideUrlLoading(
                        view,
                        request
                    ) else return super.shouldOverrideUrlLoading(
                        view,
                        request
                    ) else return super.shouldOverrideUrlLoading(
                        view,
                        request
                    ) else return super.shouldOverrideUrlLoading(
                        view,
                        request
                    ) else return super.shouldOverrideUrlLoading(
                        view,
                        request
                    ) else return super.shouldOverrideUrlLoading(
                        view,
                        request
                    )
                    // This line is reached only after the callback fires, and it returns the same
                    // base result as the rejected paths.
                    return super.shouldOverrideUrlLoading(view, request)
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            // A page start reports the top-level URL before any of its resources, so it usually
            // claims the URL ahead of onPageFinished.
            override fun onPageStarted(view: WebView?, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                "${TAG} webViewClient onPageStarted ${url}".log()
                if (!url.endsWith(".js") &&
                    !url.endsWith(".css") &&
                    !url.endsWith(".html") &&
                    !url.endsWith(".jpg") &&
                    !url.endsWith(".png") &&
                    !url.endsWith(".ico") &&
                    !url.endsWith(".gif") &&
                    !url.endsWith(".php") &&
                    addIfNew(url)
                ) {
                    xiuCallBack.urlChanged(url, webTitle)
                }
            }

            // Each subresource WebView loads passes through here. Together with
            // shouldInterceptRequest, this catches requests made by scripts, not only navigations.
            override fun onLoadResource(view: WebView?, url: String) {
                super.onLoadResource(view, url)
                "${TAG} webViewClient onLoadResource ${url}".log()
                if (!url.endsWith(".js") &&
                    !url.endsWith(".css") &&
                    !url.endsWith(".html") &&
                    !url.endsWith(".jpg") &&
                    !url.endsWith(".png") &&
                    !url.endsWith(".ico") &&
                    !url.endsWith(".gif") &&
                    !url.endsWith(".php") &&
                    addIfNew(url)
                ) {
                    xiuCallBack.urlChanged(url, webTitle)
                }
            }

            // Load errors are only logged. They do not stop reporting, and they do not remove the
            // failing URL from the cache.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                "${TAG} webViewClient onReceivedError11 ${description} failingUrl:${failingUrl}".log()

            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                request?.let {
                    "${TAG} webViewClient onReceivedError22 ${error} request:${it.url}".log()
                } ?: kotlin.run {
                    "${TAG} webViewClient onReceivedError22 ${error}".log()
                }
            }

            // A response with an error status is only logged. Its URL may already have been
            // reported by the other hooks.
            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                request?.let {
                    "${TAG} webViewClient onReceivedHttpError url ${it.url}:".log()
                }
                errorResponse?.let {
                    "${TAG} webViewClient onReceivedHttpError statusCode ${it.statusCode}:".log()
                }
            }

        }


        // JavaScript and DOM and database storage are on so that script-driven pages run and issue
        // their requests. Saving passwords and form data is off.
        customWebView.settings.apply{
            javaScriptEnabled = true
            allowContentAccess = true
            databaseEnabled = true // 开启数据库存储功能
            domStorageEnabled = true // 开启Dom storage缓存
            setAppCacheEnabled(true) // 开启 Application Caches功能
            savePassword= false
            saveFormData = false

            // Together with loadWithOverviewMode, this lays the page out at its declared viewport
            // width even though nothing is shown.
            useWideViewPort = true

            loadWithOverviewMode = true
        }

        // These headers are sent only with the first request made by loadUrl. Subresources and
        // later navigations use WebView's own headers.
        val extraHeaders: MutableMap<String, String> = HashMap()
        extraHeaders["Content-Type"] = "application/x-www-form-urlencoded"

        // This replaces the User-Agent for that first request only. The WebView's own user-agent
        // setting is left unchanged.
        extraHeaders["User-Agent"] = "PostmanRuntime/7.26.8"
        extraHeaders["Accept"] = "*/*"
        extraHeaders["Accept-Encoding"] = "gzip, deflate, br"
        extraHeaders["Connection"] = "keep-alive"

        // Loading is asynchronous, so this method returns at once. All callbacks arrive later, on
        // the UI thread or on WebView's background threads.
        customWebView.loadUrl(url, extraHeaders)
    }
}
