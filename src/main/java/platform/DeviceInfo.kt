package platform

/** The device's platform level. */
object DeviceInfo {
    @JvmStatic
    val sdkInt: Int get() = android.os.Build.VERSION.SDK_INT
}
