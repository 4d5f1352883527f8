package app.common

import com.pack.deeply.words.pages.bean.Server

/** Orders servers for a list; kind picks the list. Servers without a sort value come last. */
class ServerComparator(private val kind: Int) : Comparator<Server> {
    override fun compare(a: Server, b: Server): Int {
        val bySort = a.sort.compareTo(b.sort)
        if (bySort != 0) return bySort
        return when (kind) {
            // Location list: by country, then city
            9 -> compareValuesBy(a, b, { it.country }, { it.city })
            // Game list: fastest first
            10 -> a.speed.compareTo(b.speed)
            // A group's city list: by city
            13 -> a.city.compareTo(b.city)
            else -> 0
        }
    }
}
