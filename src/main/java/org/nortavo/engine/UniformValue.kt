package org.nortavo.engine

/**
 * Base type only; the setters cast it to the float or int holder.
 */
open class UniformValue
