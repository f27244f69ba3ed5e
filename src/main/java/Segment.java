/**
 * Holds a range between a start and an end point and tests whether a point lies within that range
 * on both axes. The constructor copies the ends into new points, so later changes to the arguments
 * do not move the segment.
 */
public class Segment extends Tolerance {
    public Point start;
    public Point end;

    public final void setEnds(Point p, Point q) {
        this.start.copyPosition(p);
        this.end.copyPosition(q);
    }

    public final boolean withinBounds(Point pt) {
        // Passes only when start holds the smaller coordinate on each axis.
        return this.isNotNegative(pt.x - this.start.x) && this.isNotPositive(pt.x - this.end.x) && this.isNotNegative(pt.y - this.start.y) && this.isNotPositive(pt.y - this.end.y);
    }

    public Segment(Point p, Point q) {
        this.start = new Point(p);
        this.end = new Point(q);
    }
}
