package com.pack.deeply.words.pages.bean

/** A paywall product row: the plan's sku, its period text, prices in whole currency units and the saving against the regular price. */
data class ProductInfoItem(
    val skuId: String,
    val isBest: Boolean,
    val savePercent: Int,
    val cycleDes: String,
    val dailyPrice: Double,
    val currencySymbol: String,
    val currPrice: Int,
    val oldPrice: Int,
)
