// Stand-in for media3's media-source event dispatcher: the window index its events carry.
package events

class EventSource(@JvmField val index: Int)
