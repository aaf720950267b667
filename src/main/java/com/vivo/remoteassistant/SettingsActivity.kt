/*
 * Hosts SettingFragment under a VToolbar and, when blur is on, drives the toolbar's blur alpha and
 * divider from how far the preference list has scrolled or been pulled. onCreate sets up the
 * toolbar first; setupContent then registers fragment lifecycle callbacks before committing the
 * fragment, so the callback sees the fragment's view and captures its RecyclerView. That callback
 * pads the list by the toolbar height and, with blur on, feeds RecyclerView scrolls and
 * NestedScrollLayout translation into one ScrollHandler, which reports back through
 * scrollCalculatedListener. Views are fetched through findCachedView, which memoizes findViewById
 * results, and the callbacks are unregistered in onDestroy.
 */
package com.vivo.remoteassistant

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.preference.PreferenceFragmentCompat
import androidx.recyclerview.widget.RecyclerView
import com.torviria.widget.toolbar.VToolbar
import com.vivo.remoteassistant.ui.BaseActivity
import com.vivo.remoteassistant.utils.BlurUtil
import com.vivo.remoteassistant.utils.DisplayScaleUtil
import com.vivo.remoteassistant.utils.LogUtil
import com.vivo.springkit.nestedScroll.NestedScrollLayout
import nestedscroll.NestedScrollListener
import scroll.ScrollHandler
import scroll.ScrollListener

