/*
 * Enumerates four clock display states: shown, hidden, and fading out or in.
 */
package org.nortavo.livewallpapertulips.common.helpers;

public enum ClockState {
    Visible,
    Hidden,
    FadeOut,
    FadeIn,
}
