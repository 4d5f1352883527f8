/*
 * Collects a feedback report (a request type, an e-mail, comment text and picked image URIs),
 * sends it with postFeedback and reports the outcome by toast. Text watchers on the two fields
 * keep isEditing and the submit button's enabled look in step. The reason list writes requestType,
 * and the image grid and the photo picker share imagePaths, whose "+" entry stands for the add
 * tile. The submit coroutine posts its result into resultLiveData. The observer registered in
 * observeViewModel treats null as success and closes the screen; any other value shows a failure
 * toast.
 */
package com.pack.deeply.words.pages.activity

import app.premium.FaqContentAdapter
import adapter.ReasonAdapter
import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.core.widget.addTextChangedListener
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import app.billing2.postFeedback
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.c_2
import com.google.android.material.datepicker.SpacingItemDecoration
import com.pack.deeply.words.base.BaseActivity
import databinding.ActivityFeedBackBinding
import com.pack.deeply.words.R

class FeedBackActivity : BaseActivity<ActivityFeedBackBinding>() {
    lateinit var listAdapter: FaqContentAdapter

    /**
     * True once the comments field holds non-whitespace text; both the enable check and the submit
     * guard read it.
     */
    private var isEditing: Boolean = false
    /**
     * Set when a post starts and cleared when its result arrives in the observer.
     */
    private var isSubmitting = false
    private var isSelecting = false
    /**
     * Image URIs in display order with the "+" add tile last; "+" is filtered out before posting.
     */
    var imagePaths: MutableList<String> = mutableListOf("+")
    /** The image strip as picker results fill it: set [ImageStrip.items], then notifyDataSetChanged shows them in [listAdapter]. */
    val imageAdapter by lazy { ImageStrip(listAdapter) }
    private val resultLiveData = MutableLiveData<String?>()

