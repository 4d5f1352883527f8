package app.databinding

import android.view.View

/** The rewarded-servers list's views that ClickHandler kind 7 touches: the "free server" row. */
class RewardedServersBinding(val root: View, val freeServerItem: View)
