/*
 * Keeps a zoom factor and an offset that map model coordinates to view coordinates as view = model
 * * scale + d, with getModelCoords as the inverse. Zoom and pan are relative: setScaleRef or
 * setTranslationRef must capture the pointer and the current values at the start of a gesture,
 * before scale or translate is called. When limited, zooming never goes past natural size, and
 * panning keeps the object rectangle either centred in the view or covering it.
 */
package ch.ethz.fsmgui.controller;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Class to provide zooming and dragging capabilities, using an affine transformation.
 */
public class ZoomNDragablePane {

	double scale = 1;
	double refScale;
	double dScaleDist = 150; // zoom speed: moving the mouse down by this distance from the reference point triples the scale, moving it up by this distance halves it; scaling is linear in the distance.
	double maxScale = 8;
	double minScale = .125;
	double dx = 0, dy = 0;
	double refDx, refDy;
	boolean limited = true;
	Rectangle viewRect, objectRect;
	double transRefX, transRefY;
	double scaleRefX, scaleRefY;

	/**
	 * Both rectangles start at the origin, and maxScale is capped at 1.
	 */
	public void limited(int viewW, int viewH, int objW, int objH) {
		limited = true;
		viewRect = new Rectangle(0,0,viewW,viewH);
		objectRect = new Rectangle(0,0,objW,objH);
		maxScale = 1;
	}

	/**
	 * Reports whether the rectangles were set, not the value of the limited flag.
	 */
	public boolean isLimited() {
		if (viewRect != null && objectRect != null ) return true;
		else return false;
	}

	public void reset() {
		scale = 1;		
		dx = 0; dy = 0;                  		
	}

	public void setScale(double scale) {
		this.scale = scale;
	}

	public double getScale() {
		return scale;
	}

	public void setTranslation(double dx, double dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public double getTranslationX() {
		return dx;
	}

	public double getTranslationY() {
		return dy;
	}

	public void setDoubleScaleDistance(int distance) {
		dScaleDist = distance;
	}

	public void setScaleRange(double min, double max) {
		minScale = min;
		maxScale = max;
	}

	/**
	 * translate adds the pointer's displacement since this call to the saved offset; with the
	 * reference at (100,100) and dx = 20, translate(130,90) gives dx = 50 and dy = refDy - 10.
	 */
	public void setTranslationRef(int x, int y) {
		transRefX = x;
		transRefY = y;
		refDx=dx;
		refDy=dy;
	}

	public void setTranslationRef(double x, double y) {
		transRefX = x;
		transRefY = y;
		refDx=dx;
		refDy=dy;
	}

	public void translate(int x, int y) {
		dx = refDx + x - transRefX;
		dy = refDy + y - transRefY;		
		if (limited) limitDrag();
	}

	public void setScaleRef(int x, int y) {
		scaleRefX = x;
		scaleRefY = y;
		refScale = scale;
	}
	public void setScaleRef(double x, double y) {
		scaleRefX = x;
		scaleRefY = y;
		refScale = scale;
	}

	/**
	 * With refScale 1, dScaleDist 150 and a reference y of 200, y = 275 gives 1 + 2*75/150 = 2,
	 * and y = 125 gives 1 - .5*75/150 = 0.75; results outside the range are clamped.
	 */
	public void scale(int y) {
		double newScale;
		if (scaleRefY<y) {
			newScale = refScale * (1.+ 2*(y-scaleRefY)/dScaleDist);
		} else {
			newScale = refScale  * (1. - .5*(scaleRefY-y)/dScaleDist);
		}			
		if (newScale<minScale) newScale = minScale;
		if (newScale>maxScale) newScale = maxScale;
		// The model point under the reference is taken with the old scale, and the offset is then
		// shifted so that this point maps back onto the reference.
		Point2D modScaleRef = getModelCoords(scaleRefX,scaleRefY);
		scale = newScale;
		if (limited) newScale = limitZoom ();
		// keep the reference point at the same place in the view
		double diffX = scaleRefX - (modScaleRef.getX() * newScale + dx);
		double diffY = scaleRefY - (modScaleRef.getY() * newScale + dy);
		dx += diffX;
		dy += diffY;
		if (limited) limitDrag();
	}

	public void adjustLimitations() {
		limitZoom();
		limitDrag();
	}

	/**
	 * Below 1, if the scaled object fits inside the view in both dimensions, the scale is raised
	 * until the larger ratio fills the view, never above 1. For example, a 400x200 object in an
	 * 800x600 view at 0.5 gives a ratio of max(0.25, 0.167) = 0.25, so the scale becomes min(2, 1)
	 * = 1.
	 */
	private double limitZoom () {
		if (scale < 1.) { 
				double widthQuot = Math.max(objectRect.width*scale/viewRect.width, objectRect.height*scale/viewRect.height);
				if (widthQuot < 1) {					
					scale = Math.min(scale/widthQuot, 1.);					
				}
		}
		return scale;
	}
	
	/**
	 * The diff values are the view positions of the object's edges minus the view's edges. A
	 * dimension narrower than the view is centred: with both rectangles at the origin, dx = (viewW
	 * - objW*scale)/2. Otherwise a gap at one side is closed; the max on the right side limits the
	 * shift so the left edge does not move into the view.
	 */
	private void limitDrag () {
		double diffLeftX = getViewCoords(objectRect.x,0.).getX() - viewRect.x;
		double diffRightX = getViewCoords(objectRect.width + objectRect.x,0.).getX() - viewRect.width - viewRect.x;
		double diffLeftY = getViewCoords(0.,objectRect.y).getY() - viewRect.y;
		double diffRightY = getViewCoords(0.,objectRect.height + objectRect.y).getY() - viewRect.height - viewRect.y;
		if (objectRect.width*scale < viewRect.width) {
			dx = (diffLeftX-diffRightX)/2;
		} else {
			if (diffLeftX>0) {
				dx-=diffLeftX;
			} else if (diffRightX<0) {				
				dx-=Math.max(getViewCoords(objectRect.x,0.).getX() - viewRect.x, diffRightX);
			}
		}			
		if (objectRect.height*scale < viewRect.height) {
			dy = (diffLeftY-diffRightY)/2;
		} else {
			if (diffLeftY>0) {
				dy-=diffLeftY;
			} else if (diffRightY<0) {
				dy-=Math.max(getViewCoords(0.,objectRect.y).getY() - viewRect.y, diffRightY);
			}
		}					
	}

	public Point2D getModelCoords (double x, double y) {
		double modX = (x -dx) / scale;
		double modY = (y -dy) / scale;
		return new Point2D.Double(modX, modY);
	}

	public Point2D getViewCoords (double x, double y) {
		double viewX = x * scale + dx;
		double viewY = y * scale + dy;
		return new Point2D.Double(viewX, viewY);
	}

	/**
	 * coords holds x,y pairs with at least one pair; a trailing odd entry is ignored, and the path
	 * is closed back to the first point.
	 */
	public GeneralPath makeTransformedPath (float[] coords) {
		GeneralPath path = new GeneralPath();		
		path.reset();
		path.moveTo( (float) (coords[0] * scale + dx) , (float) ((coords[1] * scale) + dy));		
		for (int i=2; i<coords.length-1;i+=2) {
			path.lineTo( (float) (coords[i] * scale + dx) , (float) ((coords[i+1] * scale) + dy));
		}
		path.closePath();
		return path;
	}

	public void transform(Graphics2D g) {
		// The offset is cut to whole pixels, so drawing through this transform can sit up to a
		// pixel from what getViewCoords returns.
		g.translate((int)(dx),(int)(dy));
		g.scale(scale,scale);
	}
}
