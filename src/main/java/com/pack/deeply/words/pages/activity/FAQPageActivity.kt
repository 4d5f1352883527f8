/*
 * Shows a searchable FAQ screen: it builds a flat list of twenty question/answer items, groups
 * them into four categories for a main list, and filters the flat list into a second list when the
 * user searches. setupViews wires the search box, the buttons and both RecyclerViews, then shows
 * the grouped list. From there, performSearch and filterFaqs move the screen into results mode,
 * and showAllFaqs with setSearchMode(false) moves it back. Both adapters open
 * DetailQuestionActivity with the tapped question and answer. The lateinit adapters must be
 * assigned in setupViews before showAllFaqs or filterFaqs runs, or the property access throws.
 */
package com.pack.deeply.words.pages.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.InputType
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import databinding.FaqBinding

import com.pack.deeply.words.R

import util.WebViewInflater

import com.bumptech.glide.c_2
import app.tasks.TaskDispatcher
import com.pack.deeply.words.base.BaseActivity
import com.pack.deeply.words.pages.bean.FAQCategory
import com.pack.deeply.words.pages.bean.FAQItem

import app.pages.HighlightSpanInfo
import app.pages.ImageLoader

import app.adapter.FaqAdapter

import app.activity.actions.EditorActionListener
import app.activity.actions.FaqScrollListener
import app.activity.actions.FocusChangeListener
import app.activity.actions.WebsiteTextWatcher

import app.premium.FaqCategoryAdapter

import kotlinx.coroutines.launch

class FAQPageActivity : BaseActivity<FaqBinding>() {


    @JvmField
    var searchMode = false
    lateinit var faqAdapter: FaqCategoryAdapter
    lateinit var searchAdapter: FaqAdapter
    /**
     * The flat list that filterFaqs searches; the grouped view is built separately into
     * categories.
     */
    var faqItems: List<FAQItem> = emptyList()

    override fun onResume() {
        super.onResume()
        WebViewInflater.logEvent("faq_pv", null)
    }


    /**
     * Clears focus and hides the keyboard when a touch starts outside the focused text field, then
     * still calls super so the touched view gets the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {

        if (ev.action == MotionEvent.ACTION_DOWN) {
            val view = currentFocus

            if (view is EditText) {
                val outRect = Rect()
                view.getGlobalVisibleRect(outRect)

                // Raw coordinates are screen-based, which matches the global visible rect; e.g. a
                // tap at y=900 below a field spanning y=100..160 clears focus.
                if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    view.clearFocus()
                    hideKeyboard()
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun inflateBinding(): FaqBinding {
        return FaqBinding.inflate(layoutInflater)
    }

    override fun loadFaqItems() {
        // Twenty items: General 1-7, Connect 8-11, Account 12-15, Other 16-20, matching the four
        // filters below.
        faqItems = listOf(
            FAQItem("1", "General", getString(R.string.question_01), getString(R.string.answer_01)),
            FAQItem("2", "General", getString(R.string.question_02), getString(R.string.answer_02)),
            FAQItem("3", "General", getString(R.string.question_03), getString(R.string.answer_03)),
            FAQItem("4", "General", getString(R.string.question_04), getString(R.string.answer_04)),
            FAQItem("5", "General", getString(R.string.question_05), getString(R.string.answer_05)),
            FAQItem("6", "General", getString(R.string.question_06), getString(R.string.answer_06)),
            FAQItem("7", "General", getString(R.string.question_07), getString(R.string.answer_07)),

            FAQItem("8", "Connect", getString(R.string.question_08), getString(R.string.answer_08)),
            FAQItem("9", "Connect", getString(R.string.question_09), getString(R.string.answer_09)),
            FAQItem("10", "Connect", getString(R.string.question_10), getString(R.string.answer_10)),
            FAQItem("11", "Connect", getString(R.string.question_11), getString(R.string.answer_11)),

            FAQItem("12", "Account", getString(R.string.question_12), getString(R.string.answer_12)),
            FAQItem("13", "Account", getString(R.string.question_13), getString(R.string.answer_13)),
            FAQItem("14", "Account", getString(R.string.question_14), getString(R.string.answer_14)),
            FAQItem("15", "Account", getString(R.string.question_15), getString(R.string.answer_15)),

            FAQItem("16", "Other", getString(R.string.question_16), getString(R.string.answer_16)),
            FAQItem("17", "Other", getString(R.string.question_17), getString(R.string.answer_17)),
            FAQItem("18", "Other", getString(R.string.question_18), getString(R.string.answer_18)),
            FAQItem("19", "Other", getString(R.string.question_19), getString(R.string.answer_19)),
            FAQItem("20", "Other", getString(R.string.question_20), getString(R.string.answer_20))
        )

        // 清空并重新填充主数据
        categories.clear()

        // 按 FAQItem 的 category 字段分类
        val generalItems = faqItems.filter { it.category == "General" }
        // Grouping is by exact, case-sensitive category string; an item with any other category
        // would still be searchable through faqItems but would appear in no category.
        val connectItems = faqItems.filter { it.category == "Connect" }
        val accountItems = faqItems.filter { it.category == "Account" }
        val otherItems = faqItems.filter { it.category == "Other" }

        // 填充 categories
        categories.addAll(
            listOf(
                FAQCategory("General", generalItems, true),
                FAQCategory("Connect", connectItems),
                FAQCategory("Account", accountItems),
                FAQCategory("Other", otherItems)
            )
        )

        categories.forEach { }
    }

    /**
     * One listener instance serves both rvFaq and rvSearchResults; it is built with the activity
     * during construction.
     */
    val scrollListener = FaqScrollListener(this)
    /**
     * The same list instance is passed to faqAdapter; loadFaqItems clears and refills it in place
     * rather than replacing it, so the adapter keeps its reference.
     */
    val categories = ArrayList<FAQCategory>()

