/*
 * Linear lookup in a static table shared by all callers; populateActionTypes must run before
 * indexOf, since codes stays null until then.
 */
package app.gen.model.enums.widget.actions;

/**
 * Maps a broadcast's action code to its position in WifiStateReceiver.actionTypes.
 */
public class ActionTypeMap {
    public static int[] codes;

    /** The action codes in the order WifiStateReceiver.actionTypes holds them. */
    public static void populateActionTypes() {
        codes = new int[]{1, 2, 3, 4, 5, 6};
    }

    public static int indexOf(int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return i;
            }
        }
        // A code not in the table gives -1.
        return -1;
    }
}
