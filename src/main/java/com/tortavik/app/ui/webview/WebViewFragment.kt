/*
 * Shows one browser window of WebViewActivity as a fragment, either as a full-screen page or as a
 * small card, and keeps the window list and bookmark map in WebViewUtils matched to the page it
 * shows. onCreateView only builds the card from the constructor arguments and loads nothing. The
 * AgentWeb browser is created later by initAction, the first time itemClick makes this window the
 * active one. From then on the WebViewClient and WebChromeClient callbacks update webUrl, webTitle
 * and the window entry stored under positionIndex as pages start and titles arrive. itemClick
 * receives the index of the window to show: the fragment with that positionIndex expands to full
 * height, and the others either turn back into cards (index "-1") or are hidden.
 */
package com.tortavik.app.ui.webview

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.transition.AutoTransition
import androidx.transition.ChangeBounds
import androidx.transition.Transition
import androidx.transition.TransitionManager

import com.ferfalk.simplesearchview.SimpleSearchView
import com.google.android.material.appbar.AppBarLayout
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.PermissionInterceptor
import com.just.agentweb.WebChromeClient
import com.just.agentweb.WebViewClient
import com.tortavik.app.MainActivity
import com.tortavik.app.R
import com.tortavik.app.api.Public
import com.tortavik.app.api.WebViewUtils
import com.tortavik.app.api.publicEntity.QuickLink
import com.tortavik.app.utils.RouterUtils
import com.tortavik.app.utils.http.SendHttp

import androidx.core.content.ContextCompat
import com.tortavik.app.utils.DisplayUtils
import com.tortavik.app.utils.http.ServiceCreator
import com.tortavik.app.utils.ToastUtils

/**
 * webUrl and webTitle change over the fragment's life as pages load. positionIndex stays fixed: it
 * is the key for this window's entry in WebViewUtils, and itemClick compares it with the index it
 * is given.
 */
