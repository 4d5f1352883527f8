package app.pages

import androidx.appcompat.widget.AppCompatImageView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SvgLoaderTest {
    /** A missing asset and one that is not SVG are both skipped, so nothing loads. */
    @Test
    fun missingAndUnparseablePathsGiveNull() = runBlocking {
        val view = AppCompatImageView(RuntimeEnvironment.getApplication())
        assertNull(loadSvgAsset(view, listOf("none.svg", "refresh.json")))
    }
}
