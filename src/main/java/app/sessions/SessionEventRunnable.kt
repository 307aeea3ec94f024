/*
 * Runnable whose field a picks one of three actions. Kind 0 hands a kind-1 copy of itself, with
 * the same b, c and d, to owner.o.b.a. Kind 1 passes d and c on unless the handler's flag is set.
 * The Context constructor fixes a at 2 and uses c as a timestamp against the value held in
 * G1.c_2.g.
 */
package app.sessions

import M1.A_2
import y4.o_2
import android.content.Context

class SessionEventRunnable : Runnable {

  @JvmField val a: Int
  @JvmField val c: Long
  @JvmField val d: String
  @JvmField val b: Any

  constructor(c: Long, d: String, b: Context) {
    this.a = 2
    this.c = c
    this.d = d
    this.b = b
  }

  constructor(b: o_2, c: Long, d: String, a: Int) {
    this.a = a
    this.b = b
    this.c = c
    this.d = d
  }

  override fun run() {
    when (a) {
      0 -> {
        val owner = b as o_2
        owner.o.b.a(SessionEventRunnable(owner, c, d, 1))
      }
      1 -> {
        val owner = b as o_2
        val controller = owner.g
        val handler = controller.n
        // skip writing while an exception is being handled
        if (handler == null || !handler.e.get()) {
          (controller.i.b as A4.d_2).g(d, c)
        }
      }
      else -> {
        val context = b as Context
        val session = G1.c_2.g
        // The stored value's c holds the previous timestamp, or is null.
        val lastEventTime: Long? = if (session != null) session.c as Long? else null
        if (G1.c_2.g == null) {
          G1.c_2.g = G1.l(c, null)
          val appId = G1.c_2.i
          G1.m_2.b(context, d, appId)
        } else if (lastEventTime != null) {
          // Example: settings b of 30 gives a 30000 ms limit. An elapsed time of 45000 ms hands
          // the old value to G1.m_2.d and creates a new one. 5000 ms only increments a, and 1000
          // ms or less changes neither.
          val elapsed = c - lastEventTime
          val settings = A_2.b(t1.n_2.b())
          // timeout is given in seconds, default 60
          if (elapsed > (settings?.b ?: 60) * 1000) {
            G1.m_2.d(d, G1.c_2.g, G1.c_2.i)
            val appId = G1.c_2.i
            G1.m_2.b(context, d, appId)
            G1.c_2.g = G1.l(c, null)
          } else if (elapsed > 1000L) {
            G1.c_2.g?.let { it.a++ }
          }
        }
        // Every path of this branch stamps the current value with c and calls O, including when
        // nothing else changed.
        G1.c_2.g?.c = c
        G1.c_2.g?.O()
      }
    }
  }
}
