/**
 * A step on the screen (x, y), added to or taken from a Point.
 */
public class Offset extends Tolerance {
    public double x;
    public double y;

    /**
     * This becomes b − a, the step from a to b.
     */
    public final void span(Point a, Point b) {
        this.x = b.x - a.x;
        this.y = b.y - a.y;
    }

    public final double length() {
        return Math.sqrt(x * x + y * y);
    }

    public final void negate() {
        x = -x;
        y = -y;
    }

    /**
     * A zero offset yields NaN components, as Vector.normalize does.
     */
    public final void normalize() {
        double len = length();
        x /= len;
        y /= len;
    }

    public final void scale(double d) {
        x = d * x;
        y = d * y;
    }
}
