/*
 * Binds one XmlKara element with the attributes x, y, direction and name. Each int is kept with a
 * has_ flag that records whether it is set, while a null _Name means no name. Getters throw
 * NoValueException for an unset int, setters set the flag and call invalidate, and validateThis
 * demands all four attributes. marshal writes the attributes, and the instance unmarshal reads
 * them back in any order; the static unmarshal methods reach it through a Dispatcher from
 * newDispatcher, which maps the element names of the world format to their classes, cached in
 * static fields.
 */
package ch.quadetia.kapps.karaide.worldio;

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

public class XmlKara extends MarshallableObject implements Element { 
    
    /**
     * _X only means something while has_X is true; the same pairing holds for _Y and _Direction.
     */
    private    int    _X;
    private    boolean        has_X;
    private    int    _Y;
    private    boolean        has_Y;
    private    int    _Direction;
    private    boolean        has_Direction;
    /**
     * null stands for an absent name, so no separate flag is needed.
     */
    private    String _Name;
    
    
    /**
     * An unset x throws instead of returning 0, so a missing coordinate cannot pass for 0.
     */
    public int getX(){
        if( has_X )
            return( _X );
        else
            throw new NoValueException( "x" );
    }

    public void setX( int _X ){
        this._X = _X;
        has_X = true;
        invalidate();
    }

    public boolean hasX(){
        return( has_X );
    }

    /**
     * Only the flag is cleared; the old _X stays in the field but is ignored by getX, equals,
     * hashCode and toString.
     */
    public void deleteX(){
        has_X = false;
        invalidate();
    }


    public int getY(){
        if( has_Y )
            return( _Y );
        else
            throw new NoValueException( "y" );
    }

    public void setY( int _Y ){
        this._Y = _Y;
        has_Y = true;
        invalidate();
    }

    public boolean hasY(){
        return( has_Y );
    }

    public void deleteY(){
        has_Y = false;
        invalidate();
    }


    public int getDirection(){
        if( has_Direction )
            return( _Direction );
        else
            throw new NoValueException( "direction" );
    }

    public void setDirection( int _Direction ){
        this._Direction = _Direction;
        has_Direction = true;
        invalidate();
    }

    public boolean hasDirection(){
        return( has_Direction );
    }

    public void deleteDirection(){
        has_Direction = false;
        invalidate();
    }


    public String getName(){
        return( _Name );
    }

    /**
     * Unlike the int setters, this calls invalidate only when the name is set to null.
     */
    public void setName( String _Name ){
        this._Name = _Name;
        if( _Name == null )
            invalidate();
    }


    /**
     * The checks run in the order x, y, direction, name, so only the first missing attribute is
     * reported.
     */
    public void validateThis() throws LocalValidationException {
        if( !has_X )
            throw new MissingAttributeException( "x" );
        if( !has_Y )
            throw new MissingAttributeException( "y" );
        if( !has_Direction )
            throw new MissingAttributeException( "direction" );
        if( _Name == null )
            throw new MissingAttributeException( "name" );
    }

    /**
     * Empty because the element has no child elements to check.
     */
    public void validate( Validator v ) throws StructureValidationException {
    }

    /**
     * Writes x, y, direction and name in that order; an unset int makes its getter throw
     * NoValueException and a null name fails at _Name.toString(), so marshal expects validateThis
     * to pass first.
     */
    public void marshal( Marshaller m ) throws IOException {
        XMLWriter w = m.writer();
        w.start( "XmlKara" );
        w.attribute( "x", Integer.toString(( getX() ) ) );
        w.attribute( "y", Integer.toString(( getY() ) ) );
        w.attribute( "direction", Integer.toString(( getDirection() ) ) );
        w.attribute( "name", _Name.toString() );
        w.end( "XmlKara" );
    }

