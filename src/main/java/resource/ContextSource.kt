package resource

import android.content.Context

/** A context to take resources from. */
class ContextSource(val context: Context, val kind: Int)
