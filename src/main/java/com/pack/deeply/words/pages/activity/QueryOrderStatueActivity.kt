package com.pack.deeply.words.pages.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.activity.actions.QueryOrderClickListener
import app.activity.actions.orderPollingCoroutine
import app.db.PremiumState
import com.pack.deeply.words.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Order-status page of a third-party payment (extras "product_id", "order_id"): polls the backend
 * until the order is paid, then opens the success page; the user may check again or leave.
 */
class QueryOrderStatueActivity : AppCompatActivity() {
    companion object {
        @JvmField
        var FLAG = 0
    }

    var productId = ""
    @JvmField
    var orderId = ""
    val maxAttempts = 5
    var pollCount = 0
        set(value) {
            field = value
            statusTv.text = getString(R.string.query_order_waiting, value)
        }
    @JvmField
    var queryJob: Job? = null
    private lateinit var statusTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_order_statue)
        statusTv = requireViewById(R.id.statusTv)
        productId = intent.getStringExtra("product_id").orEmpty()
        orderId = intent.getStringExtra("order_id").orEmpty()
        requireViewById<TextView>(R.id.queryTv).setOnClickListener(QueryOrderClickListener(this, 0))
        requireViewById<TextView>(R.id.closeTv).setOnClickListener(QueryOrderClickListener(this, 1))
        queryJob = lifecycleScope.launch { orderPollingCoroutine(this, orderId) }
    }

    fun showFailure(attempts: Int) {
        statusTv.text = getString(R.string.query_order_failed, attempts)
    }

    /** The user gave up on [orderId]: it is no longer the pending purchase. */
    fun cancelQuery(orderId: String) {
        PremiumState.current = null
    }
}