class SettingsActivity : BaseActivity() {
    /**
     * Alias for this, used inside anonymous objects where this means the object itself.
     */
    private val activity = this
    /**
     * Memo for findCachedView; only views that were found get stored.
     */
    private val viewCache = mutableMapOf<Int, View>()
    /**
     * Reading it before the fragment view callback has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRecyclerView: RecyclerView // 在 Fragment 回调中初始化

    companion object {
        private fun onBackClick(activity: SettingsActivity,it:View) {
            activity.finish()
        }
    }
    /**
     * Lazy, so it is built at its first registration in setupContent; onDestroy must unregister
     * this same instance.
     */
    private val fragmentLifecycleCallbacks by lazy {
        object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(
                fm: FragmentManager,
                fragment: Fragment,
                v: View,
                savedInstanceState: Bundle?
            ) {
                super.onFragmentCreated(fm, fragment, savedInstanceState)

                // Requires every fragment whose view is created here to be a
                // PreferenceFragmentCompat, or the cast throws. Each new fragment view replaces
                // the captured list.
                mRecyclerView = (fragment as PreferenceFragmentCompat).listView
                // Top padding is set to the toolbar's measured height so the first row starts
                // below the toolbar; the other sides keep their padding.
                activity.mRecyclerView.setPadding(
                    activity.mRecyclerView.paddingStart,
                    (findCachedView(R.id.titleView) as VToolbar).vToolbarMeasureHeight,
                    activity.mRecyclerView.paddingEnd,
                    activity.mRecyclerView.paddingBottom
                )
                // Without blur, no scroll tracking is installed and the toolbar keeps the look set
                // in initToolbar.
                if (BlurUtil.isBlurEnabled(activity)) {
                    // One handler is shared by the list-scroll path and the nested-translation
                    // path.
                    val handler = ScrollHandler()
                    activity.mRecyclerView.addOnScrollListener(object :RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            // Each scroll step recomputes state from the list, the toolbar and the
                            // filing layout, and reports through scrollCalculatedListener.
                            handler.updateByScroll(
                                activity.mRecyclerView,
                                findCachedView(R.id.titleView) as VToolbar,
                                findCachedView(R.id.llFling) as RelativeLayout,
                                scrollCalculatedListener
                            )
                        }
                    })
                    (findCachedView(R.id.llNest) as NestedScrollLayout).setNestedListener(object :
                        NestedScrollListener {
                        override fun onScrollStart() {
                        }

                        override fun onNestedScroll(target: View?, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int) {
                        }

                        override fun onScrollEnd() {
                        }

                        override fun onSpringBack() {
                        }

                        override fun onTranslationChanged(translation: Float) {
                            // At rest (translation 0) the divider shows only once the list has
                            // scrolled past its top. While the layout is displaced it shows only
                            // for a negative translation, so -20 shows it and +20 hides it.
                            if (translation == 0f) {
                                (findCachedView(R.id.titleView) as VToolbar).setTitleDividerVisibility(
                                    activity.mRecyclerView.computeVerticalScrollOffset() > 0
                                )
                            } else (findCachedView(R.id.titleView) as VToolbar).setTitleDividerVisibility(
                                translation < 0f
                            )
                            // Progress is translation minus scroll offset: translation 30 at
                            // offset 0 passes 30, and translation 0 at offset 120 passes -120.
                            handler.updateByProgress(
                                translation - activity.mRecyclerView.computeVerticalScrollOffset(),
                                0, scrollCalculatedListener
                            )
                        }
                    })
                }
            }
        }
    }

    /**
     * Only blur alpha is acted on, by forwarding it to the toolbar; offset changes are ignored.
     */
    private val scrollCalculatedListener by lazy{
        object : ScrollListener {
            override fun onBlurAlphaChanged(alpha: Float) {
                (findCachedView(R.id.titleView) as VToolbar).setVToolbarBlureAlpha(alpha)
            }

            override fun onScrollOffsetChanged(offset: Float) {}
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_settings

    /**
     * Returns the cached view for id, or looks it up and caches it. A missing id returns null and
     * is looked up again on every call, and callers that cast the result with as throw at that
     * point.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)?.also {
                viewCache[id] = it
            }
        }
        return view
    }

    private fun initToolbar() {
        with(findCachedView(R.id.titleView) as VToolbar) {
            setNavigationIcon(3859)
            setNavigationOnClickListener {
                onBackClick(activity,it)
            }
            setTitle(getString(R.string.activity_settings_title))
            // With blur, the toolbar starts fully transparent (alpha 0) and fits the system bar
            // height; scroll callbacks change the alpha later.
            if (BlurUtil.isBlurEnabled(activity)) {
                setUseVToolbarOSBackground(true)
                setViewBlurEnabled(true)
                setVToolbarBlureAlpha(0f)
                setVToolbarFitSystemBarHeight(true)
            }
        }
    }

    private fun setupContent() {
        // Registered before the commit so the fragment's first view creation is seen. The false
        // argument limits it to this manager's own fragments, not their child fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks,false)
        supportFragmentManager.beginTransaction()
            .replace(R.id.settings, SettingFragment())
            .commit()

        // 设置链接文本（使用字符串资源）
        val tvInfo = findCachedView(R.id.tv_filing_code_des) as TextView
        // Fills the tv_filing_code_des format with tv_filing_code_des1 as its argument.
        tvInfo.text = getString(R.string.tv_filing_code_des, getString(R.string.tv_filing_code_des1))

        (findCachedView(R.id.llFling) as RelativeLayout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // If starting the viewer fails, for example when no app handles ACTION_VIEW, the
                // error is logged instead of crashing.
                try {
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.setData(Uri.parse("https://beian.miit.gov.cn/"))
                    startActivity(browserIntent)
                } catch (e: Exception) {
                    LogUtil.logError("SettingsActivity", "Error opening browser", e)
                }
            }
        })

        // On scaled displays the navigation bar takes the page background color and the system is
        // told not to enforce a contrast scrim.
        if (DisplayScaleUtil.isDeviceScaled()) {
            window.navigationBarColor = getResources().getColor(R.color.mainPageBackgroundColorLight)
            window.isNavigationBarContrastEnforced = false
        }
        // With blur, content is laid out behind the status bar, which gets dark icons; this
        // matches the toolbar fitting the system bar height. Without blur the status bar is
        // painted the page background color.
        if (BlurUtil.isBlurEnabled(this)) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        } else {
            window.statusBarColor = getResources().getColor(R.color.mainPageBackgroundColorLight)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The toolbar is configured before the fragment is committed, so its blur settings are in
        // place before the fragment callback starts driving alpha.
        initToolbar()
        setupContent()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the same lazy instance that setupContent registered.
        supportFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks)
    }
}
