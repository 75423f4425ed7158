/*
 * Three callbacks report visibility changes (the ViewPager hint, show or hide, and resume), and
 * each one checks the other two states before calling dispatchVisible. dispatchVisible needs a
 * created view. It runs the one-time lazy init first and then lazyLoad, so lazyLoad can fire many
 * times for the same view. lazyInitDone is cleared for each new view, so a fragment whose view is
 * destroyed and recreated gets onLazyInitView again.
 */
package com.ixralio.base.common

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Base of the app's fragments: setRes names the layout, initView runs once the view exists,
 * onLazyInitView runs the first time the fragment is shown to the user and lazyLoad every time it is.
 */
abstract class BaseFragment : Fragment(), View.OnClickListener {
    @JvmField protected var res = 0
    protected fun setRes(res: Int) { this.res = res }

    /**
     * Set in onAttach, so it is usable from onCreateView on but not before the fragment is
     * attached.
     */
    protected lateinit var _mActivity: FragmentActivity

    private var savedState: Bundle? = null
    private var lazyInitDone = false
    /**
     * Starts true so that fragments shown outside a ViewPager, which never receive the hint, still
     * count as visible on resume.
     */
    private var visibleToUser = true

    abstract fun setRes()
    abstract fun initView()
    abstract fun lazyLoad()

    /** Called once, the first time the fragment is visible. */
    open fun onLazyInitView(savedInstanceState: Bundle?) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setRes()
        // res stays 0 until setRes() calls setRes(int), so every subclass has to do that in its
        // setRes override.
        return inflater.inflate(res, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedState = savedInstanceState
        lazyInitDone = false
        initView()
    }

    // ViewPager adapters report the page the user sees through this hint.
    @Suppress("DEPRECATION")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        visibleToUser = isVisibleToUser
        // Dispatches only while resumed; a hint that arrives earlier is left for onResume to
        // dispatch.
        if (isVisibleToUser && isResumed) dispatchVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden && isResumed && visibleToUser) dispatchVisible()
    }

    override fun onResume() {
        super.onResume()
        if (visibleToUser && !isHidden) dispatchVisible()
    }

    private fun dispatchVisible() {
        if (view == null) return
        if (!lazyInitDone) {
            lazyInitDone = true
            onLazyInitView(savedState)
        }
        lazyLoad()
    }

    /** Sends the clicks of the given views to [onClick]. */
    fun setOnClickListener(vararg views: View) {
        for (v in views) v.setOnClickListener(this)
    }

    override fun onClick(v: View) {}
}
