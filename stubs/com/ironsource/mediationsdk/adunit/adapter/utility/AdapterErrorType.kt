// Stand-in for the ironSource SDK's AdapterErrorType.
package com.ironsource.mediationsdk.adunit.adapter.utility

enum class AdapterErrorType { ADAPTER_ERROR_TYPE_NO_FILL, ADAPTER_ERROR_TYPE_AD_EXPIRED, ADAPTER_ERROR_TYPE_INTERNAL }
