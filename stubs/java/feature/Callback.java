// Stand-in for the update-helper library: the answer of a ConfirmDialog (0 cancel, 1 confirm).
package feature;

public interface Callback {
    void callback(int position);
}
