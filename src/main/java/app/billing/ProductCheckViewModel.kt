package app.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

/** A premium page's state: loading while a product is checked, processing once a purchase is being confirmed. */
class ProductCheckViewModel : ViewModel() {
    val loading = MutableLiveData(false)
    private val processingData = MutableLiveData(false)
    val processing: LiveData<Boolean> get() = processingData

    fun updateProcessing(on: Boolean) {
        processingData.value = on
    }

    /** Tells [block] whether the store still offers the product (pairFetchCoroutine, loading on while it asks). */
    fun checkProduct(productId: String, block: suspend (Boolean) -> Unit) {
        viewModelScope.launch { pairFetchCoroutine(this@ProductCheckViewModel, productId) { launch { block(it.first != null) } } }
    }

    fun setRequestProcessing() {
        processingData.value = true
    }
}
