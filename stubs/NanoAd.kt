// Stand-in for the Chartboost SDK's ad object (a class in the default package) whose task result a listener hands on.
/** An ad request and the result its task brought. */
class NanoAd {
    @JvmField var result: Any? = null
}
