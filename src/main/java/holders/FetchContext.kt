package holders

/** A settings fetch: the controller that waits for it. */
class FetchContext(val controller: Any?)

/** A page that holds a pager. */
class PagerHost(val viewPager: Any?)

/** A node of a singly linked runnable list. */
class RunnableNode(val runnable: Runnable?, var next: RunnableNode?)
