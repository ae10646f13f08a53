/*
 * Holds the ProxyRegistrar and declares nothing else.
 */
package webview

class WebViewClientApi(@JvmField val registrar: ProxyRegistrar)
