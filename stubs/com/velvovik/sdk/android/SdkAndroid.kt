// Stand-in for the CAS mediation SDK: its Android resources (native ad
// templates, their view ids, the star drawable), here in the app's res/.
package com.velvovik.sdk.android

import com.pack.deeply.words.R

object SdkAndroidLayouts {
    val cas_native_ad_fullscreen_portrait = R.layout.cas_native_ad_fullscreen_portrait
    val cas_native_ad_fullscreen_landscape = R.layout.cas_native_ad_fullscreen_landscape
    val cas_native_ad_mrec_view = R.layout.cas_native_ad_mrec_view
    val cas_native_ad_small_view = R.layout.cas_native_ad_small_view
    val cas_native_ad_banner_view = R.layout.cas_native_ad_banner_view
}

object SdkAndroidConstants {
    val cas_native_ad_choices = R.id.cas_native_ad_choices
    val cas_native_headline = R.id.cas_native_headline
    val cas_native_body = R.id.cas_native_body
    val cas_native_cta = R.id.cas_native_cta
    val cas_native_price = R.id.cas_native_price
    val cas_native_ad_badge = R.id.cas_native_ad_badge
    val cas_native_advertiser = R.id.cas_native_advertiser
    val cas_native_store = R.id.cas_native_store
    val cas_native_icon = R.id.cas_native_icon
    val cas_native_media_content = R.id.cas_native_media_content
    val cas_native_rating = R.id.cas_native_rating
    val cas_native_reviews = R.id.cas_native_reviews
    val cas_bg_card_liner_layout = R.id.cas_bg_card_liner_layout
}

object SdkAndroidDrawables {
    val cas_star = R.drawable.cas_star
}
