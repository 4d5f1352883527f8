/*
 * Supplies the hosting activity's ViewModelStore for id 0 and its default factory for any other
 * id, so MineFragment's ViewModels are scoped to the activity.
 */
package app.billing3

class ActivityViewModelLambda(private val owner: MineFragment, private val id: Int) : Function0<Any> {
    override operator fun invoke(): Any {
        return when (id) {
            0 -> owner.requireActivity().viewModelStore
            else -> owner.requireActivity().defaultViewModelProviderFactory
        }
    }
}
