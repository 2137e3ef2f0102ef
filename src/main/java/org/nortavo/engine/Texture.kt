/*
 * Plain holder for one texture's handle, loaded flag, size, mip count, names and sampling setup,
 * defaulting to linear filtering, repeat wrapping and RGBA8.
 */
package org.nortavo.engine

class Texture {
    var id: Int = 0
    var loaded: Boolean = false

    var width: Int = 0
    var height: Int = 0
    var mipmaps: Int = 0

    var name: String = ""
    var fileName: String = ""

    var minFilter: TextureFiltering = TextureFiltering.LINEAR
    var magFilter: TextureFiltering = TextureFiltering.LINEAR
    var wrapping: TextureWrapping = TextureWrapping.REPEAT
    var format: TextureFormat = TextureFormat.RGBA8
}
