/*
 * A WebViewClient that keeps its WebViewClientApi and overrides no callbacks.
 */
package webview

import android.webkit.WebViewClient

class WebViewClientProxy(@JvmField val api: WebViewClientApi) : WebViewClient()