    private var requestType = ""
    /**
     * Skips a cancelled or empty pick, and does nothing once the list already holds three entries.
     */
    private val imagePickerLauncher = registerForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(3)) { uris ->
        if (uris != null && uris.isNotEmpty() && imagePaths.size < 3) {
            val index = imagePaths.size
            // Every URI goes into the slot just before the last entry, so the add tile stays last
            // and a multi-pick lands reversed: from ["+"], picking a and b gives [b, a, "+"]. The
            // count is fixed up front as 3 minus the starting size, so with the tile present at
            // most two images fit.
            uris.take(3 - imagePaths.size).forEach { imagePaths.add(index - 1 , it.toString()) }
            imagePaths = imagePaths.take(3).toMutableList()
            listAdapter.setList(imagePaths)
        }
    }

    override fun inflateBinding(): ActivityFeedBackBinding = ActivityFeedBackBinding.inflate(layoutInflater)

    override fun observeViewModel() {
        // A null value shows the success toast and closes the screen; any non-null value keeps the
        // form open with a failure toast. The lambda parameter shadows the requestType field.
        resultLiveData.observe(this) { requestType ->
            isSubmitting = false
            requestType?.let {
                Toast.makeText(this, getString(R.string.submit_fail), Toast.LENGTH_SHORT).show()
            } ?: run {
                Toast.makeText(this, getString(R.string.submit_success), Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Optional; when present, the reason list preselects item 1 and the comment hint is
        // formatted with it.
        val title = intent.getStringExtra("title")

        // Starts disabled because both text fields begin empty.
        setSubmitEnabled(false)

        binding?.feedRequestLl?.let { view ->
            c_2.J(view) {
                // Each activation of the request-type row flips the reason list between shown and
                // hidden.
                isSelecting = !isSelecting

                binding?.recycler?.isVisible = isSelecting
            }
        }

        binding?.feedEmail?.addTextChangedListener {
            updateSubmitEnabled()
        }

        binding?.feedComments?.addTextChangedListener {
            it.toString().trim().apply {
                isEditing = this.isNotEmpty()
            }

            updateSubmitEnabled()

            // Empty comments center the hint; typed text is top-aligned.
            binding?.feedComments?.gravity = if (it.isNullOrEmpty()) Gravity.CENTER else Gravity.TOP
        }

        binding?.feedBack?.let { view ->
            c_2.J(view) {
                finish()
            }
        }

        binding?.feedSubmit?.let { view ->
            c_2.J(view) {
                // These blank checks trim whitespace while updateSubmitEnabled does not, so an
                // e-mail of only spaces can enable the button and still land on this toast.
                if ((binding?.feedEmail?.text?.toString()?.trim()?.isEmpty() == true || binding?.feedComments?.text?.toString()?.trim()?.isEmpty() == true) && isEditing) {
                    Toast.makeText(this, getString(R.string.next_preparation), Toast.LENGTH_SHORT).show()
                } else {
                    isSubmitting = true
                    lifecycleScope.launch {
                        // requestType stays empty unless a reason was chosen; the filter sends
                        // only picked URIs.
                        resultLiveData.value = postFeedback(this@FeedBackActivity, requestType,
                            binding?.feedEmail?.text.toString(), binding?.feedComments?.text.toString(), imagePaths.filter { it != "+" })
                    }
                }
            }
        }

        val qs = listOf(
                   getString(R.string.i_love_it),
            getString(R.string.i_need_more_servers),
            getString(R.string.server_connection_issues),
            getString(R.string.payment_billing_issues),
            getString(R.string.report_bugs),
            getString(R.string.suggetstions),
            getString(R.string.others)
        ).toMutableList()

        // onSelect maps the tapped index back into qs for both the label and requestType; choosing
        // the "others" entry reveals the e-mail field, and nothing here hides it again.
        binding?.recycler?.adapter = ReasonAdapter(qs, DEFAULT_INDEX + 1).apply {
            onSelect = { index ->
                binding?.feedRequestTypeTv?.text = qs[index]
                requestType = qs[index]
                if (qs[index] == getString(R.string.others)) {
                    binding?.feedEmail?.isVisible = true
                }
            }

            if (!title.isNullOrEmpty()) {
                select(1)
                binding?.feedComments?.hint=  getString(R.string.tell_us_you_need,title)
            }
        }

        // reverseLayout is true, so the first reason is drawn at the bottom.
        binding?.recycler?.layoutManager = LinearLayoutManager(
            this, LinearLayoutManager.VERTICAL, true
        )

        listAdapter = FaqContentAdapter(
            1
        ).apply {
            setList(imagePaths)
            // A delete removes that entry and redraws; if two entries remain and the second is not
            // "+", the add tile is appended again. Any other tap opens the picker limited to
            // images.
            onItemClick = { index, isDelete ->
                if (isDelete) {
                    imagePaths.removeAt(index)
                    listAdapter.setList(imagePaths)
                    if (imagePaths.size == 2 && imagePaths[1] != "+") {
                        imagePaths.add("+")
                        listAdapter.setList(imagePaths)
                    }
                } else {
                    imagePickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                }
            }
        }

        binding?.feedAddImage?.adapter = listAdapter
        binding?.feedAddImage?.addItemDecoration(
            SpacingItemDecoration(
                mapOf(
                    "SPACE_RIGHT" to 10,
                    "SPACE_BOTTOM" to 10
                )
            )
        )
        // Three columns hold the add tile plus two images in one row.
        binding?.feedAddImage?.layoutManager = GridLayoutManager(this, 3)
    }

    /**
     * Both text watchers call this, so the button reflects every edit to either field.
     */
    private fun updateSubmitEnabled() {
        // Enabled only when comments and e-mail are both filled in
        val enabled = isEditing && (binding?.feedComments?.text?.isNotEmpty() == true) && binding?.feedEmail?.text?.isNotEmpty() == true
        setSubmitEnabled(enabled)
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        binding?.feedSubmit?.isEnabled = enabled
        binding?.feedSubmit?.isSelected = enabled
        binding?.feedSubmit?.setTextColor(if (enabled) getColor(R.color.white) else getColor(R.color.color_fff_fff_20))
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}

/** The feedback image strip's paths, shown through [adapter] on [notifyDataSetChanged]. */
class ImageStrip(private val adapter: FaqContentAdapter) {
    /**
     * Replaced as a whole; the adapter only sees it after notifyDataSetChanged.
     */
    var items: List<String> = emptyList()

    fun notifyDataSetChanged() = adapter.setList(items)
}