    override fun setupViews(savedInstanceState: Bundle?) {

        // Keeps the keyboard closed on entry and resizes the window when it opens.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        binding?.run {

            // 根布局可获取焦点
            root?.isFocusableInTouchMode = true
            // Giving the root focus first keeps etSearch from taking focus and opening the
            // keyboard at launch.
            root?.requestFocus()
            //搜索框
            etSearch.imeOptions = EditorInfo.IME_ACTION_SEARCH
            etSearch.inputType = InputType.TYPE_CLASS_TEXT
            etSearch.setOnEditorActionListener(EditorActionListener(this@FAQPageActivity))


            // 点击搜索按钮
            c_2.J(ivSearch) {

                // In search mode the icon acts as "back" and restores the full list; otherwise it
                // runs a search on the current text.
                if (searchMode) showAllFaqs() else performSearch()


            }
            //焦点监听
            etSearch.setOnFocusChangeListener(FocusChangeListener())

            //清空搜索框
            c_2.J(ivClear) {
                // Resets the flag before showAllFaqs, which resets it again and empties the text a
                // second time.
                searchMode = false
                etSearch.setText("")
                etSearch.clearFocus() // 移除焦点

                ivClear.visibility = View.GONE
                showAllFaqs()

            }
            etSearch.addTextChangedListener(WebsiteTextWatcher(this@FAQPageActivity, 0))
        }
        lifecycleScope.launch {
        }

        // 初始化适配器
        faqAdapter = FaqCategoryAdapter(
            this@FAQPageActivity,
            categories
        ) { question: String?, answer: String? ->
            startActivity(
                Intent(this@FAQPageActivity, DetailQuestionActivity::class.java)
                    .putExtra("question", question)
                    .putExtra("answer", answer)
            )
        }
        // Same navigation as faqAdapter, but this adapter shows the flat filtered results instead
        // of categories.
        searchAdapter =
            FaqAdapter(this@FAQPageActivity) { question: String?, answer: String? ->
                startActivity(
                    Intent(this@FAQPageActivity, DetailQuestionActivity::class.java)
                        .putExtra("question", question)
                        .putExtra("answer", answer)
                )
            }

        binding?.run {

            //加载faq列表
            rvFaq.layoutManager = LinearLayoutManager(this@FAQPageActivity)
            rvFaq.adapter = faqAdapter
            rvSearchResults.layoutManager = LinearLayoutManager(this@FAQPageActivity)
            rvSearchResults.adapter = searchAdapter
            // Both lists share the one scroll listener.
            rvFaq.addOnScrollListener(scrollListener)
            rvSearchResults.addOnScrollListener(scrollListener)
        }
        //加载faq列表
        showAllFaqs()

        // Registered after the adapters and the initial showAllFaqs.
        binding?.run {

            // 点击返回按钮
            c_2.J(ivBack) {

                finish()


            }
            //点击contact us
            c_2.J(btnContact) {

                TaskDispatcher(this@FAQPageActivity, 28).invoke()


            }
        }

        // 添加高亮文字 (绿色 + 点击事件)
        val sourceList = listOf(
            HighlightSpanInfo(
                keyword = getString(R.string.not_found_to_feedback_sub),
                color = getColor(R.color.color_0DC003_00A74D),
            ) {
                // 点击后的操作：跳转到反馈页面
                launchFeedbackFragment()
            }
        )

