/*
 * Advances a set of keyed phase timers from an absolute clock. Each timer climbs from 0 toward 1
 * over its period, then wraps or holds at 1.
 */
package org.nortavo.engine.timers

class TimersMap<Key> {
    private var lastTime: Double = 0.0
    private val map = mutableMapOf<Key, TimerParams>()

    /**
     * Replaces any existing timer under the key and resets it to 0.
     */
    fun add(key: Key, period: Float) {
        map[key] = TimerParams(0.0f, period, true)
    }

    fun add(key: Key, period: Float, rotating: Boolean) {
        map[key] = TimerParams(0.0f, period, rotating)
    }

    operator fun get(index: Key): Float {
        return map[index]?.timer ?: throw Exception("Timer not found")
    }

    @Throws(Exception::class)
    operator fun set(index: Key, value: Float) {
        val params = map[index] ?: throw Exception("Timer not found")
        params.timer = value
    }

    /**
     * Each timer gains elapsed/period; with period 2000 and 500 elapsed, it adds 0.25. The first
     * call measures from 0.0.
     */
    fun iterate(timeNow: Double) {
        map.values.forEach {
            it.timer += ((timeNow - lastTime) / it.period).toFloat()

            if (it.rotating) {
                it.timer %= 1.0f
            } else {
                if (it.timer > 1.0f) {
                    it.timer = 1.0f
                }
            }
        }
        lastTime = timeNow
    }
}
