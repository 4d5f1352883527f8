package com.pack.deeply.words.base

import androidx.viewbinding.ViewBinding

/** BaseActivity of the dialog-style screens; the manifest gives them a dialog theme. */
abstract class BaseDialogActivity<VB : ViewBinding> : BaseActivity<VB>()
