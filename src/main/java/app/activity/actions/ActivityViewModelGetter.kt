package app.activity.actions

import com.pack.deeply.words.pages.activity.PremiumPaidPopupActivity

// The index selects which view-model source of the activity is returned.
class ActivityViewModelGetter(
    private val activity: PremiumPaidPopupActivity,
    private val index: Int
) : () -> Any {
    override fun invoke(): Any {
        // 0 gives the factory and 1 the store; any other index, negative included, gives the
        // creation extras.
        return when (index) {
            0 -> activity.defaultViewModelProviderFactory
            1 -> activity.viewModelStore
            else -> activity.defaultViewModelCreationExtras
        }
    }
}