        binding?.run {
            // tvFeedback shows the not_found_to_feedback text with the highlight entries from
            // sourceList, whose click action calls launchFeedbackFragment.
            ImageLoader.setHighlightText(tvFeedback, getString(R.string.not_found_to_feedback), sourceList)
        }
    }



    fun performSearch() {
        // The text is trimmed, so input made only of spaces counts as empty and falls through to
        // the full list.
        val query = binding?.etSearch?.text?.toString()?.trim() ?: ""

        if (query.isNotEmpty()) {

            hideKeyboard()
            filterFaqs(query,false,true)
        } else {
            showAllFaqs()
        }

        // Focus is cleared in both branches, so the search field never stays active after a
        // submit.
        binding?.etSearch?.clearFocus()
    }

    // 隐藏软键盘，并把焦点移到根布局
    fun hideKeyboard() {
        // Closes the IME through the insets controller, then moves focus to the root so the text
        // field does not immediately reopen it.
        WindowCompat.getInsetsController(window, window.decorView)?.hide(WindowInsetsCompat.Type.ime())
        binding?.root?.let { root ->
            if (!root.isFocusableInTouchMode) {
                // requestFocus on a touch-mode view fails unless it is focusable in touch mode, so
                // this flag is set first.
                root.isFocusableInTouchMode = true
            }
            root.requestFocus()
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        safeCancel()
    }


    /**
     * isEditing only picks the search icon; isManual decides whether an empty result falls back to
     * the full list and whether the keyboard is hidden. searchMode is left unchanged here.
     */
    fun filterFaqs(query: String, isEditing: Boolean,isManual:Boolean) {
        // 1. 过滤逻辑
        val filteredList = faqItems.filter {
            // Case-insensitive substring match on question or answer; e.g. "ACC" matches
            // "account", and an empty query matches every item.
            it.question.contains(query, ignoreCase = true) ||
                    it.answer.contains(query, ignoreCase = true)
        }

        // 2. 更新适配器
        searchAdapter.items = filteredList
        searchAdapter.source = query
        // The whole list is rebound because items is replaced wholesale.
        searchAdapter.notifyDataSetChanged()

        // 3. UI 状态更新
        if (isEditing) {
            binding?.ivSearch?.setImageResource(R.drawable.ic_search_back)
        } else {
            // 如果是点击放大镜进来的（手动搜索），或者根本没在编辑状态
            binding?.ivSearch?.setImageResource(R.drawable.ic_bar_search)
        }
        // A manual search with no hits returns to the full list; showAllFaqs also empties the
        // search text through setSearchMode(false), so the query is lost. The keyboard is still
        // hidden because showAllFaqs calls hideKeyboard.
        if (filteredList.isEmpty() && isManual) {
            showAllFaqs()
            return
        } else {
            binding?.rvFaq?.visibility = View.GONE
            binding?.btnContact?.visibility = View.GONE
            binding?.logoShow?.visibility = View.GONE
            // Reached with an empty result only when isManual is false; the "no results" panel
            // then replaces the results list.
            if ((searchAdapter.items as List<*>).size == 0) {
                binding?.rvSearchResults?.visibility = View.GONE
                binding?.noResultsLl?.visibility = View.VISIBLE
            } else {
                binding?.noResultsLl?.visibility = View.GONE
                binding?.rvSearchResults?.visibility = View.VISIBLE
            }
        }

        if (isManual) {
            hideKeyboard()
        }
    }
    /**
     * Requires faqAdapter to be assigned, so it only runs after setupViews has created the
     * adapters.
     */
    fun showAllFaqs() {
        hideKeyboard()
        binding?.run {
            rvFaq.visibility = View.VISIBLE
            rvSearchResults.visibility = View.GONE
            btnContact.visibility = View.VISIBLE

            logoShow.visibility = View.VISIBLE
        }

        // Also empties the search text, restores the search icon and hides the clear button and
        // the "no results" panel.
        setSearchMode(false)
        // Rebinds the categories, which may have been refilled by loadFaqItems.
        faqAdapter.notifyDataSetChanged()
    }

    fun setSearchMode(enabled: Boolean) {

        // Entering search mode swaps in the "back" icon and shows the clear button only when there
        // is text; e.g. an empty field keeps it hidden.
        if (enabled) {
            binding?.ivSearch?.setImageResource(R.drawable.ic_search_back)
            searchMode = true

            if (binding?.etSearch?.text.isNullOrEmpty()) {
                binding?.ivClear?.visibility = View.GONE
            }else{

                binding?.ivClear?.visibility = View.VISIBLE

            }

        } else {

            binding?.ivSearch?.setImageResource(R.drawable.ic_bar_search)
            // Setting the text here runs any text watcher attached to etSearch, including the
            // WebsiteTextWatcher added in setupViews.
            binding?.etSearch?.setText("")
            binding?.etSearch?.clearFocus() // 移除焦点
            searchMode = false

            binding?.ivClear?.visibility = View.GONE
            binding?.noResultsLl?.visibility = View.GONE

        }
    }


}
