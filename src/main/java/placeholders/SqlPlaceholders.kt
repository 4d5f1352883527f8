package placeholders

import androidx.room.util.appendPlaceholders

object SqlPlaceholders {
    /** Appends [count] comma-separated "?" to [builder] (Room's StringUtil). */
    @JvmStatic
    fun appendPlaceholders(count: Int, builder: StringBuilder) = appendPlaceholders(builder, count)
}
