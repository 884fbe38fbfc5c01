/*
 * Declares an empty package-private class with no fields, methods or state.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

class XmlCommands$1 {
}
