/*
 * Holds one world as an XML root element and converts it in both directions. marshal writes the
 * sizex, sizey and version attributes, then five required child objects in a fixed order, then any
 * meeting-room and monitor list entries; unmarshal reads them back in that same order. Presence is
 * tracked through has_ flags for the ints and null references for the objects, and validateThis
 * checks those same markers. The static unmarshal overloads chain from an InputStream to a scanner
 * to a dispatcher obtained from XmlKara.newDispatcher.
 */
package ch.quadetia.kapps.karaide.worldio;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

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

/************************************************************
 *
 * XmlWorld.java
 *
 ************************************************************/
public class XmlWorld extends MarshallableRootElement implements RootElement {

  //*********************************************
  // Field definitions
  //*********************************************

  private int _Sizex;
  /**
   * An int cannot be null, so this flag separates an unset width from a stored 0; getSizex,
   * validateThis, equals, hashCode and toString all consult it before reading _Sizex.
   */
  private boolean has_Sizex;
  private int _Sizey;
  private boolean has_Sizey;
  /**
   * Null means the version attribute is absent: validateThis rejects null, and unmarshal treats a
   * non-null value as proof that version was already read.
   */
  private String _Version;
  /**
   * The five object fields below are required content, where null means missing; marshal and
   * unmarshal handle them in exactly this declaration order.
   */
  private XmlWallPoints _XmlWallPoints;
  private XmlObstaclePoints _XmlObstaclePoints;
  private XmlPaintedfieldPoints _XmlPaintedfieldPoints;
  private XmlKaraList _XmlKaraList;
  private XmlStreetList _XmlStreetList;
  /**
   * Starts as an empty list that invalidates this object on change and runs each added element
   * through the predicate; deleteXmlMeetingroomList can set it to null, which validate, marshal,
   * equals, hashCode and toString all test for.
   */
  private List _XmlMeetingroomList = PredicatedLists.createInvalidating(this, new XmlMeetingroomListPredicate(), new ArrayList());
  /**
   * Kept as a field so emptyXmlMeetingroomList and unmarshal can rebuild the list with the same
   * element check.
   */
  private PredicatedLists.Predicate pred_XmlMeetingroomList = new XmlMeetingroomListPredicate();
  /**
   * Same arrangement as the meeting-room list, with elements restricted to XmlMonitorList.
   */
  private List _XmlMonitorList = PredicatedLists.createInvalidating(this, new XmlMonitorListPredicate(), new ArrayList());
  private PredicatedLists.Predicate pred_XmlMonitorList = new XmlMonitorListPredicate();

  //*********************************************
  // Get / set methods
  //*********************************************

  public int getSizex() {
    // Throws NoValueException naming "sizex" instead of returning a default when unset, so callers
    // should test hasSizex first; marshal relies on this to fail on a missing width.
    if (has_Sizex)
      return _Sizex;
    else
      throw new NoValueException("sizex");
  }

  /**
   * Setting the flag makes even a stored 0 count as present.
   */
  public void setSizex(int _Sizex) {
    this._Sizex = _Sizex;
    has_Sizex = true;
    invalidate();
  }

  public boolean hasSizex() {
    return has_Sizex;
  }

  /**
   * The old int stays in _Sizex, but with the flag cleared the getter throws and equals and
   * hashCode ignore the stale value.
   */
  public void deleteSizex() {
    has_Sizex = false;
    invalidate();
  }

  /**
   * Same contract as getSizex, reporting "sizey" when unset.
   */
  public int getSizey() {
    if (has_Sizey)
      return _Sizey;
    else
      throw new NoValueException("sizey");
  }

  public void setSizey(int _Sizey) {
    this._Sizey = _Sizey;
    has_Sizey = true;
    invalidate();
  }

  public boolean hasSizey() {
    return has_Sizey;
  }

  /**
   * As with deleteSizex, only the flag is cleared.
   */
  public void deleteSizey() {
    has_Sizey = false;
    invalidate();
  }

  public String getVersion() {
    return _Version;
  }

  public void setVersion(String _Version) {
    this._Version = _Version;
    if (_Version == null) {
      invalidate();
    }
  }

  public XmlWallPoints getXmlWallPoints() {
    return _XmlWallPoints;
  }

  public void setXmlWallPoints(XmlWallPoints _XmlWallPoints) {
    this._XmlWallPoints = _XmlWallPoints;
    if (_XmlWallPoints == null) {
      invalidate();
    }
  }

