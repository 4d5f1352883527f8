// Stand-in for the AppLovin SDK (com.applovin.sdk.AppLovinSdk) and its settings' extra parameters.
package com.applovin.sdk

class AppLovinSdk {
    val settings = AppLovinSdkSettings()
}

class AppLovinSdkSettings {
    val extraParameters = HashMap<String, String>()

    fun setExtraParameter(key: String, value: String) {
        extraParameters[key] = value
    }
}
