package com.pack.deeply.words.pages.bean

/** A split-tunnel entry: an app or a rule set, by package name or tag. */
data class RuleItemInfo(val type: String, val packageName: String, val appName: String)
