/*
 * Sets the content view from getRootView, then runs initView and initData in that order, then
 * registers the activity with ActivityStackUtils. On destroy it calls clear and then unregisters.
 * Subclasses must provide getRootView; the three hooks do nothing by default.
 */
package com.jiangdg.ausbc.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.jiangdg.ausbc.utils.ActivityStackUtils
import compat.AppActivity

abstract class BaseActivity : AppActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getRootView(layoutInflater))
        initView()
        initData()
        ActivityStackUtils.pushActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        clear()
        ActivityStackUtils.removeActivity(this)
    }

    abstract fun getRootView(layoutInflater: LayoutInflater): View

    open fun initView() { /*do nothing*/ }

    open fun initData() { /*do nothing*/  }

    open fun clear() { /*do nothing*/ }

}
