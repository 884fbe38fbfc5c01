/*
 * Declares a package-private class that has no fields or methods.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

class XmlStateMachineHolder {
    
    
} //-- XmlStateMachineHolder
