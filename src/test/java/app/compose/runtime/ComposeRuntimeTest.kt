/*
 * Checks the parcel creator, the three mutation policies and the main dispatcher factory under
 * Robolectric, which supplies Parcel and the main Looper.
 */
package app.compose.runtime

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposeRuntimeTest {
    @Test
    fun restoredStateKeepsValueAndPolicyOfTheParcelIndex() {
        val parcel = Parcel.obtain()
        parcel.writeValue("saved")
        // The creator reads the value and then a policy index; index 2 gives Referential.
        parcel.writeInt(2)
        parcel.setDataPosition(0)
        val state = ParcelableStateCreator().createFromParcel(parcel)
        assertEquals("saved", state.value)
        assertSame(MutationPolicy.Referential, state.policy)
        parcel.recycle()
    }

    @Test
    fun policiesCompareAsNamed() {
        val a = listOf(1)
        val b = listOf(1)
        // Never treats even the same reference as changed, Referential compares identity so two
        // equal lists differ, and Structural compares with equals.
        assertFalse(MutationPolicy.Never.equivalent(a, a))
        assertFalse(MutationPolicy.Referential.equivalent(a, b))
        assertTrue(MutationPolicy.Structural.equivalent(a, b))
    }

    @Test
    fun mainLooperGivesTheChoreographerElement() {
        val element = MainDispatcherFactory() as kotlin.coroutines.CoroutineContext.Element
        assertSame(AndroidUiDispatcher, element)
        assertSame(MutationPolicy.Key, element.key)
    }
}
