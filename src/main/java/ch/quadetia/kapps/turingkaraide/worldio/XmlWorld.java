/*
 * Binds the XmlWorld root element to a Java object. The element has two required integer
 * attributes, sizex and sizey, and a required string attribute, version. Its child elements are
 * held in two type-checked lists: XmlKara elements first, then XmlWorldObject elements. Reading
 * goes through the static unmarshal methods, which open a scanner, get a dispatcher and let it
 * call the instance unmarshal; writing goes through marshal, which emits the attributes and then
 * hands each child to the Marshaller. Integer attributes pair a value with a has_ flag, while
 * version and the lists use null for absent, and validateThis, equals, hashCode and toString all
 * follow that rule.
 */
package ch.quadetia.kapps.turingkaraide.worldio;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.ConversionException;
import javax.xml.bind.Dispatcher;
import javax.xml.bind.DuplicateAttributeException;
import javax.xml.bind.InvalidAttributeException;
import javax.xml.bind.InvalidContentObjectException;
import javax.xml.bind.LocalValidationException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.MarshallableRootElement;
import javax.xml.bind.Marshaller;
import javax.xml.bind.MissingAttributeException;
import javax.xml.bind.MissingContentException;
import javax.xml.bind.NoValueException;
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.RootElement;
import javax.xml.bind.StructureValidationException;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidatableObject;
import javax.xml.bind.Validator;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlWorld extends MarshallableRootElement implements RootElement {
  /**
   * The number means something only while has_Sizex is true; deleteSizex clears the flag but
   * leaves the old value here, and getSizex, equals, hashCode and toString then ignore it.
   */
  private int _Sizex;
  private boolean has_Sizex;
  private int _Sizey;
  private boolean has_Sizey;
  private String _Version;
  /**
   * Each list is built with this owner and a predicate whose check throws
   * InvalidContentObjectException for any element that is not an XmlKara; pred_XmlKara keeps one
   * predicate for the lists made later by emptyXmlKara and unmarshal.
   */
  private java.util.List _XmlKara = PredicatedLists.createInvalidating( this, new XmlKaraPredicate(), new java.util.ArrayList());
  private PredicatedLists.Predicate pred_XmlKara = new XmlKaraPredicate();
  private java.util.List _XmlWorldObject = PredicatedLists.createInvalidating( this, new XmlWorldObjectPredicate(), new java.util.ArrayList());
  private PredicatedLists.Predicate pred_XmlWorldObject = new XmlWorldObjectPredicate();
  public XmlWorld() {}
  public  int getSizex() {
    // Throws NoValueException instead of returning 0, so an unset size is never mistaken for a
    // zero size.
    if ( has_Sizex ) return _Sizex;
    throw new NoValueException( "sizex");
  }
  public  void setSizex( int _Sizex) {
    this._Sizex =  _Sizex;
    has_Sizex = true;
    invalidate();
  }
  public  boolean hasSizex() {
    return has_Sizex;
  }
  public  void deleteSizex() {
    has_Sizex = false;
    invalidate();
  }
  public  int getSizey() {
    if ( has_Sizey ) return _Sizey;
    throw new NoValueException( "sizey");
  }
  public  void setSizey( int _Sizey) {
    this._Sizey =  _Sizey;
    has_Sizey = true;
    invalidate();
  }
  public  boolean hasSizey() {
    return has_Sizey;
  }
  public  void deleteSizey() {
    has_Sizey = false;
    invalidate();
  }
  public  String getVersion() {
    return _Version;
  }
  public  void setVersion( String _Version) {
    this._Version = _Version;
    if ( _Version == null)
      invalidate();
  }
  public  java.util.List getXmlKara() {
    return _XmlKara;
  }
  /**
   * Leaves the list null, not empty: validateThis then fails with MissingContentException, whereas
   * an empty list from emptyXmlKara passes.
   */
  public  void deleteXmlKara() {
    _XmlKara = null;
    invalidate();
  }
  public  void emptyXmlKara() {
    _XmlKara = PredicatedLists.createInvalidating( this, pred_XmlKara, new java.util.ArrayList());
  }
  public  java.util.List getXmlWorldObject() {
    return _XmlWorldObject;
  }
  public  void deleteXmlWorldObject() {
    _XmlWorldObject = null;
    invalidate();
  }
  public  void emptyXmlWorldObject() {
    _XmlWorldObject = PredicatedLists.createInvalidating( this, pred_XmlWorldObject, new java.util.ArrayList());
  }
  /**
   * Checks only this element's own fields, while validate checks the children; the XmlWorldObject
   * list may be null or empty, but XmlKara must at least be a list.
   */
  public void validateThis() throws LocalValidationException {
    if ( !has_Sizex )
      throw new MissingAttributeException( "sizex");
    if ( !has_Sizey )
      throw new MissingAttributeException( "sizey");
    if ( _Version == null)
      throw new MissingAttributeException( "version");
    if ( _XmlKara == null)
      throw new MissingContentException( "XmlKara");
  }
  public void validate( Validator v) throws StructureValidationException {
    {
      for ( java.util.Iterator i = _XmlKara.iterator(); i.hasNext(); ) {
        v.validate(( ValidatableObject) i.next());
      }
    }
    if ( _XmlWorldObject != null) {
      for ( java.util.Iterator i = _XmlWorldObject.iterator(); i.hasNext(); ) {
        v.validate(( ValidatableObject) i.next());
      }
    }
  }
  public void marshal( Marshaller m) throws IOException {
    XMLWriter w = m.writer();
    w.start( "XmlWorld");
    // getSizex and getSizey throw NoValueException for an unset size, so an object not given both
    // sizes cannot be written.
    w.attribute( "sizex", Integer.toString( this.getSizex()));
    w.attribute( "sizey", Integer.toString( this.getSizey()));
    w.attribute( "version", _Version.toString());
    {
      // Children are written in the order unmarshal reads them: every XmlKara first, then every
      // XmlWorldObject, and a null or empty second list writes nothing.
      for ( java.util.Iterator i = _XmlKara.iterator(); i.hasNext(); ) {
        m.marshal(( MarshallableObject) i.next());
      }
    }
    if ( (_XmlWorldObject != null && _XmlWorldObject.size() > 0)) {
      {
        for ( java.util.Iterator i = _XmlWorldObject.iterator(); i.hasNext(); ) {
          m.marshal(( MarshallableObject) i.next());
        }
      }
    }
    w.end( "XmlWorld");
  }
  public void unmarshal( Unmarshaller u) throws UnmarshalException {
    XMLScanner xs = u.scanner();
    u.validator();
    xs.takeStart( "XmlWorld");
    // Attributes may come in any order, each at most once; a repeat gives
    // DuplicateAttributeException and any name other than sizex, sizey or version gives
    // InvalidAttributeException. A value such as sizex="ten" makes Integer.parseInt throw, which
    // is rewrapped as ConversionException naming the attribute.
    while( xs.atAttribute()) {
      String an = xs.takeAttributeName();
      if ( an.equals( "sizex")) {
        if ( has_Sizex )
          throw new DuplicateAttributeException( an);
        try { _Sizex = Integer.parseInt( xs.takeAttributeValue());
        } catch ( Exception x) { throw new ConversionException( an, x); }
        has_Sizex = true;
        continue;
      }
      if ( an.equals( "sizey")) {
        if ( has_Sizey )
          throw new DuplicateAttributeException( an);
        try { _Sizey = Integer.parseInt( xs.takeAttributeValue());
        } catch ( Exception x) { throw new ConversionException( an, x); }
        has_Sizey = true;
        continue;
      }
      if ( an.equals( "version")) {
        if ( _Version != null)
          throw new DuplicateAttributeException( an);
        _Version = xs.takeAttributeValue();
        continue;
      }
      throw new InvalidAttributeException( an);
    }
    // Children collect in a local list and replace the field only after the loop ends, so a
    // failing child leaves _XmlKara as it was. The loops take consecutive XmlKara elements, then
    // consecutive XmlWorldObject elements; an XmlKara placed after an XmlWorldObject is taken by
    // neither loop and is still pending when takeEnd runs.
    java.util.List _XmlKara_tmp = PredicatedLists.create( this, pred_XmlKara, new java.util.ArrayList());
    while( xs.atStart( "XmlKara")) {
      _XmlKara_tmp.add(( XmlKara) u.unmarshal());
    }
    _XmlKara = PredicatedLists.createInvalidating( this, pred_XmlKara, _XmlKara_tmp);
    java.util.List _XmlWorldObject_tmp = PredicatedLists.create( this, pred_XmlWorldObject, new java.util.ArrayList());
    while( xs.atStart( "XmlWorldObject")) {
      _XmlWorldObject_tmp.add(( XmlWorldObject) u.unmarshal());
    }
    _XmlWorldObject = PredicatedLists.createInvalidating( this, pred_XmlWorldObject, _XmlWorldObject_tmp);
    xs.takeEnd( "XmlWorld");
  }
  
  public  static XmlWorld unmarshal( InputStream in) throws UnmarshalException {
    return unmarshal( XMLScanner.open( in));
  }
  
  public  static XmlWorld unmarshal( XMLScanner xs) throws UnmarshalException {
    return unmarshal( xs, newDispatcher());
  }
  
  public  static XmlWorld unmarshal( XMLScanner xs, Dispatcher d) throws UnmarshalException {
    // The Class is looked up by name on first use and cached in the static xmlWorldClass.
    return (XmlWorld) d.unmarshal( xs, xmlWorldClass==null?(xmlWorldClass=classForName("ch.quadetia.kapps.turingkaraide.worldio.XmlWorld")):xmlWorldClass);
  }
  
  public  boolean equals( Object ob) {
    if ( this == ob)
      return true;
    if ( !( ob instanceof XmlWorld))
      return false;
    XmlWorld tob =  (XmlWorld) ob;
    // An int field is compared only when set on both sides, and an unset field equals only an
    // unset one, whatever stale value it holds; lists use List.equals, so element order matters.
    if ( has_Sizex ) {
      if ( !tob.has_Sizex )
        return false;
      if ( _Sizex != tob._Sizex)
        return false;
    } else if ( tob.has_Sizex)
      return false;
    if ( has_Sizey ) {
      if ( !tob.has_Sizey )
        return false;
      if ( _Sizey != tob._Sizey)
        return false;
    } else if ( tob.has_Sizey)
      return false;
    if ( _Version != null) {
      if ( tob._Version == null)
        return false;
      if ( !_Version.equals( tob._Version))
        return false;
    } else if ( tob._Version != null)
      return false;
    if ( _XmlKara != null) {
      if ( tob._XmlKara == null)
        return false;
      if ( !_XmlKara.equals( tob._XmlKara))
        return false;
    } else if ( tob._XmlKara != null)
      return false;
    if ( _XmlWorldObject != null) {
      if ( tob._XmlWorldObject == null)
        return false;
      if ( !_XmlWorldObject.equals( tob._XmlWorldObject))
        return false;
    } else if ( tob._XmlWorldObject != null)
      return false;
    return true;
  }
  
  public  int hashCode() {
    int h =  0;
    // Unset sizes and null references add 0, matching equals. With sizex 3, sizey 2 and all else
    // null: 3, then 3*31+2 = 95, then 95*127 = 12065, 12065*127 = 1532255 and 1532255*127 =
    // 194596385.
    h = h * 31 + ( has_Sizex ? _Sizex : 0);
    h = h * 31 + ( has_Sizey ? _Sizey : 0);
    h = h * 127 + (( _Version != null)?_Version.hashCode():0);
    h = h * 127 + (( _XmlKara != null)?_XmlKara.hashCode():0);
    h = h * 127 + (( _XmlWorldObject != null)?_XmlWorldObject.hashCode():0);
    return h;
  }
  
  public  String toString() {
    // Unset and null fields are left out, so an object with only sizex 3 prints as <<XmlWorld
    // sizex=3>>.
    StringBuffer sb =  new StringBuffer( "<<XmlWorld");
    if ( has_Sizex) {
      sb.append( " sizex=");
      sb.append( Integer.toString( _Sizex));
    }
    if ( has_Sizey) {
      sb.append( " sizey=");
      sb.append( Integer.toString( _Sizey));
    }
    if ( _Version != null) {
      sb.append( " version=");
      sb.append( _Version.toString());
    }
    if ( _XmlKara != null) {
      sb.append( " XmlKara=");
      sb.append( _XmlKara.toString());
    }
    if ( _XmlWorldObject != null) {
      sb.append( " XmlWorldObject=");
      sb.append( _XmlWorldObject.toString());
    }
    sb.append( ">>");
    return sb.toString();
  }
  
  public  static Dispatcher newDispatcher() {
    return XmlKara.newDispatcher();
  }
  
  /**
   * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so the
   * lazy lookups can sit inside expressions without throws clauses.
   */
  static Class classForName( String className) {
    try {
      return Class.forName( className);
    } catch ( ClassNotFoundException e) {
      throw new NoClassDefFoundError( e.getMessage());
    }
  }
  /**
   * Lazily filled caches of the Class objects given to the dispatcher and to
   * InvalidContentObjectException; each stays null until first needed.
   */
  static Class xmlWorldObjectClass;
  static Class xmlKaraClass;
  static Class xmlWorldClass;
  
  private static class XmlKaraPredicate implements PredicatedLists.Predicate {
    public void check( Object ob) {
      
      if ( !(ob instanceof XmlKara ))
        throw new InvalidContentObjectException( ob, xmlKaraClass==null?(xmlKaraClass=classForName("ch.quadetia.kapps.turingkaraide.worldio.XmlKara")):xmlKaraClass);
    }
  }
  private static class XmlWorldObjectPredicate implements PredicatedLists.Predicate {
    public void check( Object ob) {
      
      if ( !(ob instanceof XmlWorldObject ))
        throw new InvalidContentObjectException( ob, xmlWorldObjectClass==null?(xmlWorldObjectClass=classForName("ch.quadetia.kapps.turingkaraide.worldio.XmlWorldObject")):xmlWorldObjectClass);
    }
  }
  interface Placeholder {
  }
}
