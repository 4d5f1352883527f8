package app.dialog

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatDialog
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.viewbinding.ViewBinding
import app.databinding.PayDialogBinding
import com.pack.deeply.words.pages.activity.QueryOrderStatueActivity
import com.pack.deeply.words.pages.bean.ProductInfoItem

/**
 * The third-party (RU) payment sheet for [productInfo]: its pay button (DispatchClickListener id 0)
 * gets an order paid by [payType] (0 T-Bank, 1 SberPay, 2 YooMoney, else a user token); [onPaid]
 * then follows the order on the order status page. Its coroutines end when it is dismissed.
 */
class PayDialog(context: Context, val productInfo: ProductInfoItem?, var payType: Int) : AppCompatDialog(context), LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle get() = registry

    /** Recorded with the pending order. */
    var orderId = ""
    var userToken = ""
    val binding: ViewBinding = PayDialogBinding.inflate(layoutInflater)
    val loading = lazy { LoadingDialog(context) }

    init {
        registry.currentState = Lifecycle.State.CREATED
        setContentView(binding.root)
        (binding as PayDialogBinding).payButton.setOnClickListener(DispatchClickListener(this, 0))
    }

    override fun onStop() {
        super.onStop()
        registry.currentState = Lifecycle.State.DESTROYED
    }

    /** Opens the status page that polls order [token] of product [pid]. */
    fun onPaid(token: String, pid: String, payType: Int) {
        context.startActivity(Intent(context, QueryOrderStatueActivity::class.java).putExtra("order_id", token).putExtra("product_id", pid))
    }
}
