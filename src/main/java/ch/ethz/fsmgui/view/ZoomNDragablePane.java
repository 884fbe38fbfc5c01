package ch.ethz.fsmgui.view;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * A model point maps to the view as model*scale+(dx,dy).
 */
public class ZoomNDragablePane {
	double scale=1.0, refScale, dScaleDist=150, maxScale=8.0, minScale=0.125,
				dx=0, dy=0,		//Translation vector
				refDx, refDy;
	boolean limited=false;
	Rectangle viewRect, objectRect;
	
	/*
	 * refDx and refDy hold the value of dx and dy when the drag started.
	 * This enables users to start anywhere they want, esp. within the
	 * object
	 */
	double transRefX, transRefY, //ref pos of the mouse at beginning of translation
			scaleRefX, scaleRefY;
	

	/*
	 * sets that the pane has limits on zoom and drag
	 * which means that the smallest the thing gets is one that fits
	 * into the viewport
	 * (viewp/object pos & sizes are given in view coord)
	 * maxScale will be set to 1.... so scaling will be disabled!!!!
	 */
	public void limited(int viewW, int viewH, int objW, int objH) {
		limited=true;
		viewRect=new Rectangle(0,0,viewW,viewH);
		objectRect=new Rectangle(0,0,objW,objH);
		// In limited mode the scale can never go above 1.
		maxScale=1.0f;
	}
	public boolean isLimited() {
		return (viewRect!=null) && (objectRect!=null);
	}	
	
	public void reset() {
		scale=1.0;
		dx=0;
		dy=0;
	}
	
	public void setScale(double scale) {
		this.scale=scale;
	}
	public double getScale() {
		return scale;
	}
	
	public void setTranslation(double dx, double dy) {
		this.dx=dx;
		this.dy=dy;
	}
	public double getTranslationX() {
		return dx;
	}
	public double getTranslationY() {
		return dy;
	}
	
	/**
	 * sets the distance in y-direction that is needed to get a
	 * zoom by two or zoom by 0.5
	 */
	public void setDoubleScaleDistance(int distance) {
		dScaleDist=distance;
	}
	
	public void setScaleRange(double min, double max) {
		this.minScale=min;
		this.maxScale=max; 
	}

	//use this to set the translation ref point
	public void setTranslationRef(int x, int y) {
		transRefX=x;
		transRefY=y;
		refDx=dx;
		refDy=dy;
	}
	
	//use this to set the translation ref point
	public void setTranslationRef(double x, double y) {
		transRefX=x;
		transRefY=y;
		refDx=dx;
		refDy=dy;
	}

	/**
	 * call this to translate object
	 * @see setTranslationRef
	 */
	public void translate(int x, int y) {
		// The offset is measured from the drag start, so setTranslationRef must be called first.
		dx=refDx+x-transRefX;
		dy=refDy+y-transRefY;
		if (limited) limitDrag();
	}
	
	public void setScaleRef(int x, int y) {
		this.scaleRefX=x;
		this.scaleRefY=y;
		refScale=scale;
	}
	public void setScaleRef(double x, double y) {
		this.scaleRefX=x;
		this.scaleRefY=y;
		refScale=scale;
	}

