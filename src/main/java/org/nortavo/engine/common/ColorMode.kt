/*
 * Nine color mode constants; ordinal and name follow declaration order.
 */
package org.nortavo.engine.common

enum class ColorMode {
    Normal, Grayscale, Sepia, HighContrast, LowContrast, BlackAndWhite, IsolatedColor, Crosshatch, LimitedColors
}
