package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/**
 * Base of the app's fragments: onCreateView inflates the binding through the binding hook the
 * fragment overrides, onViewCreated calls the setup hooks, onDestroyView releases the binding.
 */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    @JvmField
    var binding: VB? = null

    open fun createBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding? = null

    open fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): ViewBinding? = null

    open fun onViewCreated() {}

    open fun setupView() {}

    open fun setupViews() {}

    open fun setupListeners() {}

    open fun loadRules() {}

    open fun applyWindowInsets() {}

    /** Sets up the state observers once the views exist. */
    open fun onStateChanged() {}

    /** Drops the binding; called from onDestroyView. */
    open fun releaseBinding() {
        binding = null
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val vb = (createBinding(inflater, container) ?: inflateBinding(inflater, container)) as VB?
        binding = vb
        return vb?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated()
        setupView()
        setupViews()
        setupListeners()
        loadRules()
        applyWindowInsets()
        onStateChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseBinding()
    }
}