  public XmlObstaclePoints getXmlObstaclePoints() {
    return _XmlObstaclePoints;
  }

  public void setXmlObstaclePoints(XmlObstaclePoints _XmlObstaclePoints) {
    this._XmlObstaclePoints = _XmlObstaclePoints;
    if (_XmlObstaclePoints == null) {
      invalidate();
    }
  }

  public XmlPaintedfieldPoints getXmlPaintedfieldPoints() {
    return _XmlPaintedfieldPoints;
  }

  public void setXmlPaintedfieldPoints(XmlPaintedfieldPoints _XmlPaintedfieldPoints) {
    this._XmlPaintedfieldPoints = _XmlPaintedfieldPoints;
    if (_XmlPaintedfieldPoints == null) {
      invalidate();
    }
  }

  public XmlKaraList getXmlKaraList() {
    return _XmlKaraList;
  }

  public void setXmlKaraList(XmlKaraList _XmlKaraList) {
    this._XmlKaraList = _XmlKaraList;
    if (_XmlKaraList == null) {
      invalidate();
    }
  }

  public XmlStreetList getXmlStreetList() {
    return _XmlStreetList;
  }

  public void setXmlStreetList(XmlStreetList _XmlStreetList) {
    this._XmlStreetList = _XmlStreetList;
    if (_XmlStreetList == null) {
      invalidate();
    }
  }

  /**
   * Returns the live predicated list itself, so elements added through it are type-checked and
   * invalidate this object; returns null after deleteXmlMeetingroomList.
   */
  public List getXmlMeetingroomList() {
    return _XmlMeetingroomList;
  }

  /**
   * With the field null, marshal writes no entries and validate skips them.
   */
  public void deleteXmlMeetingroomList() {
    _XmlMeetingroomList = null;
    invalidate();
  }

  /**
   * Installs a fresh empty list built with the stored predicate; a list obtained earlier from the
   * getter is no longer attached to this object.
   */
  public void emptyXmlMeetingroomList() {
    _XmlMeetingroomList = PredicatedLists.createInvalidating(this, pred_XmlMeetingroomList, new ArrayList());
  }

  public List getXmlMonitorList() {
    return _XmlMonitorList;
  }

  public void deleteXmlMonitorList() {
    _XmlMonitorList = null;
    invalidate();
  }

  /**
   * Same as emptyXmlMeetingroomList, for the monitor list.
   */
  public void emptyXmlMonitorList() {
    _XmlMonitorList = PredicatedLists.createInvalidating(this, pred_XmlMonitorList, new ArrayList());
  }

  //*********************************************
  // Validation utility methods
  //*********************************************

  public void validateThis() throws LocalValidationException {
    // Checks only this object's attributes and its five required children, throwing on the first
    // gap in this order; list entries and nested content are handled by validate.
    if (!has_Sizex) {
      throw new MissingAttributeException("sizex");
    }
    if (!has_Sizey) {
      throw new MissingAttributeException("sizey");
    }
    if (_Version == null) {
      throw new MissingAttributeException("version");
    }
    if (_XmlWallPoints == null) {
      throw new MissingContentException("XmlWallPoints");
    }
    if (_XmlObstaclePoints == null) {
      throw new MissingContentException("XmlObstaclePoints");
    }
    if (_XmlPaintedfieldPoints == null) {
      throw new MissingContentException("XmlPaintedfieldPoints");
    }
    if (_XmlKaraList == null) {
      throw new MissingContentException("XmlKaraList");
    }
    if (_XmlStreetList == null) {
      throw new MissingContentException("XmlStreetList");
    }
  }

  /**
   * Passes each child to the validator; list elements are cast to ValidatableObject, so an element
   * that is not one would raise ClassCastException here.
   */
  public void validate(Validator v) throws StructureValidationException {
    Iterator meetingroomIt;
    Iterator monitorIt;
    v.validate(_XmlWallPoints);
    v.validate(_XmlObstaclePoints);
    v.validate(_XmlPaintedfieldPoints);
    v.validate(_XmlKaraList);
    v.validate(_XmlStreetList);
    if (_XmlMeetingroomList != null) {
      meetingroomIt = _XmlMeetingroomList.iterator();
      while (meetingroomIt.hasNext()) {
        v.validate((ValidatableObject)meetingroomIt.next());
      }
    }
    if (_XmlMonitorList != null) {
      monitorIt = _XmlMonitorList.iterator();
      while (monitorIt.hasNext()) {
        v.validate((ValidatableObject)monitorIt.next());
      }
    }
  }

