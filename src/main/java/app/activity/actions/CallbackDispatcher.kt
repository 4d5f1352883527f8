/*
 * Handles several Android callbacks in one class: kind selects the behavior and target is cast to
 * the type that behavior needs, so a kind paired with the wrong target fails with
 * ClassCastException. It builds server tab views, scores codec entries against a track format,
 * handles picked images and activity results, applies window insets to premium screens, and either
 * collects or forwards timed entries. It keeps no state beyond its two fields.
 */
package app.activity.actions

import android.app.Activity.RESULT_OK
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.AppCompatTextView
import app.tasks3.AnalyticsHub
import app.work.data.StreamUtils
import bindings.PremiumBuyBinding
import bindings.PremiumFor4kBinding
import bindings.PremiumSimpleBinding
import bindings.SpecialFeaturesBinding
import callbacks.EntryConsumer
import collect.Combiner
import com.pack.deeply.words.pages.activity.FeedBackActivity
import com.pack.deeply.words.pages.activity.MineActivity
import com.pack.deeply.words.pages.activity.PremiumBuyActivity
import com.pack.deeply.words.pages.activity.PremiumFor4kActivity
import com.pack.deeply.words.pages.activity.PremiumSimpleActivity
import com.pack.deeply.words.pages.activity.SendEmailCodeActivity
import com.pack.deeply.words.pages.activity.ServerActivity
import com.pack.deeply.words.pages.activity.SpecialFeaturesActivity
import cues.TimedCollector
import cues.TimedEntry
import cues.TimedResult
import fragments.HomeSwipeMode
import functions.Mapper
import handlers.EntryHandler
import media.TrackFormat
import playback.PlaybackItem
import playback.PlaybackOwner
import res.Layouts
import source.SourceItem
import source.SourceOwner
import strings.StringConcat
import support.ViewWrapper
import tabs.TabConfigurer
import tabs.TabItem
import tabs.update
import v4.CodecEntry
import v4.CodecLookup
import v4.CodecScorer
import viewcompat.InsetsListener
import viewcompat.InsetsState
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

