package common

import org.greenrobot.eventbus.EventBus

/** The looked-up city ("user_city_location") changed. */
class CityChangedEvent {
    fun post() = EventBus.getDefault().post(this)
}
