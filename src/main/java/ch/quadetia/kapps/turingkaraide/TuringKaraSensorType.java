/*
 * Sensor that is true when Kara's cell holds its bound symbol object. For the blank symbol it is
 * also true when the cell holds nothing except Kara.
 */
package ch.quadetia.kapps.turingkaraide;

import ch.quadetia.kapps.karaide.Kara;
import ch.quadetia.kapps.karaide.SensorType;

import javax.swing.ImageIcon;

public class TuringKaraSensorType extends SensorType {
	private TuringObject turingObject;
	
	public TuringKaraSensorType(String name) {
		super(name);
	}
	
	public TuringKaraSensorType(String name, String description, ImageIcon icon) {
		super(name, description, icon);
	}
	
	public TuringKaraSensorType(String name, String description) {
		super(name, description);
	}
	
	
	public void setTuringObject(TuringObject turingObject) {
		this.turingObject = turingObject;
	}
	
	public boolean evaluate(Kara kara) {		
		int x = (int)kara.getPosition().getX();
		int y = (int)kara.getPosition().getY();
		// setTuringObject must have been called before evaluate.
		if (turingObject.getLetter().equals("")) {
			if (kara.getWorld().isNoObjectAtExcept(kara, x, y)
			|| kara.getWorld().isObjectAt(turingObject, x, y))
				return true;
			else return false;
		}
		else
			return kara.getWorld().isObjectAt(turingObject, x, y);
	}
}