	/**
	 * call this after setScaleRef to scale object
	 * y is in (view) coord
	 */
	private Point2D modScaleRef=new Point2D.Double();
	public void scale(int y) {
		double newScale;
		// With dScaleDist 150, moving 75 below the reference gives refScale*2. Moving 150 above it
		// gives refScale*0.5.
		if (scaleRefY<y)
			newScale=(refScale*(1+2*(y-scaleRefY)/dScaleDist));		//zoom in
		else
			newScale=(refScale*(1-0.5*(scaleRefY-y)/dScaleDist));	//zoom out
		if (newScale<minScale) newScale=minScale;
		if (newScale>maxScale) newScale=maxScale;
		//visual offset is in mod coord in view centered scaling
		getModelCoords(modScaleRef,scaleRefX,scaleRefY);
		scale=newScale;
		if (limited) newScale=limitZoom();
		double diffX=scaleRefX-(modScaleRef.getX()*newScale+dx),
				diffY=scaleRefY-(modScaleRef.getY()*newScale+dy);
		dx+=diffX;
		dy+=diffY;
		if (limited) limitDrag();
	}
	public void adjustLimitations() {
		limitZoom();
		limitDrag();		
	}
	private double limitZoom() {
		if (scale<1) {
			double widthQuot=Math.max(objectRect.width*scale/viewRect.width, objectRect.height*scale/viewRect.height);
			// If the object at this scale fits inside the view with room to spare, the scale is
			// raised until it fills the tighter side, capped at 1. For example, a 400x200 object
			// in an 800x800 view at scale 0.5 gives a quotient of 0.25, and the scale becomes 1.
			if (widthQuot<1) scale=Math.min(scale/widthQuot, 1);
		}
		return scale;
	}
	
	private Point2D p=new Point2D.Double();
	//limit drag to the view
	private void limitDrag() {
		getViewCoords(p,objectRect.x,0);
		double diffLeftX=p.getX()-viewRect.x;
		getViewCoords(p,objectRect.width+objectRect.x,0);
		double diffRightX=p.getX()-viewRect.width-viewRect.x;
		
		getViewCoords(p,0,objectRect.y);
		double diffLeftY=p.getY()-viewRect.y;
		getViewCoords(p,0,objectRect.height+objectRect.y);
		double diffRightY=p.getY()-viewRect.height-viewRect.y;
		
		// This works out to dx=(viewW-objW*scale)/2 when both rects start at 0. For example, view
		// 800 and object 400 at scale 1 give 200.
		if (objectRect.width*scale<viewRect.width) {
			//center x
			dx=(diffLeftX-diffRightX)/2;
		} else {
			if (diffLeftX>0) {
				//we have too much to the left
				dx-=diffLeftX;
			} else if (diffRightX<0){
				getViewCoords(p,objectRect.x,0);
				dx-=Math.max(p.getX()-viewRect.x, diffRightX);
			} 
		}
		
		if (objectRect.height*scale<viewRect.height) {
			//center y
			dy=(diffLeftY-diffRightY)/2;
		} else {
			if (diffLeftY>0) {
				//we have too much to the top
				dy-=diffLeftY;
			} else if (diffRightY<0){
				getViewCoords(p,0,objectRect.y);
				dy-=Math.max(p.getY()-viewRect.y, diffRightY);
			} 
		}
	}

	/**
	 * transforms view coordinates to model coordinates in respect
	 * to current scale (zoom) and translation
	 */
	public Point2D getModelCoords(Point2D p, double x, double y) {
		p.setLocation((x-dx)/scale,(y-dy)/scale);
		return p;
	}
	
	/**
	 * if x and y are in model coord, then this function stores
	 * the recalculation of x, y into view coordinates in p
	 * and returns p
	 */
	public Point2D getViewCoords(Point2D p, double x, double y) {
		p.setLocation(x*scale+dx,y*scale+dy);
		return p;
	}	
	
	
	
	/**
	 * returns a path with correct transformation applied
	 */
	public GeneralPath makeTransformedPath(float[] coords) {
		GeneralPath path=new GeneralPath();
		path.reset();
		// coords are x,y pairs. A trailing odd value is ignored.
		path.moveTo((float)(coords[0]*scale+dx),(float)(coords[1]*scale+dy));
		for (int i=2; i<coords.length-1; i+=2)
			path.lineTo((float)(coords[i]*scale+dx),(float)(coords[i+1]*scale+dy));
		path.closePath();
		return path;
	}
	
	public void transform(Graphics2D g) {
	//meaning that the line x=0 will be at (int)dx
	    g.translate((int)dx, (int)dy);
	    g.scale(scale, scale);
	}
}
