/*
 * Callback that receives a move to the given x and y coordinates.
 */
package misavio.ubabycamlite.util;

public interface ZoomableImageHandlerInterface {
    public void onMove(float x, float y);
}
