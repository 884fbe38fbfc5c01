/*
 * Declares XmlWorld$1, a class with no declared members, visible only inside this package.
 */
package ch.quadetia.kapps.turingkaraide.worldio;

class XmlWorld$1
{
}
