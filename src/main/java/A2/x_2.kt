package A2

import com.caverock.androidsvg.SVG
import java.io.InputStream

/** AndroidSVG's parser entry under a renamed name: f = SVG.getFromInputStream. */
object x_2 {
    @JvmStatic
    fun f(input: InputStream): SVG = SVG.getFromInputStream(input)
}
