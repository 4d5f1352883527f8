package base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

/** Base of the app's fragments: holds the binding from createBinding and calls setupView once the view exists. */
abstract class BaseFragment<VB : ViewBinding> : Fragment() {
    var binding: VB? = null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    open fun setupView() {}

    open fun releaseBinding() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = createBinding(inflater, container)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseBinding()
        binding = null
    }
}
