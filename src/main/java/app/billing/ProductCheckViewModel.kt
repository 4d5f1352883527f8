package app.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** A premium page's state: loading while a product is checked, processing once a purchase is being confirmed. */
class ProductCheckViewModel : ViewModel() {
    val loading = MutableLiveData(false)
    private val processingData = MutableLiveData(false)
    val processing: LiveData<Boolean> get() = processingData

    fun updateProcessing(on: Boolean) {
        processingData.value = on
    }

    fun setRequestProcessing() {
        processingData.value = true
    }
}