class WebViewFragment(private var webUrl: String,private var webTitle:String,private val positionIndex: String):Fragment() {
    /**
     * The system restores a fragment through this constructor; it comes back as a placeholder
     * slot, and the activity opens its windows again from WebViewUtils.
     */
    constructor() : this("-1", "", "-1")
    /**
     * Set in onCreateView by casting the host activity, so the fragment can only live inside a
     * WebViewActivity; any other host makes the cast throw.
     */
    private lateinit var webViewActivity: WebViewActivity
    /**
     * Assigned only in initAction; because it is lateinit, reading it before then throws, which is
     * why the lifecycle methods check actionInitialized first.
     */
    private lateinit var mAgentWeb: AgentWeb
    /**
     * The page zoom in percent, read just after loading starts; a scale of 1.5 gives 150.
     * itemClick restores this value when the window is active and passes half of it, 75, when it
     * becomes a card.
     */
    private var initialScale: Int = 0
    /**
     * Set by initAction, which itemClick calls only while this is false, so the browser is built
     * once per fragment.
     */
    private var actionInitialized: Boolean = false
    /**
     * Holds whether this window was the active one on the previous itemClick. The card branch
     * reads it to colour the window that was just left, and only then resets it.
     */
    private var active: Boolean = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        webViewActivity = this.getActivity() as WebViewActivity
        val view = inflater.inflate(R.layout.activity_web_fragment, container, false)
        // A "-1" url marks the placeholder made by the no-argument constructor: its view stays
        // invisible and gets no size, tag or listeners.
        if("-1" == webUrl){
            view.visibility = View.INVISIBLE
        }else {
            if (webUrl.isEmpty()) {
                view.post { contentScale("-2") }
            } else {
                // The bookmark icon shows the saved state of the starting url; onPageStarted
                // refreshes it later for each page.
                view.findViewById<ImageView>(R.id.bookmarkData)?.let { bookmarkData ->
                    bookmarkData.setImageResource(if(WebViewUtils.bookmarkData.containsKey(webUrl)){ R.mipmap.like } else R.drawable.not_like)
                    bookmarkData.visibility = View.VISIBLE
                }

                // Registers this window under positionIndex with a fixed placeholder title and the
                // url, and both title fields show the url until a real title is known.
                WebViewUtils.setWebViewWindowsData(this.positionIndex, QuickLink("加载中...", webUrl, null))
                view.findViewById<TextView>(R.id.toolbar_title).text = webUrl
                view.findViewById<TextView>(R.id.web_title).text = webUrl
                // For a window with a url, web_content is emptied here so that the browser view
                // initAction adds at index 0 is its only child.
                view.findViewById<CustomCardView>(R.id.web_content).removeAllViews()
            }
            // The card height comes from the activity's webViewHeight; itemClick switches it to
            // MATCH_PARENT when the window is active and back to this value when it is not.
            val container = view.findViewById<CoordinatorLayout>(R.id.container)
            container.apply {
                val params = this.layoutParams
                params.height = webViewActivity.webViewHeight
                this.layoutParams = params
            }
            // The tag records which window the card belongs to and whether it is active; a new
            // window starts inactive, and itemClick rewrites the tag on every call.
            container.findViewById<CustomCardView>(R.id.web_content).tag = hashMapOf("index" to positionIndex,"active" to false)
            // The constructor title replaces the url set just above, so a window opened with a
            // title shows that title at once.
            view.findViewById<TextView>(R.id.web_title).text = webTitle
            view.findViewById<CustomCardView>(R.id.web_content).setOnClickListener {

            }
            // Closing goes through the activity, which is given this window's positionIndex to
            // remove.
            view.findViewById<ImageView>(R.id.close_web).setOnClickListener {
                webViewActivity.removeWebView(positionIndex)
            }
        }
        return view
    }

    private fun contentScale(index: String) {

    }


    /**
     * Builds the AgentWeb browser inside web_content, starts loading webUrl and wires the toolbar
     * controls. It is called only from itemClick, and only while actionInitialized is false; the
     * flag is set before the view is checked.
     */
    private fun initAction() {
        this@WebViewFragment.actionInitialized = true
        this.view?.let { view ->
            val agentWeb = AgentWeb.with(this.webViewActivity)
                .setAgentWebParent(
                    view.findViewById(R.id.web_content),
                    0,
                    LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
                )
                .setCustomIndicator(CoolIndicatorLayout(webViewActivity))
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setAgentWebWebSettings(CustomWebSettings(webViewActivity))
                .setPermissionInterceptor(mPermissionInterceptor)
                .setWebLayout(CustomWebLayout(webViewActivity))
                .setMainFrameErrorView(com.just.agentweb.R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready().go(webUrl)
            // Read right after go(webUrl), so it holds the WebView's scale at creation and not one
            // a page sets later.
            initialScale = (agentWeb.webCreator.webView.scale * 100).toInt()
            this.mAgentWeb = agentWeb
            val simpleSearchView = view.findViewById<SimpleSearchView>(R.id.search_view)
            // The EditText inside SimpleSearchView is found by the library's own id so its
            // keyboard action can be set to Go.
            val searchEditText = simpleSearchView.findViewById<EditText>(com.ferfalk.simplesearchview.R.id.searchEditText)
            searchEditText.imeOptions = EditorInfo.IME_ACTION_GO
            simpleSearchView.setOnQueryTextListener(object :
                SimpleSearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    // handleUrl turns the typed text into the url to open. That url replaces the
                    // query text, becomes webUrl, is loaded and is shown in both title fields
                    // until onReceivedTitle supplies a title.
                    val tempUrl = webViewActivity.handleUrl(query)
                    searchEditText.setText(tempUrl)
                    webUrl = tempUrl
                    mAgentWeb.urlLoader.loadUrl(webUrl)
                    this@WebViewFragment.view?.let {
                        it.findViewById<TextView>(R.id.toolbar_title).text = webUrl
                        it.findViewById<TextView>(R.id.web_title).text = webUrl
                    }
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    return false
                }

                override fun onQueryTextCleared(): Boolean {
                    return false
                }
            })

            // Tapping the title bar opens the search view, which is the only way to type a new
            // address here.
            view.findViewById<LinearLayout>(R.id.toolbar_title_box)
                .setOnClickListener { simpleSearchView.showSearch() }
            // The tab counter and the plus button both call the activity's itemClick with "-1".
            // The plus button also hides this window's container first and passes true as a second
            // argument.
            view.findViewById<CardView>(R.id.window_tab)
                .setOnClickListener { this.webViewActivity.itemClick("-1") }
            view.findViewById<ImageView>(R.id.web_plus).setOnClickListener {
                view.findViewById<CoordinatorLayout>(R.id.container).visibility = View.INVISIBLE
                this.webViewActivity.itemClick("-1", true)
            }
            view.findViewById<ImageView>(R.id.go_download).setOnClickListener {
                RouterUtils.startActivity(DownloadFilesActivity::class.java)
            }
            view.findViewById<ImageView>(R.id.home_back).setOnClickListener {
                RouterUtils.startActivity(MainActivity::class.java, animType = 3, keepCurrent = false)
            }
            val bookmarkData = view.findViewById<ImageView>(R.id.bookmarkData)
            bookmarkData.setOnClickListener {
                // The key is the current webUrl, which onPageStarted keeps up to date, so the
                // toggle acts on the page shown now and not on the one the window first opened.
                if(WebViewUtils.bookmarkData.containsKey(webUrl)){
                    WebViewUtils.setBookmarkData(webUrl,null)
                    bookmarkData.setImageResource(R.drawable.not_like)
                    ToastUtils.showShort("已取消收藏")
                } else {
                    // The bookmark is stored at once without an icon so the toggle state is
                    // immediate; the callback overwrites it with the icon when getIcon answers,
                    // unless it was removed in the meantime.
                    SendHttp(ServiceCreator.create(Public::class.java).getIcon(webUrl), success = { response ->
                        if (WebViewUtils.bookmarkData.containsKey(webUrl)) {
                            WebViewUtils.setBookmarkData(webUrl, QuickLink(webTitle,webUrl, response.data?.icon))
                        }
                    })
                    WebViewUtils.setBookmarkData(webUrl,QuickLink(webTitle,webUrl,null))
                    bookmarkData.setImageResource(R.mipmap.like)
                    ToastUtils.showShort("已添加收藏")
                }
            }
        }
    }

    private val webViewClient: WebViewClient =
        object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                // webUrl follows the page, also one reached by a link, so the bookmark and the
                // window data use its address.
                url?.let { webUrl = it }
                // The icon is refreshed on each page start because a link can lead to a url whose
                // bookmark state differs from the previous page.
                this@WebViewFragment.view?.let { root ->
                    root.findViewById<ImageView>(R.id.bookmarkData)?.let { bookmarkData ->
                        bookmarkData.setImageResource(if(WebViewUtils.bookmarkData.containsKey(webUrl)){ R.mipmap.like } else R.drawable.not_like)
                        bookmarkData.visibility = View.VISIBLE
                    }
                }
                // The title is passed as null here; onReceivedTitle stores the entry again with
                // the same url once the page reports a title.
                WebViewUtils.setWebViewWindowsData(positionIndex, QuickLink(null, webUrl, null))
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

    /**
     * Keeps webTitle and the window entry in line with the page title, and mirrors the title into
     * both title fields.
     */
    private val webChromeClient: WebChromeClient =
        object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
                // Stored in the fragment so a later bookmark toggle saves the page's own title.
                this@WebViewFragment.webTitle = title
                WebViewUtils.setWebViewWindowsData(this@WebViewFragment.positionIndex,QuickLink(webTitle,webUrl,null))
                view.let {
                    this@WebViewFragment.view?.let {
                        // 网址为空时显示输入网址的提示
                        if ("" == webUrl) {
                            val addressHint = webViewActivity.resources.getString(R.string.please_enter_the_website_address)
                            it.findViewById<TextView>(R.id.toolbar_title).text = addressHint
                            it.findViewById<TextView>(R.id.web_title).text = addressHint
                        } else {
                            it.findViewById<TextView>(R.id.toolbar_title).text = title
                            it.findViewById<TextView>(R.id.web_title).text = title
                        }
                    }
                }
            }

        }
    private val mPermissionInterceptor = PermissionInterceptor { _, _, _ -> false }

    // 使得AgentWeb可以响应系统返回键
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        // mAgentWeb is lateinit, so keys may only be forwarded to a fragment whose initAction has
        // run; otherwise this throws.
        return this.mAgentWeb.handleKeyEvent(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        // 生成当前Fragment的初始设置
        if ("-1" != webUrl) {
            // The placeholder from the no-argument constructor is never reported. Every other
            // window reports its positionIndex each time the fragment starts, including after
            // returning from the background.
            webViewActivity.addFragmentInit(this.positionIndex)
        }
    }

    override fun onDestroyView() {
        // Skipped when initAction never ran, because mAgentWeb would still be uninitialised;
        // onDestroy uses the same guard.
        if (actionInitialized) {
            this.mAgentWeb.webLifeCycle.onDestroy()
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        if (actionInitialized) {
            this.mAgentWeb.webLifeCycle.onDestroy()
        }
        super.onDestroy()
    }

    @SuppressLint("UseCompatLoadingForDrawables", "ResourceAsColor", "SetTextI18n")
    fun itemClick(index: String) {
        this.view?.let { root ->
            root.findViewById<TextView>(R.id.window_tab_num).text = webViewActivity.fragmentNum.toString()
            val isActive = positionIndex == index
            val container = root.findViewById<CoordinatorLayout>(R.id.container)
            // With animations on, the layout changes that follow are animated. A window coming
            // from GONE fades in with AutoTransition over 400 ms, while a visible one only resizes
            // with ChangeBounds over 170 ms.
            if (webViewActivity.isAnim){
                val transition: Transition = if (root.visibility == View.GONE) {
                    AutoTransition()
                } else {
                    ChangeBounds()
                }
                transition.duration = if (root.visibility == View.GONE) {
                    400L
                } else {
                    170L
                }
                transition.addListener(object : Transition.TransitionListener {
                    override fun onTransitionStart(transition: Transition) {
                        // 转场开始时触发
                    }

                    override fun onTransitionEnd(transition: Transition) {
                        if (webUrl.isEmpty() && webUrl !="-1" && (index == "-1"|| isActive) ) {
                            root.post { contentScale(index) }
                        }
                    }

                    override fun onTransitionPause(transition: Transition) {
                        // 转场暂停时触发
                    }

                    override fun onTransitionCancel(transition: Transition) {
                        // 转场取消时触发
                    }

                    override fun onTransitionResume(transition: Transition) {
                        // 转场恢复时触发
                    }
                })
                // The transition runs as a copy, so the listener is added before it begins.
                TransitionManager.beginDelayedTransition(container, transition)
            }
            root.findViewById<CustomCardView>(R.id.web_content).tag = hashMapOf("index" to positionIndex,"active" to isActive)
            if (isActive) {
                active = true
                // The browser is created on first activation; later activations only resume the
                // existing WebView.
                if (actionInitialized) {
                    mAgentWeb.webCreator.webView.onResume()
                }else{
                    initAction()
                }
                // Restores the zoom captured in initAction, undoing the halved value the card view
                // sets.
                mAgentWeb.webCreator.webView.setInitialScale(initialScale)
                // Runs 200 ms later when animations are on, or on the next post when they are off.
                // It sets the app bar to the activity's appBarHeight, hides the title strip, and
                // removes the margins and corner rounding so the page fills the container.
                container.postDelayed({
                    container.findViewById<AppBarLayout>(R.id.app_bar_layout).let {
                        val params = it.layoutParams
                        params.height = webViewActivity.appBarHeight
                        it.layoutParams = params
                    }
                    val webBox = container.findViewById<LinearLayout>(R.id.web_box)
                    // 获取 LinearLayout 的子视图 R.id.web_title_box，并将其隐藏
                    webBox.findViewById<LinearLayout>(R.id.web_title_box).visibility = View.GONE
                    // 转换父视图 LayoutParams 为 MarginLayoutParams 类型，以便修改边距
                    val layoutParams = webBox.layoutParams as ViewGroup.MarginLayoutParams
                    // 设置开始边距（左边距）为0
                    layoutParams.marginStart = 0
                    // 设置结束边距（右边距）为0
                    layoutParams.marginEnd = 0
                    layoutParams.topMargin = 0
                    // 应用更新后的LayoutParams到webBox
                    webBox.layoutParams = layoutParams


                    val webContent = container.findViewById<CustomCardView>(R.id.web_content)
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = 0f
                    drawable.setColor(ContextCompat.getColor(webViewActivity, android.R.color.white))
                    // 设置CardView的背景
                    webContent.background = drawable
                    val params = webContent.layoutParams as ViewGroup.MarginLayoutParams
                    // 设置其他边的边距为0
                    params.marginStart = 0
                    params.marginEnd = 0
                    params.bottomMargin = 0
                    webContent.layoutParams = params
                },if(webViewActivity.isAnim) 200L else 0L)

                // The container is shown and given full height at once, while the styling above
                // only follows after the post.
                container.visibility = View.VISIBLE
                val params = container.layoutParams
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                container.layoutParams = params
            } else {
                // 这里判断WEB窗口是否被打开，以及是否为初始窗口，以对其进行调整
                if (actionInitialized && "-1" == index) {
                    // Card styling is applied only to a window whose browser already exists and
                    // only when index is "-1". The app bar is collapsed to zero height, so only
                    // the title strip and the page preview remain.
                    container.findViewById<AppBarLayout>(R.id.app_bar_layout).let {
                        val params = it.layoutParams
                        params.height = 0
                        it.layoutParams = params
                    }

                    val webBox = container.findViewById<LinearLayout>(R.id.web_box)
                    // 获取 LinearLayout 的子视图 R.id.web_title_box，并将其显示
                    webBox.findViewById<LinearLayout>(R.id.web_title_box).visibility = View.VISIBLE
                    // The window that was active before this call gets a white title and close
                    // icon on the active background, and every other card uses the title colour.
                    webBox.findViewById<ImageView>(R.id.close_web).imageTintList = ColorStateList.valueOf(if(active) Color.WHITE else ContextCompat.getColor(requireActivity(),R.color.title))
                    webBox.findViewById<TextView>(R.id.web_title).setTextColor(if (active) Color.WHITE else ContextCompat.getColor(requireActivity(), R.color.title))
                    // 将背景设置为圆角背景资源
                    webBox.background = webViewActivity.getDrawable(if(active) R.drawable.rounded_corner_active else R.drawable.rounded_corner)
                    // Card spacing is 7dp at each side and 15dp on top, each converted to pixels
                    // before it is applied.
                    val newMarginStart = DisplayUtils.dpToPx(7f) // 7dp转像素
                    val newMarginEnd = DisplayUtils.dpToPx(7f)   // 7dp转像素
                    val newTopMargin = DisplayUtils.dpToPx(15f)  // 15dp转像素
                    // 转换父视图 LayoutParams 为 MarginLayoutParams 类型，以便修改边距
                    val layoutParams = webBox.layoutParams as ViewGroup.MarginLayoutParams
                    // 设置开始边距（左边距）
                    layoutParams.marginStart = newMarginStart
                    // 设置结束边距（右边距）
                    layoutParams.marginEnd = newMarginEnd
                    layoutParams.topMargin= newTopMargin
                    // 应用更新后的LayoutParams到webBox
                    webBox.layoutParams = layoutParams


                    val webContent = container.findViewById<CustomCardView>(R.id.web_content)
                    val drawable = GradientDrawable()
                    drawable.cornerRadius = DisplayUtils.dpToPx(12f).toFloat()
                    drawable.setColor(ContextCompat.getColor(requireActivity(), android.R.color.white))

                    // 设置CardView的背景
                    webContent.background = drawable
                    // The page sits 4dp in from the sides and bottom of its card, under 12dp
                    // rounded corners; its top margin is left unchanged.
                    val newSize = DisplayUtils.dpToPx(4f)

                    val params = webContent.layoutParams as ViewGroup.MarginLayoutParams
                    // 设置其他边的边距
                    params.marginStart = newSize
                    params.marginEnd = newSize
                    params.bottomMargin = newSize
                    webContent.layoutParams = params
                    // Resumed here; after the next frame the initial scale is set to half the
                    // captured zoom, so 150 becomes 75. A second later the WebView is paused
                    // again, but only if the activity's positionIndex is "-1" at that moment.
                    mAgentWeb.webCreator.webView.onResume()
                    container.post {
                        mAgentWeb.webCreator.webView.setInitialScale(initialScale / 2)
                        container.postDelayed({
                            if ("-1" == webViewActivity.positionIndex) {
                                mAgentWeb.webCreator.webView.onPause()
                            }
                        }, 1000)
                    }
                }
                // With index "-1", a window that was GONE is shown again, and the placeholder is
                // made INVISIBLE so it keeps its layout space without drawing. With any other
                // index, this window is hidden because another one is active.
                if ("-1" == index) {
                    // 如果为关闭状态就重新显示
                    if (container.visibility == View.GONE) {
                        container.visibility = if (webUrl == "-1") View.INVISIBLE else View.VISIBLE
                    }
                } else {
                    container.visibility = View.GONE
                }

                // The height goes back to webViewHeight in both cases, undoing the MATCH_PARENT
                // set while the window was active.
                container.apply {
                    val params =layoutParams
                    params.height = webViewActivity.webViewHeight
                    layoutParams = params
                }
                // Reset last so that the colour choice above still sees whether this window was
                // active until this call.
                active = false
            }
        }
    }
}