  //*********************************************
  // Marshalling utility methods
  //*********************************************

  public void marshal(Marshaller m) throws IOException {
    // getSizex and getSizey throw NoValueException when a size is unset, and _Version.toString()
    // fails on a null version. Attributes must be written after start and before the first child,
    // and the write order must match what unmarshal reads.
    XMLWriter w = m.writer();
    w.start("XmlWorld");
    w.attribute("sizex", Integer.toString(getSizex()));
    w.attribute("sizey", Integer.toString(getSizey()));
    w.attribute("version", _Version.toString());
    m.marshal(_XmlWallPoints);
    m.marshal(_XmlObstaclePoints);
    m.marshal(_XmlPaintedfieldPoints);
    m.marshal(_XmlKaraList);
    m.marshal(_XmlStreetList);
    // A deleted or empty list writes nothing, and reading that back yields an empty list rather
    // than null.
    if (_XmlMeetingroomList != null && _XmlMeetingroomList.size() > 0) {
      Iterator meetingroomIt = _XmlMeetingroomList.iterator();
      while (meetingroomIt.hasNext()) {
        m.marshal((MarshallableObject)meetingroomIt.next());
      }
    }
    if (_XmlMonitorList != null && _XmlMonitorList.size() > 0) {
      Iterator monitorIt = _XmlMonitorList.iterator();
      while (monitorIt.hasNext()) {
        m.marshal((MarshallableObject)monitorIt.next());
      }
    }
    w.end("XmlWorld");
  }

  /**
   * Accepts attributes in any order but rejects duplicates and unknown names, then reads the
   * children in the fixed order that marshal writes.
   */
  public void unmarshal(Unmarshaller u) throws UnmarshalException {
    XMLScanner xs = u.scanner();
    u.validator();
    xs.takeStart("XmlWorld");
    while (xs.atAttribute()) {
      String an = xs.takeAttributeName();
      if (an.equals("sizex")) {
        // A flag that is already set, whether from an earlier sizex attribute or a prior setSizex
        // call, makes this attribute count as a duplicate.
        if (has_Sizex)
          throw new DuplicateAttributeException(an);
        try {
          // A value such as "12a" or an empty string makes parseInt fail; the failure is wrapped
          // in ConversionException carrying the attribute name, and the flag stays unset.
          _Sizex = Integer.parseInt(xs.takeAttributeValue());
        }
        catch (Exception x) {
          throw new ConversionException(an, x);
        }
        has_Sizex = true;
      }
      else if (an.equals("sizey")) {
        if (has_Sizey)
          throw new DuplicateAttributeException(an);
        try {
          _Sizey = Integer.parseInt(xs.takeAttributeValue());
        }
        catch (Exception x) {
          throw new ConversionException(an, x);
        }
        has_Sizey = true;
      }
      else if (an.equals("version")) {
        // The version attribute has no flag, so a non-null _Version is the duplicate marker.
        if (_Version != null)
          throw new DuplicateAttributeException(an);
        _Version = xs.takeAttributeValue();
      }
      else {
        throw new InvalidAttributeException(an);
      }
    }
    // Each cast assumes the next element is the expected type; a different element here raises
    // ClassCastException, so this order must stay in step with marshal.
    _XmlWallPoints = (XmlWallPoints)u.unmarshal();
    _XmlObstaclePoints = (XmlObstaclePoints)u.unmarshal();
    _XmlPaintedfieldPoints = (XmlPaintedfieldPoints)u.unmarshal();
    _XmlKaraList = (XmlKaraList)u.unmarshal();
    _XmlStreetList = (XmlStreetList)u.unmarshal();
    // Entries are gathered into a checked list, then wrapped in an invalidating one so that only
    // later edits invalidate; two XmlMeetingroomList start tags give a two-element list, and none
    // gives an empty list.
    List meetingrooms = PredicatedLists.create(this, pred_XmlMeetingroomList, new ArrayList());
    while (xs.atStart("XmlMeetingroomList"))
      meetingrooms.add((XmlMeetingroomList)u.unmarshal());
    _XmlMeetingroomList = PredicatedLists.createInvalidating(this, pred_XmlMeetingroomList, meetingrooms);
    List monitors = PredicatedLists.create(this, pred_XmlMonitorList, new ArrayList());
    while (xs.atStart("XmlMonitorList"))
      monitors.add((XmlMonitorList)u.unmarshal());
    _XmlMonitorList = PredicatedLists.createInvalidating(this, pred_XmlMonitorList, monitors);
    // The closing tag must follow the last monitor entry directly; any other element in between
    // makes takeEnd fail.
    xs.takeEnd("XmlWorld");
  }

