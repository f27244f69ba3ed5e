/**
 * Pool of up to 200 int indices kept in a live range from 0 to last. reset fills slot i with i.
 * removeAt swaps out the removed entry, so removal takes constant time and does not keep order.
 * isEmpty already reports true when one entry is left.
 */
public class IndexPool {
    public int size;
    public int last;
    public int[] indices = new int[200];

    public final void reset(int size) {
        this.size = size;
        last = size - 1;
        int i = 0;
        while (i < this.size) {
            indices[i] = i;
            ++i;
        }
    }

    public final boolean isEmpty() {
        return last <= 0;
    }

    public final void swap(int pos1, int pos2) {
        int tmp = indices[pos1];
        indices[pos1] = indices[pos2];
        indices[pos2] = tmp;
    }

    // Moves the entry at pos past the end of the live range.
    public final void removeAt(int pos) {
        if (pos != last) {
            swap(pos, last);
        }
        --last;
    }

    public IndexPool(int size) {
        reset(size);
    }
}
