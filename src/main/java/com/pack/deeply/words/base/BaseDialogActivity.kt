package com.pack.deeply.words.base

import androidx.viewbinding.ViewBinding

/** Base of the dialog-style screens; their binding comes from inflateBinding. */
abstract class BaseDialogActivity<VB : ViewBinding> : BaseActivity<VB>() {
    abstract override fun inflateBinding(): ViewBinding

    override fun createBinding(): ViewBinding? = inflateBinding()
}
