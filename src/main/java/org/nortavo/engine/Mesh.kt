/*
 * Plain mutable record describing one mesh by id, load flag, name and file name.
 */
package org.nortavo.engine

class Mesh {
    var id: Int = 0
    var loaded: Boolean = false
    var name: String = ""
    var fileName: String = ""
}
