/*
 * Fills an analytics Bundle from a TrackingSink, with kind picking which keys are written. All
 * four branches write skuid, sourcepage, source, value1, pay_method and AB_group. Kinds 0 and 2
 * produce the same seven keys, adding version. Kind 1 adds a fixed success result and an empty
 * fail_reason on top of those seven. Every other kind writes return_type "manual" and leaves out
 * version. Because the class is a Function1<Bundle, Unit>, an instance can be passed wherever a
 * Bundle-filling lambda is expected.
 */
package app.db

import android.os.Bundle
import appconfig.ApiClient

class AnalyticsEventBuilder(val kind: Int, val event: TrackingSink) :
    Function1<Bundle, Unit> {
    override fun invoke(data: Bundle) {
        when (kind) {
            0 -> {
                data.putString("skuid", event.skuId)
                data.putString("sourcepage", event.sourcePage)
                data.putString("source", event.source)
                data.putInt("value1", event.value)
                // pay_method holds the name that PremiumState.payMethodName maps from
                // event.payMethod, not the raw payMethod value.
                data.putString("pay_method", PremiumState.payMethodName(event.payMethod))
                data.putString("AB_group", ApiClient.getAbGroup())
                data.putString("version", ApiClient.getVersionName())
            }
            1 -> {
                // The result is always "success" here. fail_reason is written as an empty string,
                // so the key is present but blank rather than absent.
                data.putString("result", "success")
                data.putString("fail_reason", "")
                data.putString("skuid", event.skuId)
                data.putString("sourcepage", event.sourcePage)
                data.putString("source", event.source)
                data.putInt("value1", event.value)
                data.putString("pay_method", PremiumState.payMethodName(event.payMethod))
                data.putString("AB_group", ApiClient.getAbGroup())
                data.putString("version", ApiClient.getVersionName())
            }
            2 -> {
                data.putString("skuid", event.skuId)
                data.putString("sourcepage", event.sourcePage)
                data.putString("source", event.source)
                data.putInt("value1", event.value)
                data.putString("pay_method", PremiumState.payMethodName(event.payMethod))
                data.putString("AB_group", ApiClient.getAbGroup())
                data.putString("version", ApiClient.getVersionName())
            }
            else -> {
                data.putString("return_type", "manual")
                data.putString("skuid", event.skuId)
                data.putString("sourcepage", event.sourcePage)
                data.putString("source", event.source)
                data.putInt("value1", event.value)
                data.putString("pay_method", PremiumState.payMethodName(event.payMethod))
                data.putString("AB_group", ApiClient.getAbGroup())
            }
        }
    }

}
