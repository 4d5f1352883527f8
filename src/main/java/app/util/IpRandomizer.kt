/*
 * Random Int from from up to, but not including, until.
 */
package app.util

import kotlin.random.Random

object IpRandomizer {
    fun nextInt(from: Int, until: Int): Int = Random.nextInt(from, until)
}
