// Stand-in for InMobi SDK internals (com.inmobi.media): more steps the SDK posts to a
// thread (TaskDispatcher kinds 9-22). Each holds the call it stands for; its static runs it.
package com.inmobi.media

class Gd(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: Gd) = s.call() } }
class Kc(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: Kc) = s.call() } }
class L0_2(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: L0_2) = s.call() } }
class X5_2(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: X5_2) = s.call() } }
class a2_2(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun e(s: a2_2) = s.call() } }
class bn(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: bn) = s.call() } }
class db(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: db) = s.call() } }
class hd(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: hd) = s.call() } }
class la(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun d(s: la) = s.call() } }
class y2_2(call: () -> Unit) : Step(call) { companion object { @JvmStatic fun a(s: y2_2) = s.call() } }
class U2_2(call: () -> Unit) : Step(call)
object k3_2 { @JvmStatic fun b(s: U2_2) = s.call() }

/** Runs a posted block and gives back its value. */
object d_2 { @JvmStatic fun b(block: () -> Any?) = block() }
