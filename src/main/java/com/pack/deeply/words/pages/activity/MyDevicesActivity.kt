/*
 * Shows a screen whose title reports two counts read from a JSON body passed in the intent, or
 * from the stored "user_info" preference when no body is given. onInit reads the body and its uid,
 * wires the back button and calls updateSummary, which fills the title and the pressures list.
 * setAdapter hands that list to a DevicesAdapter whose item clicks ask DevicesViewModel to unbind.
 * dataObserver forwards each view-model state to a DeviceStateHandler.
 */
package com.pack.deeply.words.pages.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.c_2
import com.pack.deeply.words.R
import com.pack.deeply.words.base.BaseActivity
import databinding.MyDevicesBinding
import devices.DevicesAdapter
import handler.DeviceStateHandler
import app.background.JsonListParser
import org.json.JSONArray
import org.json.JSONObject
import app.AppContext
import viewmodel.DevicesViewModel

class MyDevicesActivity : BaseActivity<MyDevicesBinding>() {

    /**
     * Created lazily on first access and scoped to this activity, so it outlives configuration
     * changes.
     */
    private val viewModel: DevicesViewModel by viewModels()

    /**
     * Starts empty and is replaced only by a successful parse in updateSummary.
     */
    private var pressures: List<Any> = ArrayList()
    private var body: String = DEFAULT_STRING

    /**
     * The body's "uid" string, left empty when there is no body or it is not a JSON object.
     */
    private var uid: String = DEFAULT_STRING

    override fun createBinding(): MyDevicesBinding {
        val view = layoutInflater.inflate(R.layout.activity_my_devices, null, false)
        // Id of the view being looked up, reported if it is missing
        var viewId = R.id.devices_back
        // The three lookups run in layout order and stop at the first null, so viewId always names
        // the view that was missing.
        val back = c_2.j(viewId, view) as AppCompatImageView?
        if (back != null) {
            viewId = R.id.devices_recycler
            val recycler = c_2.j(viewId, view) as RecyclerView?
            if (recycler != null) {
                viewId = R.id.devices_title
                val title = c_2.j(viewId, view) as AppCompatTextView?
                if (title != null) {
                    return MyDevicesBinding(view as ConstraintLayout, back, recycler, title)
                }
            }
        }
        // For example, if the recycler is absent, viewId still holds devices_recycler and its
        // resource name goes into the message.
        val resourceName = view.resources.getResourceName(viewId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupContent() {
        dataObserver()
        setAdapter()
    }

    override fun onInit(savedInstanceState: Bundle?) {
        // A missing extra yields DEFAULT_STRING, so body is never null.
        body = intent.getStringExtra(DATA)?.orEmpty() ?: DEFAULT_STRING
        if (body.isNotEmpty()) {
            uid = runCatching { JSONObject(body).optString("uid") }.getOrDefault("")
        }

        binding?.run {
            // --- Back button action ---
            back.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        }

        updateSummary()
    }

    override fun handleBackPress() {
        finish()
    }

    private fun updateSummary() {


        // Summary JSON: this screen's intent body, else the stored user info
        val jsonForAnalysis = when {
            body.isNotEmpty() -> body
            else -> AppContext.prefs().getString("user_info", "")
        }

        // Text that is not a JSON object (malformed, or no user info stored yet) counts as an empty
        // one, as the uid parse in onInit does.
        val analysisObj = runCatching { JSONObject(jsonForAnalysis) }.getOrDefault(JSONObject())

        // optInt returns 0 for a missing key, so {"analysis":5} shows "5" and "0" in the title.
        val analysis = runCatching { analysisObj.optInt("analysis") }.getOrDefault(0)
        val amplitudes = runCatching { analysisObj.optInt("amplitudes") }.getOrDefault(0)
        binding?.title?.text = getString(R.string.my_devices_6, analysis.toString(), amplitudes.toString())

        // Pressure list from the same JSON
        try {
            // A missing "pressure" key gives an empty array, so pressures becomes an empty list
            // rather than keeping the old one.
            val arr = analysisObj.optJSONArray("pressure") ?: JSONArray()
            pressures = JsonListParser.fromJsonArray(arr)
        } catch (e: Throwable) {
            // keep previous pressures if parse fails
        }

    }

    private fun dataObserver() {
        // --- State observer ---
        val stateHandler = DeviceStateHandler(this)
        viewModel.state.observe(this) { s ->
            stateHandler.handle(s)
        }
    }

    private fun setAdapter() {
        binding?.let {
            // The adapter keeps the list it is given here; assigning a new list to pressures
            // afterwards does not change it.
            val adapter = DevicesAdapter(pressures)
            it.recycler.adapter = adapter

            // The clicked model is ignored; every click calls unbind.
            adapter.onItemClick = { model ->
                viewModel.unbind()
            }
        }

        binding?.recycler?.layoutManager = LinearLayoutManager(this)

    }

    companion object{
        private const val DATA = "body"
        private const val DEFAULT_STRING = ""
    }
}