class CallbackDispatcher(@JvmField val target: Any, @JvmField val kind: Int) :
    ActivityResultCallback<Any?>, InsetsListener, TabConfigurer, EntryConsumer, CodecScorer, Mapper {
    /**
     * Inflates a fresh tab view for each position, installs it as the tab's custom view and labels
     * it from tabTitles[position]; only position 0 gets styleTab with true.
     */
    override fun configure(tab: TabItem, position: Int) {
        target as ServerActivity
        val view = LayoutInflater.from(target).inflate(Layouts.item_tab_server, null, false)
            ?: throw NullPointerException("rootView")
        val tabView = view as AppCompatTextView
        ViewWrapper(tabView, 19)
        tab.customView = tabView
        tab.view?.update()
        tabView.text = target.tabTitles[position] as CharSequence
        if (position == 0) target.styleTab(tab, true)
    }

    /**
     * Returns 1 only when the entry's MIME type equals the track's own or its alternative MIME
     * type and the entry also supports the track; a matching MIME without support still scores 0.
     */
    override fun score(item: Any?): Int {
        item as CodecEntry
        target as TrackFormat
        val matchingMime = item.mimeType == target.mimeType || item.mimeType == CodecLookup.alternativeMimeType(target)
        return if (matchingMime && item.supports(target, false)) 1 else 0
    }

    /**
     * Only checks the types of item and target and returns item unchanged; null input passes through
     * as null.
     */
    override fun apply(item: Any?): Any? {
        return when (kind) {
            8 -> {
                item as PlaybackItem?; target as PlaybackOwner; item
            }

            else -> {
                item as SourceItem?; target as SourceOwner; item
            }
        }
    }

    override fun onActivityResult(it: Any?) {
        when (kind) {
            0 -> {
                it as List<Uri>
                target as FeedBackActivity
                // An empty selection leaves the image list and the adapter untouched.
                if (it.isEmpty()) return
                // Each picked URI is copied into its own cache file, and the index suffix keeps
                // names distinct when copies share a millisecond timestamp. Paths are inserted at
                // position index, so the new batch lands ahead of earlier images, in the order
                // picked.
                it.forEachIndexed { index, uri ->
                    val file =
                        File(target.cacheDir, StringConcat.withPrefix(System.currentTimeMillis(), "temp_") + "_" + index)
                    target.contentResolver.openFileDescriptor(uri, "r")?.use {
                        FileInputStream(it.fileDescriptor).use { FileOutputStream(file).use { output -> StreamUtils.copy(it, output) } }
                    }; target.imagePaths.add(index, file.path)
                }
                // Keeps only the first 8 paths: with 11 entries, 11 - 8 = 3 are dropped from the
                // end, so older images pushed back by the inserts are the ones removed.
                if (target.imagePaths.size >= 9) target.imagePaths =
                    target.imagePaths.dropLast(target.imagePaths.size - 8).toMutableList()
                // The adapter receives the whole list and a full refresh rather than per-item
                // notifications.
                target.imageAdapter.run {
                    items = target.imagePaths
                    notifyDataSetChanged()
                }
            }

            1 -> {
                it as ActivityResult
                // Only result code 1007 triggers a refresh; RESULT_OK and cancellation are
                // ignored.
                if (it.resultCode == 1007) (target as MineActivity).refresh()
            }

            5 -> {
                it as ActivityResult
                val activity = target as SendEmailCodeActivity
                // Submits only for result code 1007 and only when a code has already been entered.
                if (it.resultCode == 1007) activity.run { if (code.isNotEmpty()) submit(1, email, code) }
            }

            else -> {
                it as ActivityResult
                val app = target as HomeSwipeMode
                // Any code other than RESULT_OK, a cancel included, is logged as per_fail and
                // shown as a permission error.
                when (it.resultCode) {
                    RESULT_OK -> {
                        app.run {
                            AnalyticsHub.dispatch(AnalyticsHub().apply {
                                register("perm_add", EventParamFiller(19))
                            })
                            HomeSwipeMode.evaluate(app, 2)
                        }
                    }

                    else -> {
                        app.run {
                            AnalyticsHub.dispatch(AnalyticsHub().apply {
                                register("per_fail", EventParamFiller(20))
                            })
                            HomeSwipeMode.showError(app, "no perm", 6)
                        }
                    }
                }
            }
        }
    }

    /**
     * The bottom inset comes from type mask 2 and the top from mask 1. The top value becomes the
     * top bar's top margin and the bottom value the view's bottom padding; the insets are returned
     * unconsumed.
     */
    override fun onApplyInsets(v: View, windowInsets: InsetsState): InsetsState {
        val bottom = windowInsets.impl.getInsets(2).bottom
        val top = windowInsets.impl.getInsets(1).top
        // Kinds 2 and 3 reset left, right and top padding to 0, while kind 4 and all other kinds
        // keep the existing side and top padding. A null binding skips the margin but the padding
        // is still applied.
        if (kind == 2) with(target as PremiumBuyActivity) {
            (binding as PremiumBuyBinding?)?.apply {
                topBar.layoutParams =
                    (topBar.layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(0, top, 0, 0) }
            }; v.setPadding(0, 0, 0, bottom)
        } else if (kind == 3) with(target as PremiumFor4kActivity) {
            (binding as PremiumFor4kBinding?)?.apply {
                topBar.layoutParams =
                    (topBar.layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(0, top, 0, 0) }
            }; v.setPadding(0, 0, 0, bottom)
        } else if (kind == 4) with(target as PremiumSimpleActivity) {
            (binding as PremiumSimpleBinding?)?.apply { topBar.layoutParams = (topBar.layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(0, top, 0, 0) } }; v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                bottom
            )
        } else with(target as SpecialFeaturesActivity) {
            (binding as SpecialFeaturesBinding?)?.apply { topBar.layoutParams = (topBar.layoutParams as ViewGroup.MarginLayoutParams).apply { setMargins(0, top, 0, 0) } }; v.setPadding(
                v.paddingLeft,
                v.paddingTop,
                v.paddingRight,
                bottom
            )
        }
        return windowInsets
    }

    override fun accept(it: Any?) {
        // Every entry is stored, but it is emitted only when no threshold is set or its time has
        // reached the threshold: with threshold 5000, an entry at 4000 is only stored and one at
        // 5000 is also emitted. Any other kind passes the entry, possibly null, straight to the
        // EntryHandler.
        if (kind == 12) with(target as TimedCollector) {
            it as TimedEntry
            val result = TimedResult(it.time, Combiner.combine(it.payload, it.span))
            entries.add(result)
            // -9223372036854775807L means no threshold is set
            if (threshold == -9223372036854775807L || it.time >= threshold) emit(result)
        } else {
            (target as EntryHandler).handle(it as TimedEntry?)
        }
    }
}
