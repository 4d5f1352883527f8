package app.theme

import com.pack.deeply.words.R

/** Styles of the bottom dialogs. */
object DialogStyles {
    val BottomDialog = R.style.BottomDialog
    val BottomSelectAnimation = R.style.BottomSelectAnimation
}
