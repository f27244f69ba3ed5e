/**
 * Mutable holder for a single double that code can read and overwrite.
 */
public class DoubleHolder {
    public double value;
}
