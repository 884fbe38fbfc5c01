/*
 * Holds an XmlStateMachine element: an optional startState attribute and a required actor
 * attribute, followed by a list of XmlState children and then a list of XmlTransition children.
 * Both lists are built through PredicatedLists with a predicate whose check throws
 * InvalidContentObjectException for an object of the wrong class. unmarshal reads attributes, then
 * every XmlState, then every XmlTransition, and marshal writes them in that same order. A file
 * must therefore keep states before transitions. The static Class fields are lazy caches shared by
 * the predicates and the static unmarshal.
 */
package ch.quadetia.kapps.actorfsm.editor.io;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.bind.Dispatcher;
import javax.xml.bind.Element;
import javax.xml.bind.InvalidContentObjectException;
import javax.xml.bind.MarshallableObject;
import javax.xml.bind.PredicatedLists;
import javax.xml.bind.ValidatableObject;
import javax.xml.marshal.XMLScanner;
import javax.xml.marshal.XMLWriter;

public class XmlStateMachine extends MarshallableObject implements Element {

	static interface Marker {
	}

	private String _StartState;
	private String _Actor;
	/**
	 * Uses a new predicate instead of pred_XmlState because field initializers run in textual
	 * order, and pred_XmlState, declared below, is still null here.
	 */
	private List _XmlState = PredicatedLists.createInvalidating(this
			, new XmlStatePredicate(), new ArrayList());
	/**
	 * This stored predicate is reused when emptyXmlState and unmarshal rebuild the list.
	 */
	private PredicatedLists.Predicate pred_XmlState = new XmlStatePredicate();
	private List _XmlTransition = PredicatedLists.createInvalidating(this
			, new XmlTransitionPredicate(), new ArrayList());
	private PredicatedLists.Predicate pred_XmlTransition = new XmlTransitionPredicate();

	private static class XmlStatePredicate implements PredicatedLists.Predicate {

