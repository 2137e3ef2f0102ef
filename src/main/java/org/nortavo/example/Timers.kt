/*
 * Nine timer identifiers; enum constants give stable hashing as map keys.
 */
package org.nortavo.example

enum class Timers {
    Clouds1, Clouds2, BirdsFly, Camera, Water, BirdWings1, BirdWings2, AnimalAnimation, ShootingStar
}
