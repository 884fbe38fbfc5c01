/*
 * Declares a package-private class with no fields or methods of its own.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

class XmlStateMachines$1 {
}
