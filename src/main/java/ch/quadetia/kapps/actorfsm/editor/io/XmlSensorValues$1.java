/*
 * Declares an empty package-private class with no fields or methods.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

class XmlSensorValues$1 {
}
