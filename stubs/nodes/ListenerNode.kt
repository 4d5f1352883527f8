// Stand-in for the CAS mediation SDK: a node of a chained listener list (ListenerNode).
package nodes

class ListenerNode(val listener: Any?, var next: Any?)
