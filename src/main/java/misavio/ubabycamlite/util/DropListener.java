/*
 * Callback notified of a drop with a source and a target int.
 */
package misavio.ubabycamlite.util;

public interface DropListener {
    void onDrop(int from, int to);
}
