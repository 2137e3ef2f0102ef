/*
 * Chooses 12-hour or 24-hour clock text in TimeTexture.
 */
package org.nortavo.livewallpapertulips.common;

public enum TimeFormat {
    Time12h, Time24h
}
