/*
 * Keeps the distinct input events that trigger a transition, and a label string that is rebuilt
 * after each successful add or remove. It also keeps a list of rendering hints and bounds
 * rectangles. Inputs can be merged from, subtracted by, or replaced with another label's inputs,
 * or parsed from a "|"-separated string.
 */
package ch.ethz.fsmgui.view;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

//==============================================================
// TransitionLabel
//==============================================================
public class TransitionLabel { 
	Transition fat;
//	EVENTS IN THE INPUT ALPHABET THAT RESULT IN TRANSITION
	Vector inputs=new Vector();
	String labelString;
	
	double x, y, angle;
	Rectangle2D.Double sensBounds=new Rectangle2D.Double(), bounds=new Rectangle2D.Double();
	
		//RENDERING HINTS
	private Vector renderingHints=new Vector();

	public void addRenderingHint(Object hint) {
		renderingHints.add(hint);
	}
	public void removeRenderingHint(Object hint) {
		renderingHints.remove(hint);
	}
	public boolean hasRenderingHint(Object hint) {
		return renderingHints.contains(hint);
	}
	
	public TransitionLabel(Transition fat, Object input) {
		this.fat=fat;
		addInput(input);
	}
	
	
	public void addInput(Object input) {
		// Null inputs and inputs whose text is empty are dropped, as are duplicates by equals, so
		// the vector holds each event once.
		if (input==null || "".equals(input.toString())) return;
		for (int i=0; i<inputs.size(); i++) {
			if (input.equals(getInput(i)))
				//THIS INPUT EVENT HAS BEEN ADDED PREVIOUSLY
				return;
		}

		inputs.add(input);
		updateLabelString();
	}
	
	
	public void removeInput(Object input) {
		for (int i=0; i<inputs.size(); i++) {
			// Only the first equal entry is removed. If nothing matches, the label string is left
			// unchanged.
			if (input.equals(getInput(i))) {
				inputs.remove(getInput(i));
				updateLabelString();
				return;
			}
		}
	}
	
	public void addFATLabel(TransitionLabel fatLabel) {
		for (int i=0; i<fatLabel.inputs.size(); i++)
			addInput(fatLabel.getInput(i));
	}
	public void removeFATLabel(TransitionLabel fatLabel) {
		if (fatLabel==null) return;
		for (int i=0; i<fatLabel.inputs.size(); i++)
			removeInput(fatLabel.getInput(i));
	}
	public void setFATLabel(TransitionLabel fatLabel) {
		clear();
		for (int i=0; i<fatLabel.inputs.size(); i++)
			addInput(fatLabel.getInput(i));		
	}
	
	
	public void setInputs(String labelString) {
		StringTokenizer tmp=new StringTokenizer(labelString,"|");
		clear();
		// Each token adds only its first character. StringTokenizer skips empty tokens, so "ab||c"
		// yields 'a' and 'c'.
		while (tmp.hasMoreTokens())
			addInput(new Character(tmp.nextToken().charAt(0)));
	}

	/**
	 * Returns the live vector, so changes made through it do not rebuild the label string.
	 */
	public Vector getInputs() {
		return inputs;
	}
	public Object getInput(int i) {
		return inputs.elementAt(i);
	}

	public int number() {
		return inputs.size();
	}
	
	public void clear() {
		inputs.clear();
		labelString=null;
	}
	
	void updateLabelString() {
		String[] labels=new String[inputs.size()];
		for (int i=0; i<labels.length; i++)
			labels[i]=inputs.elementAt(i).toString();
		// Sorting by text makes the label independent of insertion order: inputs 'b' then 'a' give
		// "a|b".
		Arrays.<String>sort(labels);
		labelString=null; 
		if (labels.length>0 && !"".equals(labels[0])) {
			labelString=String.valueOf(labels[0]);
			for (int i=1; i<labels.length; i++)
				labelString=labelString.concat("|".concat(String.valueOf(labels[i])));
		}
		
	}	
	public String getLabelString() {
		return labelString;
	}
	
	public TransitionLabel copy() {
		// Passing null adds no input. The inputs are then copied straight into the vector, so the
		// clone's label string stays null until its next add or remove, and rendering hints are
		// not carried over.
		TransitionLabel clone=new TransitionLabel(fat,null);
		for (int i=0; i<inputs.size(); i++)
			clone.inputs.add(inputs.elementAt(i));
		return clone;
	}
}
