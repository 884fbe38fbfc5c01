/*
 * Binds one XmlWorldObject element, which has no children, to a Java object with three required
 * attributes: the integers x and y and the string type. The static unmarshal methods open a
 * scanner, take a dispatcher from XmlKara.newDispatcher and let it call the instance unmarshal.
 * marshal writes the element back as a start tag with the three attributes, then the end tag. x
 * and y each pair a value with a has_ flag, while type uses null for absent, and validateThis,
 * equals, hashCode and toString all follow that rule.
 */
package ch.quadetia.kapps.turingkaraide.worldio;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlWorldObject extends MarshallableObject implements Element {
  /**
   * Meaningful only while has_X is true; deleteX clears the flag and leaves the number, which
   * equals and hashCode then ignore.
   */
  private int _X;
  private boolean has_X;
  private int _Y;
  private boolean has_Y;
  private String _Type;
  public XmlWorldObject() {}
  public  int getX() {
    // Throws NoValueException when unset instead of returning 0, so a position at 0 stays distinct
    // from no position.
    if ( has_X ) return _X;
    throw new NoValueException( "x");
  }
  public  void setX( int _X) {
    this._X =  _X;
    has_X = true;
    invalidate();
  }
  public  boolean hasX() {
    return has_X;
  }
  public  void deleteX() {
    has_X = false;
    invalidate();
  }
  public  int getY() {
    if ( has_Y ) return _Y;
    throw new NoValueException( "y");
  }
  public  void setY( int _Y) {
    this._Y =  _Y;
    has_Y = true;
    invalidate();
  }
  public  boolean hasY() {
    return has_Y;
  }
  public  void deleteY() {
    has_Y = false;
    invalidate();
  }
  public  String getType() {
    return _Type;
  }
  public  void setType( String _Type) {
    this._Type = _Type;
    if ( _Type == null)
      invalidate();
  }
  /**
   * All three attributes are required; with no children, validate has nothing to walk.
   */
  public void validateThis() throws LocalValidationException {
    if ( !has_X )
      throw new MissingAttributeException( "x");
    if ( !has_Y )
      throw new MissingAttributeException( "y");
    if ( _Type == null)
      throw new MissingAttributeException( "type");
  }
  public void validate( Validator v) throws StructureValidationException {
  }
  public void marshal( Marshaller m) throws IOException {
    XMLWriter w = m.writer();
    w.start( "XmlWorldObject");
    // getX and getY throw NoValueException when unset, so an object lacking either coordinate
    // cannot be written.
    w.attribute( "x", Integer.toString( this.getX()));
    w.attribute( "y", Integer.toString( this.getY()));
    w.attribute( "type", _Type.toString());
    w.end( "XmlWorldObject");
  }
  public void unmarshal( Unmarshaller u) throws UnmarshalException {
    XMLScanner xs = u.scanner();
    u.validator();
    xs.takeStart( "XmlWorldObject");
    // Attributes may come in any order, each once, and only x, y and type are accepted; x="a"
    // makes Integer.parseInt fail and becomes ConversionException.
    while( xs.atAttribute()) {
      String an = xs.takeAttributeName();
      if ( an.equals( "x")) {
        if ( has_X )
          throw new DuplicateAttributeException( an);
        try { _X = Integer.parseInt( xs.takeAttributeValue());
        } catch ( Exception x) { throw new ConversionException( an, x); }
        has_X = true;
        continue;
      }
      if ( an.equals( "y")) {
        if ( has_Y )
          throw new DuplicateAttributeException( an);
        try { _Y = Integer.parseInt( xs.takeAttributeValue());
        } catch ( Exception x) { throw new ConversionException( an, x); }
        has_Y = true;
        continue;
      }
      if ( an.equals( "type")) {
        if ( _Type != null)
          throw new DuplicateAttributeException( an);
        _Type = xs.takeAttributeValue();
        continue;
      }
      throw new InvalidAttributeException( an);
    }
    xs.takeEnd( "XmlWorldObject");
  }
  
  public  static XmlWorldObject unmarshal( InputStream in) throws UnmarshalException {
    return unmarshal( XMLScanner.open( in));
  }
  
  public  static XmlWorldObject unmarshal( XMLScanner xs) throws UnmarshalException {
    return unmarshal( xs, newDispatcher());
  }
  
  public  static XmlWorldObject unmarshal( XMLScanner xs, Dispatcher d) throws UnmarshalException {
    // The Class is looked up by name once and cached in the static xmlWorldObjectClass.
    return (XmlWorldObject) d.unmarshal( xs, xmlWorldObjectClass==null?(xmlWorldObjectClass=classForName("ch.quadetia.kapps.turingkaraide.worldio.XmlWorldObject")):xmlWorldObjectClass);
  }
  
  public  boolean equals( Object ob) {
    if ( this == ob)
      return true;
    if ( !( ob instanceof XmlWorldObject))
      return false;
    XmlWorldObject tob =  (XmlWorldObject) ob;
    if ( has_X ) {
      if ( !tob.has_X )
        return false;
      if ( _X != tob._X)
        return false;
    } else if ( tob.has_X)
      return false;
    if ( has_Y ) {
      if ( !tob.has_Y )
        return false;
      if ( _Y != tob._Y)
        return false;
    } else if ( tob.has_Y)
      return false;
    if ( _Type != null) {
      if ( tob._Type == null)
        return false;
      if ( !_Type.equals( tob._Type))
        return false;
    } else if ( tob._Type != null)
      return false;
    return true;
  }
  
  public  int hashCode() {
    int h =  0;
    // Unset coordinates count as 0, as in equals. For x 3, y 2 and a null type: 0*31+3 = 3, then
    // 3*31+2 = 95, then 95*127+0 = 12065.
    h = h * 31 + ( has_X ? _X : 0);
    h = h * 31 + ( has_Y ? _Y : 0);
    h = h * 127 + (( _Type != null)?_Type.hashCode():0);
    return h;
  }
  
  public  String toString() {
    // Prints only set fields, for example <<XmlWorldObject x=1 y=2>> when type is null.
    StringBuffer sb =  new StringBuffer( "<<XmlWorldObject");
    if ( has_X) {
      sb.append( " x=");
      sb.append( Integer.toString( _X));
    }
    if ( has_Y) {
      sb.append( " y=");
      sb.append( Integer.toString( _Y));
    }
    if ( _Type != null) {
      sb.append( " type=");
      sb.append( _Type.toString());
    }
    sb.append( ">>");
    return sb.toString();
  }
  
  public  static Dispatcher newDispatcher() {
    return XmlKara.newDispatcher();
  }
  
  /**
   * Wraps ClassNotFoundException in NoClassDefFoundError so callers of the lookup need no throws
   * clause.
   */
  static Class classForName( String className) {
    try {
      return Class.forName( className);
    } catch ( ClassNotFoundException e) {
      throw new NoClassDefFoundError( e.getMessage());
    }
  }
  static Class xmlWorldObjectClass;
}
