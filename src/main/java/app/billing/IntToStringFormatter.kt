package app.billing

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Account-deletion state of the settings screen; the deletion itself is the account issue's. */
class IntToStringFormatter : ViewModel() {
    val result = MutableLiveData<Any?>()
}
