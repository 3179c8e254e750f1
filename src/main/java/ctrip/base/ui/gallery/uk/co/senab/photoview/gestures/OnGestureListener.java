package ctrip.base.ui.gallery.uk.co.senab.photoview.gestures;

/**
 * The listener interface for receiving onGesture events.
 * The class that is interested in processing a onGesture
 * event implements this interface, and the object created
 * with that class is registered with a component using the
 * component's <code>addOnGestureListener<code> method. When
 * the onGesture event occurs, that object's appropriate
 * method is invoked.
 *
 */
public interface OnGestureListener {
    /**
     * On drag.
     *
     * @param dx the dx
     * @param dy the dy
     */
	public void onDrag(float dx, float dy);
	
    /**
     * On fling.
     *
     * @param startX the start x
     * @param startY the start y
     * @param velocityX the velocity x
     * @param velocityY the velocity y
     */
	public void onFling(float startX, float startY, float velocityX, float velocityY);
	
    /**
     * On scale.
     *
     * @param scaleFactor the scale factor
     * @param focusX the focus x
     * @param focusY the focus y
     */
	public void onScale(float scaleFactor, float focusX, float focusY);
	
}
