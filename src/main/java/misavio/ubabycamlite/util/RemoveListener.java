/*
 * Callback notified of a removal, identified by a single int.
 */
package misavio.ubabycamlite.util;

public interface RemoveListener {
    void onRemove(int which);
}
