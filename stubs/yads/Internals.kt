// Stand-in for Yandex Mobile Ads SDK internals (obfuscated yads.*) that DelegatingAdapter implements or
// hands callbacks on to. Each target keeps the last value handed to it.
@file:Suppress("ClassName")

package yads

import android.graphics.drawable.Drawable
import android.view.Display

interface nf1 { fun a(obj: Any?): Int }
interface zj2 { fun accept(obj: Any?) }
interface yk3 { fun e() }
interface pp2 { fun invoke(obj: Any?) }
interface ta0 { fun invoke(obj: Any?) }
interface kz { fun invoke(obj: Any?) }
interface qp { fun a(j: Long): Long }
interface xy0 { fun a() }
interface u31 { fun a() }
interface qh3 { fun a(j: Long, j2: Long, j3: Long) }
interface wk1 { fun a(drawable: Drawable?) }
interface `as` { fun invoke(obj: Any?) }
interface iz { fun a() }
interface bc2 { fun invoke(obj: Any?) }

/** A value handed between the SDK's parts. */
open class Box { @JvmField var last: Any? = null }

class ne2
class jk1
class pk0 : Box()
class f73
class nx0 : Box()
class km : Box()
class km1 : Box()
class us1 : Box()
class ig0 : Box()
class q20 : Box()
class pj3 : Box()

object xk1 {
    /** Hands the item to the list; 1 when it was new. */
    @JvmStatic fun a(list: nx0, item: jk1): Int = if (list.last === item) 0 else { list.last = item; 1 }
}

object zc0 {
    @JvmStatic fun a(error: Exception, sink: pk0) { sink.last = error }
}

object rv2 {
    @JvmStatic fun a(target: km) { target.last = Unit }
}

object ao0 {
    @JvmStatic fun a(target: km1, event: ne2) { target.last = event }
}

open class xn0 : Box() {
    fun a(event: ne2) { last = event }

    companion object {
        @JvmStatic fun a(target: us1, event: ne2) { target.last = event }
        @JvmStatic fun a(target: ig0, event: ne2) { target.last = event }
        @JvmStatic fun a(target: q20, event: ne2) { target.last = event }
        @JvmStatic fun a(target: pj3, event: ne2) { target.last = event }
    }
}

open class vh3 : Box() { fun a(display: Display?) { last = display } }
open class tx0 { fun a(input: f73): Any = input }
open class cw0 { fun a(j: Long): Long = j }
open class yj2 : Box() { fun a(j: Long, j2: Long, j3: Long) { last = longArrayOf(j, j2, j3) } }

open class zf3 : Box() {
    companion object {
        @JvmStatic fun a(target: zf3) { target.last = Unit }
    }
}

open class uu0 : Box() {
    companion object {
        @JvmStatic fun a(target: uu0, drawable: Drawable?) { target.last = drawable }
    }
}

/** SDK views whose click handlers ClickHandler kinds 1-3 hand on to: each keeps the last view clicked. */
class h72 : Box() { companion object { @JvmStatic fun a(owner: h72, box: android.widget.CheckBox, v: android.view.View) { owner.last = box } } }
class u90
class n0_2 : Box() { companion object { @JvmStatic fun a(owner: n0_2, item: u90, v: android.view.View) { owner.last = item } } }
class r90
class pb : Box() { companion object { @JvmStatic fun a(owner: pb, item: r90, v: android.view.View) { owner.last = item } } }
