package reflection

import java.lang.reflect.InvocationHandler
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

/** androidx.webkit's boundary cast (BoundaryInterfaceReflectionUtil.castToSuppLibClass) under a renamed name. */
object SendLogHelper {
    /** A proxy of [clazz] over the WebView side's handler; null for a null handler. */
    @JvmStatic
    fun castToBoundary(clazz: Class<*>, handler: Any?): Any? =
        BoundaryInterfaceReflectionUtil.castToSuppLibClass(clazz, handler as InvocationHandler?)
}
