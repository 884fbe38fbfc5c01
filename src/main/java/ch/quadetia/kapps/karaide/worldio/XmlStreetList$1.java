/*
 * Declares an empty package-private class with no fields or methods.
 */
package ch.quadetia.kapps.karaide.worldio;

class XmlStreetList$1 {}