  //*********************************************
  // Unmarshalling utility methods (from a given stream)
  //*********************************************

  public static XmlWorld unmarshal(InputStream in)
  throws UnmarshalException {
    // Each call opens a new scanner on the stream and, through the next overload, a new
    // dispatcher.
    return unmarshal(XMLScanner.open(in));
  }

  public static XmlWorld unmarshal(XMLScanner xs)
  throws UnmarshalException {
    return unmarshal(xs, newDispatcher());
  }

  public static XmlWorld unmarshal(XMLScanner xs, Dispatcher disp)
  throws UnmarshalException {
    // Resolves the class by name once and caches it in xmlWorldClass for later calls.
    return (XmlWorld)disp.unmarshal(xs, xmlWorldClass == null ? (xmlWorldClass = loadClass("ch.quadetia.kapps.karaide.worldio.XmlWorld")) : xmlWorldClass);
  }


  //*********************************************
  // methods: equals, hashCode, toString
  //*********************************************

  public boolean equals(Object ob) {
    // Compares field by field and treats flags and nulls as presence, so an unset size differs
    // from a size of 0; lists use List.equals, so element order matters.
    if (this == ob)
      return true;
    if (!(ob instanceof XmlWorld))
      return false;

    XmlWorld tob = (XmlWorld)ob;

    if (has_Sizex) {
      if (!tob.has_Sizex)
        return false;
      if (_Sizex != tob._Sizex)
        return false;
    }
    else if (tob.has_Sizex)
      return false;

    if (has_Sizey) {
      if (!tob.has_Sizey)
        return false;
      if (_Sizey != tob._Sizey)
        return false;
    }
    else if (tob.has_Sizey)
      return false;

    if (_Version != null) {
      if (tob._Version == null)
        return false;
      if (!_Version.equals(tob._Version))
        return false;
    }
    else if (tob._Version != null)
      return false;

    if (_XmlWallPoints != null) {
      if (tob._XmlWallPoints == null)
        return false;
      if (!_XmlWallPoints.equals(tob._XmlWallPoints))
        return false;
    }
    else if (tob._XmlWallPoints != null)
      return false;

    if (_XmlObstaclePoints != null) {
      if (tob._XmlObstaclePoints == null)
        return false;
      if (!_XmlObstaclePoints.equals(tob._XmlObstaclePoints))
        return false;
    }
    else if (tob._XmlObstaclePoints != null)
      return false;

    if (_XmlPaintedfieldPoints != null) {
      if (tob._XmlPaintedfieldPoints == null)
        return false;
      if (!_XmlPaintedfieldPoints.equals(tob._XmlPaintedfieldPoints))
        return false;
    }
    else if (tob._XmlPaintedfieldPoints != null)
      return false;

    if (_XmlKaraList != null) {
      if (tob._XmlKaraList == null)
        return false;
      if (!_XmlKaraList.equals(tob._XmlKaraList))
        return false;
    }
    else if (tob._XmlKaraList != null)
      return false;

    if (_XmlStreetList != null) {
      if (tob._XmlStreetList == null)
        return false;
      if (!_XmlStreetList.equals(tob._XmlStreetList))
        return false;
    }
    else if (tob._XmlStreetList != null)
      return false;

    if (_XmlMeetingroomList != null) {
      if (tob._XmlMeetingroomList == null)
        return false;
      if (!_XmlMeetingroomList.equals(tob._XmlMeetingroomList))
        return false;
    }
    else if (tob._XmlMeetingroomList != null)
      return false;

    if (_XmlMonitorList != null) {
      if (tob._XmlMonitorList == null)
        return false;
      if (!_XmlMonitorList.equals(tob._XmlMonitorList))
        return false;
    }
    else if (tob._XmlMonitorList != null)
      return false;

    return true;
  }

