package network

import controllers.ConstraintController

/**
 * Provides a name for a [ConstraintController], taken from its Java class
 * simple name.
 */
object ControllerNameProvider {
    /** Returns the simple class name of the given [ConstraintController]. */
    @JvmField
    val SIMPLE_NAME: (ConstraintController) -> String = {
        it
            .javaClass.simpleName
    }
}
