package app.store

import android.content.Context

// Supplies no migrations, whatever the Context.
internal object EmptyMigrationsProvider {
    /**
     * The Context is ignored, and the list is always empty.
     */
    val instance: (Context) -> List<Any?> = { emptyList() }
}