  /**
   * Mixes the two sizes with multiplier 31, then the remaining fields with 127, with absent values
   * counting as 0. With sizex 10 and sizey 20, h becomes 10 and then 31*10+20=330 before 127*330
   * plus the version hash. Objects that equals calls equal share flags and values, so they hash
   * alike.
   */
  public int hashCode() {
    int h = 0;
    h = 31 * h + (has_Sizex ? _Sizex : 0);
    h = 31 * h + (has_Sizey ? _Sizey : 0);

    h = 127 * h + (_Version != null ? _Version.hashCode() : 0);
    h = 127 * h + (_XmlWallPoints != null ? _XmlWallPoints.hashCode() : 0);
    h = 127 * h + (_XmlObstaclePoints != null ? _XmlObstaclePoints.hashCode() : 0);
    h = 127 * h + (_XmlPaintedfieldPoints != null ? _XmlPaintedfieldPoints.hashCode() : 0);
    h = 127 * h + (_XmlKaraList != null ? _XmlKaraList.hashCode() : 0);
    h = 127 * h + (_XmlStreetList != null ? _XmlStreetList.hashCode() : 0);
    h = 127 * h + (_XmlMeetingroomList != null ? _XmlMeetingroomList.hashCode() : 0);
    h = 127 * h + (_XmlMonitorList != null ? _XmlMonitorList.hashCode() : 0);

    return h;
  }

  /**
   * Omits absent parts; with only the sizes set and both lists deleted, the result is <<XmlWorld
   * sizex=10 sizey=20>>.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append("<<XmlWorld");
    if (has_Sizex) {
      sb.append(" sizex=");
      sb.append(Integer.toString(_Sizex));
    }
    if (has_Sizey) {
      sb.append(" sizey=");
      sb.append(Integer.toString(_Sizey));
    }
    if (_Version != null) {
      sb.append(" version=");
      sb.append(_Version.toString());
    }
    if (_XmlWallPoints != null) {
      sb.append(" XmlWallPoints=");
      sb.append(_XmlWallPoints.toString());
    }
    if (_XmlObstaclePoints != null) {
      sb.append(" XmlObstaclePoints=");
      sb.append(_XmlObstaclePoints.toString());
    }
    if (_XmlPaintedfieldPoints != null) {
      sb.append(" XmlPaintedfieldPoints=");
      sb.append(_XmlPaintedfieldPoints.toString());
    }
    if (_XmlKaraList != null) {
      sb.append(" XmlKaraList=");
      sb.append(_XmlKaraList.toString());
    }
    if (_XmlStreetList != null) {
      sb.append(" XmlStreetList=");
      sb.append(_XmlStreetList.toString());
    }
    if (_XmlMeetingroomList != null) {
      sb.append(" XmlMeetingroomList=");
      sb.append(_XmlMeetingroomList.toString());
    }
    if (_XmlMonitorList != null) {
      sb.append(" XmlMonitorList=");
      sb.append(_XmlMonitorList.toString());
    }
    sb.append(">>");
    return sb.toString();
  }


  static interface Marker {
  }

  /**
   * instanceof is false for null, so check rejects null as well as any other class, throwing
   * InvalidContentObjectException with the expected class.
   */
  private static class XmlMeetingroomListPredicate implements PredicatedLists.Predicate {
    public void check(Object ob) {
      if (!(ob instanceof XmlMeetingroomList))
        throw new InvalidContentObjectException(ob, xmlMeetingroomListClass == null ? (xmlMeetingroomListClass = loadClass("ch.quadetia.kapps.karaide.worldio.XmlMeetingroomList")) : xmlMeetingroomListClass);
    }
  }

  /**
   * Same check as the meeting-room predicate, for XmlMonitorList.
   */
  private static class XmlMonitorListPredicate implements PredicatedLists.Predicate {
    public void check(Object ob) {
      if (!(ob instanceof XmlMonitorList))
        throw new InvalidContentObjectException(ob, xmlMonitorListClass == null ? (xmlMonitorListClass = loadClass("ch.quadetia.kapps.karaide.worldio.XmlMonitorList")) : xmlMonitorListClass);
    }
  }

  /**
   * These three class references start null and are filled by loadClass the first time each one is
   * needed.
   */
  static Class xmlMonitorListClass;

  static Class xmlMeetingroomListClass;

  static Class xmlWorldClass;

  /**
   * Delegates to XmlKara.newDispatcher, so the static unmarshal overloads use whatever mappings
   * that method sets up.
   */
  public static Dispatcher newDispatcher() {
    return XmlKara.newDispatcher();
  }

  /**
   * Turns ClassNotFoundException into NoClassDefFoundError, an Error, so callers need no checked
   * handling and a missing class stops the operation.
   */
  static Class loadClass(String cn) {
    try {
      return Class.forName(cn);
    }
    catch (ClassNotFoundException x) {
      // Should not happen
      throw new NoClassDefFoundError(x.getMessage());
    }
  }

}
