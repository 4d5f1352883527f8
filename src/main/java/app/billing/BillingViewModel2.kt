package app.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.tasks3.BillingManager
import kotlinx.coroutines.launch

/** The main screen's billing state: the selected tab, restore progress and the product-details tip. */
class BillingViewModel2 : ViewModel() {
    /** Tab to select again (kept across pauses). */
    val selectedTab = MutableLiveData<Int?>()

    /** True while a restore runs. */
    val events = MutableLiveData(false)

    private val tip = MutableLiveData<Unit>()

    /** Fires when the store gave no product details for the premium offers. */
    val productDetailsTip: LiveData<Unit> get() = tip

    /** Loads the premium products once per screen; an empty answer raises the tip. */
    fun start() {
        viewModelScope.launch {
            BillingManager.queryAllProducts()
            if (BillingManager.gateRef.value.isEmpty()) tip.value = Unit
        }
    }
}