    /**
     * Reads attributes until none remain, in any order; missing attributes are not detected here
     * and simply stay unset for validateThis.
     */
    public void unmarshal( Unmarshaller u ) throws UnmarshalException {
        XMLScanner xs = u.scanner();
        u.validator();

        xs.takeStart( "XmlKara" );
        String an;
        while( xs.atAttribute() ) {
            an = xs.takeAttributeName();
             if( an.equals( "x" ) ) {
                // The has_ flags double as duplicate detection, so this must run on a fresh
                // object: one whose x is already set rejects an incoming x as a duplicate.
                if( has_X )
                    throw new DuplicateAttributeException( an );
                try {
                    // A value such as x="abc" makes parseInt throw, and that failure is rethrown
                    // as a ConversionException naming the attribute.
                    _X = Integer.parseInt( xs.takeAttributeValue() );
                } catch( Exception x ) {
                    throw new ConversionException( an, x );
                }
                has_X = true;
            } else if( an.equals( "y" ) ) {
                if( has_Y )
                    throw new DuplicateAttributeException( an );
                try {
                    _Y = Integer.parseInt( xs.takeAttributeValue() );
                } catch( Exception x ) {
                    throw new ConversionException( an, x );
                }
                has_Y = true;
            } else if( an.equals( "direction" ) ) {
                if( has_Direction )
                    throw new DuplicateAttributeException( an );
                try {
                    _Direction = Integer.parseInt( xs.takeAttributeValue() );
                } catch( Exception x ) {
                    throw new ConversionException( an, x );
                }
                has_Direction = true;
            } else if( an.equals( "name" ) ) {
                if( _Name != null )
                    throw new DuplicateAttributeException( an );
                // Any string is accepted here; whether the name is known is checked only when
                // WorldBuilder looks it up.
                _Name = xs.takeAttributeValue();
            } else {
                // An attribute other than the four ends the read.
                throw new InvalidAttributeException( an );
            }
        }

        // Nothing may stand between the start and end tags, since no child content is read.
        xs.takeEnd( "XmlKara" );
    }


    /**
     * The stream is opened as a scanner and passed on with a new dispatcher, so each call builds
     * its own element map.
     */
    public static XmlKara unmarshal( InputStream in )
        throws UnmarshalException
    {
        return( unmarshal( XMLScanner.open( in ) ) );
    }

    public static XmlKara unmarshal( XMLScanner xs )
        throws UnmarshalException
    {
        return( unmarshal( xs, newDispatcher() ) );
    }