		/**
		 * The class lookup runs only on the failing path and is cached in the outer class's static
		 * field.
		 */
		public void check( Object ob ) {
			if ( !(ob instanceof XmlState) ) {
				throw new InvalidContentObjectException(ob, (xmlStateClass == null ? (xmlStateClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlState")) : xmlStateClass));
			}
		}

	}

	private static class XmlTransitionPredicate implements PredicatedLists.Predicate {

		public void check( Object ob ) {
			if ( !(ob instanceof XmlTransition) ) {
				throw new InvalidContentObjectException(ob, (xmlTransitionClass == null ? (xmlTransitionClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlTransition")) : xmlTransitionClass));
			}
		}

	}

	public String getStartState() {
		return _StartState;
	}

	public void setStartState( String _StartState ) {
		this._StartState = _StartState;
		if ( _StartState == null ) {
			this.invalidate();
		}
	}

	public String getActor() {
		return _Actor;
	}

	public void setActor( String _Actor ) {
		this._Actor = _Actor;
		if ( _Actor == null ) {
			this.invalidate();
		}
	}

	public List getXmlState() {
		return _XmlState;
	}

	/**
	 * Until emptyXmlState is called, getXmlState returns null. validate and marshal treat the null
	 * list as an empty one.
	 */
	public void deleteXmlState() {
		_XmlState = null;
		this.invalidate();
	}

	/**
	 * Replaces the current list and all its elements with a fresh empty checked list. This is also
	 * the only way back from null after deleteXmlState.
	 */
	public void emptyXmlState() {
		_XmlState = PredicatedLists.createInvalidating(this, pred_XmlState, new ArrayList());
	}

	public List getXmlTransition() {
		return _XmlTransition;
	}

	/**
	 * Leaves the same null state as deleteXmlState; emptyXmlTransition restores a list.
	 */
	public void deleteXmlTransition() {
		_XmlTransition = null;
		this.invalidate();
	}

	public void emptyXmlTransition() {
		_XmlTransition = PredicatedLists.createInvalidating(this, pred_XmlTransition, new ArrayList());
	}

	/**
	 * Only actor is required here. startState may be absent, and both lists may be empty or null.
	 */
	public void validateThis() throws javax.xml.bind.LocalValidationException {
		if ( _Actor == null ) {
			throw new javax.xml.bind.MissingAttributeException("actor");
		}
	}

	/**
	 * Validates each child in list order, and skips a list that deleteXmlState or
	 * deleteXmlTransition set to null.
	 */
	public void validate( javax.xml.bind.Validator v ) throws javax.xml.bind.StructureValidationException {
		Iterator i;
		if ( _XmlState != null ) {
			i = _XmlState.iterator();
			while ( i.hasNext() ) {
				v.validate((ValidatableObject) i.next());
			}
		}
		if ( _XmlTransition != null ) {
			i = _XmlTransition.iterator();
			while ( i.hasNext() ) {
				v.validate((ValidatableObject) i.next());
			}
		}
	}

	/**
	 * A null actor throws NullPointerException from toString, so the validateThis rule is also a
	 * precondition here. States are written before transitions, the order unmarshal reads them in,
	 * and an empty or null list writes no children.
	 */
	public void marshal( javax.xml.bind.Marshaller m ) throws java.io.IOException {
		XMLWriter w = m.writer();
		w.start("XmlStateMachine");
		if ( _StartState != null ) {
			w.attribute("startState", _StartState.toString());
		}
		w.attribute("actor", _Actor.toString());
		if ( _XmlState != null && _XmlState.size() > 0 ) {
			Iterator i = _XmlState.iterator();
			while ( i.hasNext() ) {
				m.marshal((MarshallableObject) i.next());
			}
		}
		if ( _XmlTransition != null && _XmlTransition.size() > 0 ) {
			Iterator i = _XmlTransition.iterator();
			while ( i.hasNext() ) {
				m.marshal((MarshallableObject) i.next());
			}
		}
		w.end("XmlStateMachine");
	}

	/**
	 * Attributes come first in any order, and a repeated or unknown one throws. Children are then
	 * consumed greedily: all leading XmlState elements, then all following XmlTransition elements.
	 * An XmlState placed after a transition is read by neither loop, so the closing takeEnd meets
	 * it instead of the end tag.
	 */
	public void unmarshal( javax.xml.bind.Unmarshaller u ) throws javax.xml.bind.UnmarshalException {
		XMLScanner s = u.scanner();
		u.validator();
		s.takeStart("XmlStateMachine");
		String an;
		while ( s.atAttribute() ) {
			an = s.takeAttributeName();
			if ( an.equals("startState") ) {
				if ( _StartState != null ) {
					throw new javax.xml.bind.DuplicateAttributeException(an);
				}
				_StartState = s.takeAttributeValue();
			} else if ( an.equals("actor") ) {
				if ( _Actor != null ) {
					throw new javax.xml.bind.DuplicateAttributeException(an);
				}
				_Actor = s.takeAttributeValue();
			} else {
				throw new javax.xml.bind.InvalidAttributeException(an);
			}
		}
		// The lists are filled through the plain create wrapper and only then rewrapped with
		// createInvalidating, so adds made while reading go through the non-invalidating wrapper.
		// With no children, both lists end up empty, never null.
		List __XmlState = PredicatedLists.create(this, pred_XmlState, new ArrayList());
		while ( s.atStart("XmlState") ) {
			__XmlState.add((XmlState) u.unmarshal());
		}
		_XmlState = PredicatedLists.createInvalidating(this, pred_XmlState, __XmlState);
		List __XmlTransition = PredicatedLists.create(this, pred_XmlTransition, new ArrayList());
		while ( s.atStart("XmlTransition") ) {
			__XmlTransition.add((XmlTransition) u.unmarshal());
		}
		_XmlTransition = PredicatedLists.createInvalidating(this, pred_XmlTransition, __XmlTransition);
		s.takeEnd("XmlStateMachine");
	}

	public static XmlStateMachine unmarshal( InputStream in ) throws javax.xml.bind.UnmarshalException {
		return unmarshal(XMLScanner.open(in));
	}

	public static XmlStateMachine unmarshal( XMLScanner s ) throws javax.xml.bind.UnmarshalException {
		return unmarshal(s, newDispatcher());
	}

	public static XmlStateMachine unmarshal( XMLScanner s, Dispatcher m ) throws javax.xml.bind.UnmarshalException {
		return (XmlStateMachine) m.unmarshal(s, xmlStateMachineClass == null ? (xmlStateMachineClass = classForName("ch.quadetia.kapps.actorfsm.editor.io.XmlStateMachine")) : xmlStateMachineClass);
	}

	/**
	 * Lists are compared with List.equals, so the same children in a different order make two
	 * machines unequal.
	 */
	public boolean equals( Object ob ) {
		if ( this == ob ) {
			return true;
		}
		if ( !(ob instanceof XmlStateMachine) ) {
			return false;
		}
		XmlStateMachine that = (XmlStateMachine) ob;
		if ( this._StartState != null ) {
			if ( that._StartState == null ) {
				return false;
			} else {
				if ( !this._StartState.equals(that._StartState) ) {
					return false;
				}
			}
		} else {
			if ( that._StartState != null ) {
				return false;
			}
		}
		if ( this._Actor != null ) {
			if ( that._Actor == null ) {
				return false;
			} else {
				if ( !this._Actor.equals(that._Actor) ) {
					return false;
				}
			}
		} else {
			if ( that._Actor != null ) {
				return false;
			}
		}
		if ( this._XmlState != null ) {
			if ( that._XmlState == null ) {
				return false;
			} else {
				if ( !this._XmlState.equals(that._XmlState) ) {
					return false;
				}
			}
		} else {
			if ( that._XmlState != null ) {
				return false;
			}
		}
		if ( this._XmlTransition != null ) {
			if ( that._XmlTransition == null ) {
				return false;
			} else {
				if ( !this._XmlTransition.equals(that._XmlTransition) ) {
					return false;
				}
			}
		} else {
			if ( that._XmlTransition != null ) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Combines the four fields with multiplier 127. A List hash also depends on element order,
	 * which keeps it in line with equals.
	 */
	public int hashCode() {
		int h = 0;
		h = 127 * h + (this._StartState != null ? this._StartState.hashCode() : 0);
		h = 127 * h + (this._Actor != null ? this._Actor.hashCode() : 0);
		h = 127 * h + (this._XmlState != null ? this._XmlState.hashCode() : 0);
		h = 127 * h + (this._XmlTransition != null ? this._XmlTransition.hashCode() : 0);
		return h;
	}

	public String toString() {
		StringBuffer buf = new StringBuffer("<<XmlStateMachine");
		if ( _StartState != null ) {
			buf.append(" startState=");
			buf.append(_StartState.toString());
		}
		if ( _Actor != null ) {
			buf.append(" actor=");
			buf.append(_Actor.toString());
		}
		if ( _XmlState != null ) {
			buf.append(" XmlState=");
			buf.append(_XmlState.toString());
		}
		if ( _XmlTransition != null ) {
			buf.append(" XmlTransition=");
			buf.append(_XmlTransition.toString());
		}
		buf.append(">>");
		return buf.toString();
	}
	/**
	 * Lazy Class caches, filled on first use through classForName; the nested predicate classes
	 * read and write them too.
	 */
	static Class xmlTransitionClass;
	static Class xmlStateClass;
	static Class xmlStateMachineClass;

	public static Dispatcher newDispatcher() {
		return XmlCommand.newDispatcher();
	}

	// Hook for class loading
	static Class classForName( String name ) {
		try {
			return Class.forName(name);
		} catch ( ClassNotFoundException x ) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}
