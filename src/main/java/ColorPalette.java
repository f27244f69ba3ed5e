/*
 * Turns an int pixel grid into an indexed image with at most 16 colors, and can also rotate the
 * grid by 180 degrees in place. Callers set size, cols and rows and fill pixels first. build then
 * runs three steps in order: it collects the distinct values, rewrites each pixel as its palette
 * index, and creates one Color per entry. A 17th distinct value stops collection and leaves valid
 * false, while built is still set.
 */
import java.awt.Color;

public class ColorPalette {

    public int width;
    public boolean built = false;
    public boolean valid = true;
    public int colorCount = 0;
    public int[] colorValues = new int[16];
    public Color[] colors = new Color[16];
    public int[] pixels;
    public int size = -1;
    public int cols = -1;
    public int rows = -1;
    public int lastRow = 0;
    public int lastCol = 0;
    public int halfCols = 0;
    public int halfRows = 0;

    /**
     * cols is also the row stride of pixels.
     */
    public final void computeBounds() {
        lastRow = rows - 1;
        lastCol = cols - 1;
        // Floor halves: with cols 5, halfCols is 2 and column 2 is the middle column.
        halfCols = cols / 2;
        halfRows = rows / 2;
    }

    /**
     * Swaps a cell with its mirror through the grid centre, so computeBounds must run first. With
     * rows 3 and cols 4, cell (0,1) is index 1 and pairs with (2-0)*4+3-1 = 10.
     */
    public final void swapCells(int row, int col) {
        int p1 = row * cols + col;
        int p2 = (lastRow - row) * cols + lastCol - col;
        int tmp = pixels[p1];
        pixels[p1] = pixels[p2];
        pixels[p2] = tmp;
    }

    /**
     * Rotates the pixel grid by 180 degrees in place; with an odd row width
     * the middle column is swapped separately.
     */
    public final void rotate() {
        computeBounds();
        for (int row = 0; row < rows; row++) {
            // A column left of halfCols always pairs with one at or right of it, so each pair is
            // swapped exactly once.
            for (int col = 0; col < halfCols; col++) {
                swapCells(row, col);
            }
        }

        // With an odd width, only the top half of the middle column is walked. When rows is also
        // odd, the centre cell stays where it is.
        if ((cols - 2 * halfCols) == 1) {
            for (int row = 0; row < halfRows; row++) {
                swapCells(row, halfCols);
            }
        }
    }

    public final void allocPixels() {
        pixels = new int[size + 1];
    }

    public final boolean containsColor(int color) {
        // Linear scan over only the filled part of colorValues.
        for (int i = 0; i < colorCount; ++i) {
            if (colorValues[i] == color) {
                return true;
            }
        }
        return false;
    }

    public final boolean addColor(int color) {
        // Nothing is stored beyond 16 entries. Overflow instead marks the palette invalid.
        if (colorCount < 16) {
            colorValues[colorCount] = color;
            ++colorCount;
            return true;
        }
        valid = false;
        return false;
    }

    public final boolean collectColors() {
        for (int i = 0; i < size; ++i) {
            // Stops at the first pixel that would be a 17th distinct value.
            if (!containsColor(pixels[i]) && !addColor(pixels[i])) {
                return false;
            }
        }
        return true;
    }

    public final int indexOfColor(int color) {
        for (int i = 0; i < colorCount; ++i) {
            if (colorValues[i] == color) {
                return i;
            }
        }
        // A value not in the palette also maps to 0.
        return 0;
    }

    public final void remapPixels() {
        for (int i = 0; i < size; ++i) {
            // Rewrites pixels in place, so running this twice would look up indices as if they
            // were colors.
            pixels[i] = indexOfColor(pixels[i]);
        }
    }

    public final void buildColors() {
        for (int i = 0; i < colorCount; ++i) {
            // The Color(int) constructor reads the low 24 bits as RGB.
            colors[i] = new Color(colorValues[i]);
        }
    }

    public final void build() {
        if (collectColors()) {
            built = true;
            remapPixels();
            buildColors();
        } else {
            // On failure the pixels keep their raw values and colors is not filled.
            built = true;
            valid = false;
        }
    }

    public ColorPalette(int width) {
        this.width = width;
    }
}
