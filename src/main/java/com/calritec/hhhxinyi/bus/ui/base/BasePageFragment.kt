/*
 * Base fragment that builds a ViewBinding for each view lifecycle and runs a fixed startup order
 * for subclasses. onAttach stores the host activity, and onCreate reports the page name and then
 * calls onPageCreated. onCreateView makes a fresh CompositeDisposable and binding. onViewCreated
 * registers back handling, calls initView, and then launches initContent followed by loadContent,
 * plus observeStates, once the fragment is started. onDestroyView disposes subscriptions, cancels
 * both jobs and drops the cached views and finder.
 */
package com.calritec.hhhxinyi.bus.ui.base

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import com.android.base.view.ViewFinder
import com.calritec.hhhxinyi.bus.function.helper.analytics.StatsReporter
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job

abstract class BasePageFragment<V : ViewBinding> : Fragment() {

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    private var viewFinder: ViewFinder? = null

    lateinit var disposable: CompositeDisposable

    private var binding: V? = null

    protected val logTag = "【${this::class.java.simpleName}】="

    /**
     * Lazy, so one callback instance is kept; onViewCreated re-enables it and re-registers it with
     * the view lifecycle owner, which removes it when that view is destroyed.
     */
    protected val mBackPressedCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        }
    }

    open fun onBackPressed() {}

    protected lateinit var mActivity: Activity

    override fun getUserVisibleHint(): Boolean {
        return super.getUserVisibleHint()
    }

    /**
     * Throws if called before onCreateView has set the binding.
     */
    protected fun getBinding(): V {
        return binding!!
    }

    /**
     * Wraps the current root view once; onDestroyView nulls it so the next call wraps the new
     * view.
     */
    open fun getViewFinder(): ViewFinder {
        if (null == viewFinder) {
            viewFinder = ViewFinder.of(getView())
        }
        return viewFinder!!
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // From API 23 the Context overload supplies the activity and the Activity overload covers
        // older versions, so attachContext runs once per attach.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            attachContext(context)
        }
    }

    // Before API 23 only the Activity overload is called by the framework.
    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachContext(activity)
        }
    }

    protected open fun attachContext(context: Context) {
        // The cast throws if the fragment is attached to a context that is not an Activity.
        mActivity = context as Activity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatsReporter.trackPage(getPageName())
        onPageCreated()
    }

    open fun onPageCreated() {

    }

    protected abstract fun getPageName(): String


    abstract fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): V

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new container is made for each view, so a container disposed in an earlier
        // onDestroyView is not reused. It is lateinit, so it must be set here before anything uses
        // it.
        disposable = CompositeDisposable()
        binding = createBinding(inflater, container, savedInstanceState)
        return getBinding().root
    }

    open fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposable.dispose()
        disposable.clear()
        firstJob?.cancel()
        secondJob?.cancel()
        clearViewCache()
        viewFinder = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            onPageHidden()
        } else {
            onPageShown()
        }
    }

    private var firstJob: Job? = null
    private var secondJob: Job? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBackPressedCallback.isEnabled = true
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, mBackPressedCallback
        )
        initView(view, savedInstanceState)
        // loadContent starts only after initContent returns; observeStates gets its own job so it
        // can suspend without delaying loading.
        firstJob = lifecycleScope.launchWhenStarted {
            initContent()
            loadContent()
        }
        secondJob = lifecycleScope.launchWhenStarted {
            observeStates()
        }
    }

    abstract fun initView(view: View, savedInstanceState: Bundle?)

    override fun onSaveInstanceState(outState: Bundle) {

    }

    open fun onPageHidden() {

    }

    open fun onPageShown() {

    }

    open suspend fun initContent() {

    }

    open suspend fun loadContent() {

    }

    open suspend fun observeStates() {

    }

}
