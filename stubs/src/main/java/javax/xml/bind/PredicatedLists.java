package javax.xml.bind;

import java.util.AbstractList;
import java.util.List;

/**
 * Stand-in for the class of the same name in the early-access XML binding runtime
 * (javax.xml.bind / javax.xml.marshal) that the generated Xml* classes of kapps are written
 * against; no registry serves that runtime. Only the members those classes call.
 * Lists of content objects whose predicate checks every object put in; the invalidating kind
 * also marks its owner as needing validation on every change.
 */
public class PredicatedLists {

	/** Checks an object before it goes into a list; throws InvalidContentObjectException. */
	public interface Predicate {
		void check(Object ob);
	}

	/** A checked view of list, which the owner fills while reading. */
	public static List create(ValidatableObject owner, Predicate p, List list) {
		return new PredicatedList(null, p, list);
	}

	/** A checked view of list; every change invalidates owner. */
	public static List createInvalidating(ValidatableObject owner, Predicate p, List list) {
		return new PredicatedList(owner, p, list);
	}

	private static class PredicatedList extends AbstractList {

		private final ValidatableObject owner;
		private final Predicate predicate;
		private final List list;

		PredicatedList(ValidatableObject owner, Predicate predicate, List list) {
			this.owner = owner;
			this.predicate = predicate;
			this.list = list;
		}

		public Object get(int index) {
			return list.get(index);
		}

		public int size() {
			return list.size();
		}

		public Object set(int index, Object ob) {
			predicate.check(ob);
			Object old = list.set(index, ob);
			changed();
			return old;
		}

		public void add(int index, Object ob) {
			predicate.check(ob);
			list.add(index, ob);
			changed();
		}

		public Object remove(int index) {
			Object old = list.remove(index);
			changed();
			return old;
		}

		private void changed() {
			modCount++;
			if (owner != null)
				owner.invalidate();
		}
	}
}
