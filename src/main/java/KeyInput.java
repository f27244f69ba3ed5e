import java.awt.Event;

public class KeyInput {

    public static final Event defaultEvent = new Event(null, 0, null);
    public int key = 0;

    // Lower-case ASCII letters are stored as upper case.
    public final void setKey(int key) {
        // 97 to 122 are 'a' to 'z'. Every other code passes through unchanged.
        if (key >= 97 && key <= 122) {
            key -= 32;
        }
        this.key = key;
    }

    public final int getKey() {
        return this.key;
    }
}
