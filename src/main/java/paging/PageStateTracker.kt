package paging

/** The selected state of a page; [select] picks one. */
class PageStateTracker(var selected: Int) {
    fun select(state: Int) {
        selected = state
    }
}
