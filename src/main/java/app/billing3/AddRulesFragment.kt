/*
 * Shows one category of saved rules in a RecyclerView and keeps it current by polling. The "type"
 * argument picks the category, and "state" also matters for app selection. setupViews builds the
 * adapter and a listener whose delete callback prunes rulePrefs and the local lists. loadRules
 * then keeps splitting mySimpleRuleList into hint, app, domain and other lists and pushes the
 * matching list into rulesAdapter, which setupViews must already have assigned.
 */
package app.billing3

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import app.billing.BillingViewModel
import app.billing.RuleType
import app.databinding.FragmentAddRulesBinding
import app.listener.RuleChangeListener
import app.premium.RulesAdapter
import app.resources.IdResources
import app.resources.LayoutResources
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AddRulesFragment : BaseFragment<FragmentAddRulesBinding>() {
    private lateinit var viewModel: BillingViewModel
    private lateinit var rulesAdapter: RulesAdapter
    private lateinit var listener: RuleChangeListener

    /**
     * Read lazily on first use. requireArguments throws if the fragment has no arguments, and the
     * cast fails if "type" is absent or is not a RuleType.
     */
    private val ruleType: RuleType by lazy { requireArguments().getSerializable("type") as RuleType }
    private val state: String? by lazy { arguments?.getString("state") }
    /**
     * All four lists are cleared and refilled on every polling pass of loadRules, and a delete
     * callback also prunes appList and domainList.
     */
    private val ruleList: ArrayList<Rule> = arrayListOf()
    private val hintList: ArrayList<Rule> = arrayListOf()
    private val appList: ArrayList<Rule> = arrayListOf()
    private val domainList: ArrayList<Rule> = arrayListOf()

    override fun inflateBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentAddRulesBinding {
        val view = layoutInflater.inflate(LayoutResources.fragment_add_rules, null, false)
        // Tracks the id of the view being looked up, for the error message
        var missingId = IdResources.guide_line
        // Views are checked in the order guide line, null_iv, recyclerView. If null_iv comes back
        // null, missingId still holds null_iv and the exception names that resource.
        if ((com.bumptech.glide.c_2.j(missingId, view) as Guideline?) != null) {
            missingId = IdResources.null_iv
            val nullIv = com.bumptech.glide.c_2.j(missingId, view) as AppCompatImageView?
            if (nullIv != null) {
                missingId = IdResources.recyclerView
                val recyclerView = com.bumptech.glide.c_2.j(missingId, view) as RecyclerView?
                if (recyclerView != null) {
                    return FragmentAddRulesBinding(view as ConstraintLayout, nullIv, recyclerView)
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        listener = object : RuleChangeListener {
            override suspend fun onRuleAdded(rule: Rule, position: Int) {
                onRuleError(rule) {
                    rulesAdapter.addRule(rule, position)
                }
            }

            override suspend fun onRuleDeleted(rule: Rule, position: Int) {
                // Hint and app rules are also taken out of the rulePrefs lists: the rule object
                // leaves mySimpleRuleList and its string leaves the matching name list. Then
                // viewModel.addRule gets the rule's own type, while every other rule gets the
                // fragment's ruleType.
                if (rule.type == RuleType.TYPE_HINT) {
                    rulePrefs?.mySimpleRuleList?.remove(rule)
                    rulePrefs?.mySimpleHintList?.remove(rule.string)
                    viewModel.addRule(rule, position, RuleType.TYPE_HINT)
                    return
                }
                if (rule.type == RuleType.TYPE_APP) {
                    rulePrefs?.mySimpleRuleList?.remove(rule)
                    rulePrefs?.mySimpleAppNameList?.remove(rule.string)
                    // The choice between appList and domainList uses the same state test as the
                    // split in loadRules.
                    if (rule.state == APP_RULE_STATE) {
                        appList.remove(rule)
                    } else {
                        domainList.remove(rule)
                    }
                    viewModel.addRule(rule, position, RuleType.TYPE_APP)
                    return
                }
                viewModel.addRule(rule, position, ruleType)
            }
        }
        // The fragment must be attached here. With a null context rulesAdapter stays unassigned,
        // and because it is lateinit, reading it on the next line throws.
        context?.let { rulesAdapter = RulesAdapter(it, listener) }
        rulesAdapter.isAddedRule =
            ruleType == RuleType.TYPE_ADDED_SKIP || ruleType == RuleType.TYPE_ADDED_USE
        binding?.recyclerView?.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(context)
            layoutManager?.isItemPrefetchEnabled = true
            (this.layoutManager as? LinearLayoutManager)?.initialPrefetchItemCount = 4
            recycledViewPool.setMaxRecycledViews(0, 20)
            isNestedScrollingEnabled = true
            adapter = rulesAdapter
            setItemViewCacheSize(20)
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Because the provider is scoped to the activity, this fragment shares one
        // BillingViewModel with other fragments in the same activity.
        val provider = ViewModelProvider(
            requireActivity(),
            AppViewModelFactory(context)
        )
        viewModel = provider[BillingViewModel::class.java]
    }

    override fun loadRules() {
        // The loop runs until lifecycleScope is cancelled when the fragment's lifecycle is
        // destroyed, and it rereads mySimpleRuleList every 100 ms.
        lifecycleScope.launch {
            while (true) {
                listOf(hintList, appList, domainList, ruleList).forEach { it.clear() }
                mySimpleRuleList.forEach {
                    // For example, a TYPE_APP rule whose state equals APP_RULE_STATE goes to
                    // appList, one with any other state goes to domainList, and a rule of any type
                    // besides hint or app goes to ruleList.
                    when (it.type) {
                        RuleType.TYPE_HINT -> hintList.add(it)
                        RuleType.TYPE_APP -> {
                            if (it.state == APP_RULE_STATE) {
                                appList.add(it)
                            } else {
                                domainList.add(it)
                            }
                        }

                        else -> ruleList.add(it)
                    }
                }
                // TYPE_ADDED_APP_SELECT picks appList or domainList from the fragment's state
                // argument, and a null state picks domainList. Types with no branch here leave the
                // adapter's list unchanged.
                when (ruleType) {
                    RuleType.TYPE_HINT -> rulesAdapter.setNewList(hintList)
                    RuleType.TYPE_ADDED_APP_SELECT -> {
                        if (state == APP_RULE_STATE) {
                            rulesAdapter.setNewList(appList)
                        } else {
                            rulesAdapter.setNewList(domainList)
                        }
                    }

                    RuleType.TYPE_ADDED_SKIP -> rulesAdapter.setNewList(ruleList)
                    RuleType.TYPE_ADDED_USE -> rulesAdapter.setNewList(ruleList)
                    else -> Unit
                }
                delay(100L)
            }
        }
    }
}
