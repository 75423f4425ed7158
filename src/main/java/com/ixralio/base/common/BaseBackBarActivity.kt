package com.ixralio.base.common

/**
 * 自带返回栏的页面：返回按钮在页面自己的布局里
 */
abstract class BaseBackBarActivity : BaseActivity()
