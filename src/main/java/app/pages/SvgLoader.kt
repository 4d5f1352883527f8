/*
 * Renders the first asset in paths that opens and parses as SVG into a PictureDrawable; a failing
 * path is skipped, and null means none loaded.
 */
package app.pages

import android.graphics.drawable.PictureDrawable
import androidx.appcompat.widget.AppCompatImageView
import com.caverock.androidsvg.SVG

suspend fun loadSvgAsset(
    imageView: AppCompatImageView,
    paths: List<String>
): PictureDrawable? {


    val am = imageView.context.assets
    for (p in paths) {
        try {
            am.open(p).use { ins ->
                val svg = SVG.getFromInputStream(ins)

                val w = svg.renderToPicture()
                // Returning inside use still closes the asset stream.
                return PictureDrawable(w)

            }
        } catch (_: Throwable) {
        }
    }
    return null
}
