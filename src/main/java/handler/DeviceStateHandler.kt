package handler

import android.widget.Toast
import com.pack.deeply.words.R
import com.pack.deeply.words.pages.activity.MyDevicesActivity

/** Closes the devices screen once this device is unbound, else says it failed. */
class DeviceStateHandler(val activity: MyDevicesActivity) {
    fun handle(state: Boolean) {
        if (state) activity.finish()
        else Toast.makeText(activity, R.string.unbind_failed, Toast.LENGTH_SHORT).show()
    }
}