    public static XmlKara unmarshal( XMLScanner xs, Dispatcher d )
        throws UnmarshalException
    {
        // xmlKaraClass is filled on the first call and reused afterwards.
        return( (XmlKara)d.unmarshal( xs, (xmlKaraClass == null) ? (xmlKaraClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlKara"))  : xmlKaraClass ) );
    }


    /**
     * Two objects are equal when each attribute is either unset in both or set in both to the same
     * value; a leftover value behind a cleared flag never counts.
     */
    public boolean equals( Object ob ){
        if( this == ob )
            return( true );
        if( !(ob instanceof XmlKara) )
            return( false );

        XmlKara  tob = (XmlKara)ob;

        if( has_X ) {
            if( !tob.has_X )
                return( false );
            if( _X != tob._X )
                return( false );
        } else {
            if( tob.has_X )
                return( false );
        }

        if( has_Y ) {
            if( !tob.has_Y )
                return( false );
            if( _Y != tob._Y )
                return( false );
        } else {
            if( tob.has_Y )
                return( false );
        }

        if( has_Direction ) {
            if( !tob.has_Direction )
                return( false );
            if( _Direction != tob._Direction )
                return( false );
        } else {
            if( tob.has_Direction )
                return( false );
        }

        if( _Name != null ) {
            if( tob._Name == null )
                return( false );
            if( !_Name.equals( tob._Name ) )
                return( false );
        } else {
            if( tob._Name != null )
                return( false );
        }


        return( true );
    }


    /**
     * An unset int and a null name each count as 0, which keeps equal objects at equal hashes; for
     * x=1, y=2, direction=3 and no name, h runs 1, 33, 1026, then 127*1026 = 130302.
     */
    public int hashCode() {
        int    h = 0;

        h = 31*h + (has_X ? _X : 0);
        h = 31*h + (has_Y ? _Y : 0);
        h = 31*h + (has_Direction ? _Direction : 0);
        h = 127*h + (_Name != null ? _Name.hashCode() : 0);

        return( h );
    }


    /**
     * Only set attributes appear, so an object with just x=1 and y=2 prints as <<XmlKara x=1
     * y=2>>.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer( "<<XmlKara" );

        if( has_X ) {
            sb.append( " x=" );
            sb.append( Integer.toString( _X ) );
        }
        if( has_Y ) {
            sb.append( " y=" );
            sb.append( Integer.toString( _Y ) );
        }
        if( has_Direction ) {
            sb.append( " direction=" );
            sb.append( Integer.toString( _Direction ) );
        }
        if( _Name != null ) {
            sb.append( " name=" );
            sb.append( _Name.toString() );
        }
        sb.append( ">>" );
        return( sb.toString() );
    }



    /**
     * Every call creates a new Dispatcher, registers the thirteen element names of the world
     * format with their classes, and freezes the map before returning it.
     */
    public static Dispatcher newDispatcher() {
        Dispatcher  d = new Dispatcher();

        d.register( "XmlKara", (xmlKaraClass == null) ? (xmlKaraClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlKara"))  : xmlKaraClass );
        d.register( "XmlKaraList", (xmlKaraListClass == null) ? (xmlKaraListClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlKaraList"))  : xmlKaraListClass );
        d.register( "XmlMeetingroom", (xmlMeetingroomClass == null) ? (xmlMeetingroomClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlMeetingroom"))  : xmlMeetingroomClass );
        d.register( "XmlMeetingroomList", (xmlMeetingroomListClass == null) ? (xmlMeetingroomListClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlMeetingroomList"))  : xmlMeetingroomListClass );
        d.register( "XmlMonitor", (xmlMonitorClass == null) ? (xmlMonitorClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlMonitor"))  : xmlMonitorClass );
        d.register( "XmlMonitorList", (xmlMonitorListClass == null) ? (xmlMonitorListClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlMonitorList"))  : xmlMonitorListClass );
        d.register( "XmlObstaclePoints", (xmlObstaclePointsClass == null) ? (xmlObstaclePointsClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlObstaclePoints"))  : xmlObstaclePointsClass );
        d.register( "XmlPaintedfieldPoints", (xmlPaintedfieldPointsClass == null) ? (xmlPaintedfieldPointsClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlPaintedfieldPoints"))  : xmlPaintedfieldPointsClass );
        d.register( "XmlPoint", (xmlPointClass == null) ? (xmlPointClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlPoint"))  : xmlPointClass );
        d.register( "XmlStreet", (xmlStreetClass == null) ? (xmlStreetClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlStreet"))  : xmlStreetClass );
        d.register( "XmlStreetList", (xmlStreetListClass == null) ? (xmlStreetListClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlStreetList"))  : xmlStreetListClass );
        d.register( "XmlWallPoints", (xmlWallPointsClass == null) ? (xmlWallPointsClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlWallPoints"))  : xmlWallPointsClass );
        d.register( "XmlWorld", (xmlWorldClass == null) ? (xmlWorldClass = classForName("ch.quadetia.kapps.karaide.worldio.XmlWorld"))  : xmlWorldClass );
        d.freezeElementNameMap();
        return( d );
    }



    /**
     * ClassNotFoundException is turned into NoClassDefFoundError, an Error, so the lookups in
     * unmarshal and newDispatcher need no throws clause.
     */
    static Class classForName( String className ) {
        try {
            return( Class.forName( className ) );
        } catch( ClassNotFoundException e ) {
            throw( new NoClassDefFoundError( e.getMessage() ) );
        }
    }



    /**
     * A class cache shared with the static lookups above: each field stays null until its first
     * lookup stores the Class found by classForName.
     */
    static Class    xmlPointClass;
    static Class    xmlObstaclePointsClass;
    static Class    xmlMonitorClass;
    static Class    xmlMeetingroomClass;
    static Class    xmlKaraClass;
    static Class    xmlKaraListClass;
    static Class    xmlMonitorListClass;
    static Class    xmlMeetingroomListClass;
    static Class    xmlWorldClass;
    static Class    xmlWallPointsClass;
    static Class    xmlStreetClass;
    static Class    xmlStreetListClass;
    static Class    xmlPaintedfieldPointsClass;
}
