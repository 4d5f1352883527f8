package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.billing2.ConnectionChecker
import kotlinx.coroutines.launch

/** The devices screen's actions: [state] is true once this device is unbound, false if that failed. */
class DevicesViewModel : ViewModel() {
    private val _state = MutableLiveData<Boolean>()
    val state: LiveData<Boolean> = _state

    /** Unbinds this device from the user it is logged in to. */
    fun unbind() {
        ConnectionChecker.scope.launch { _state.postValue(ConnectionChecker.unbindUser()) }
    }
}
