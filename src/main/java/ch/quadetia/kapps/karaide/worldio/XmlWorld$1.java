/*
 * Declares an empty class, visible only within this package, with no fields or methods.
 */
package ch.quadetia.kapps.karaide.worldio;

class XmlWorld$1 {
}
