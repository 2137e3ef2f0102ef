/*
 * Enumerates two timer keys: clock fade-in and clock fade-out.
 */
package org.nortavo.livewallpapertulips.common.rose;

public enum Timers {
    ClockFadeIn(),
    ClockFadeOut(),
}
