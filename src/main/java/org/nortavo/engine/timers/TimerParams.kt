/*
 * Mutable state for one timer: its value, period and wrap flag.
 */
package org.nortavo.engine.timers

class TimerParams(
    var timer: Float,
    var period: Float,
    var rotating: Boolean,
)
