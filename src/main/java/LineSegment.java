/**
 * A 2D segment between start and end that can be intersected with another segment and clipped
 * against a rectangle or a polygon. clipLine tests each polygon edge against this segment through
 * intersect and records crossings in the two crossing points and their free flags. clipSegment
 * combines those crossings with inside tests on both ends. It writes the kept part back through
 * addIntersection, which uses pendingStart and pendingEnd to fill start first, then end. Tolerance
 * supplies isZero and isBetween.
 */
public class LineSegment extends Tolerance {
    public ProjectionParams canvas;
    public int tag;
    public Point start;
    public Point firstCrossing;
    public boolean firstFree;
    public Point secondCrossing;
    public boolean secondFree;
    public Point end;
    public boolean pendingStart;
    public boolean pendingEnd;

    /**
     * start and end are the segment ends. firstCrossing and secondCrossing hold clip crossings, and
     * a true free flag means no crossing is stored there.
     */
    private final void initFields() {
        canvas = null;
        tag = 0;
        start = new Point();
        firstCrossing = new Point();
        firstFree = true;
        secondCrossing = new Point();
        secondFree = true;
        end = new Point();
        pendingStart = true;
        pendingEnd = false;
    }

    /**
     * Every setter calls this first, so crossings from an earlier clip never carry over.
     */
    public final void reset() {
        start.reset();
        end.reset();
        firstCrossing.setToOrigin();
        secondCrossing.setToOrigin();
        firstFree = true;
        secondFree = true;
    }

    public final void setEndpoints(Point a, Point b) {
        reset();
        start.setPositionFrom(a);
        end.setPositionFrom(b);
    }

    public final void setCoords(double xA, double yA, double xB, double yB) {
        reset();
        start.setCoords(xA, yA);
        end.setCoords(xB, yB);
    }

    public final void setZero() {
        reset();
        start.setCoords(0.0, 0.0);
        end.setCoords(0.0, 0.0);
    }

    public final boolean containsPoint(Point point) {
        // Checks each axis against the range spanned by the two ends. A point already on the line
        // therefore counts as on the segment.
        return isBetween(start.x, end.x, point.x, 'X') && isBetween(start.y, end.y, point.y, 'Y');
    }

    public final boolean intersect(Point out, LineSegment other) {
        // canvas is passed to both equations; the default constructor leaves it null.
        LineEquation lineA = new LineEquation(start, end, canvas);
        LineEquation lineB = new LineEquation(other.start, other.end, canvas);
        double a1 = lineA.coefA;
        double b1 = lineA.coefB;
        double c1 = lineA.coefC;
        double a2 = lineB.coefA;
        double b2 = lineB.coefB;
        double c2 = lineB.coefC;
        // The coefficients combine as for lines a*x + b*y + c = 0 solved by Cramer's rule, with
        // slope as the shared denominator.
        double detUnused = b1 * c2 - b2 * c1;
        double detZ = a1 * c2 - a2 * c1;
        double slope = a1 * b2 - a2 * b1;
        double negSlope = -slope;
        if (!isZero(detUnused) || !isZero(slope) || !isZero(detZ)) {
            // A zero denominator means parallel or coincident lines, which report no intersection.
            if (!isZero(slope)) {
                out.moveTo(detUnused / slope, detZ / negSlope);
                // out is written even when the point falls outside either segment and false is
                // returned.
                if (containsPoint(out) && other.containsPoint(out)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void draw(ProjectionParams params) {
        params.graphics.drawLine((int) Math.round(start.x), (int) Math.round(start.y), (int) Math.round(end.x), (int) Math.round(end.y));
    }

    public final boolean clipTo(Segment segment) {
        // A new rectangle polygon is built on every call.
        Polygon polygon = new Polygon(canvas);
        polygon.setRectangle(segment);
        return clipLine(polygon);
    }

    /**
     * The first crossing goes to firstCrossing and later ones overwrite secondCrossing, so with
     * three or more crossings secondCrossing keeps the last.
     */
    public final boolean clipLine(Polygon polygon) {
        // intersect writes into point and copyState copies it out, so the one instance can be
        // reused across edges.
        Point point = new Point();
        boolean didClip = false;
        firstFree = true;
        secondFree = true;
        int i = 0;
        while (i < polygon.vertexCount) {
            if (polygon.lpoly[i].intersect(point, this)) {
                didClip = true;
                if (firstFree) {
                    firstCrossing.copyState(point);
                    firstFree = false;
                } else {
                    secondCrossing.copyState(point);
                    secondFree = false;
                }
            }
            ++i;
        }
        return didClip;
    }

    private final void addIntersection(Point pt) {
        if (pendingStart) {
            start.copyState(pt);
            pendingStart = false;
        } else {
            end.copyState(pt);
            pendingEnd = true;
        }
    }

    /**
     * A non-null segment takes precedence over polygon. On true, start and end hold the part
     * that lies inside.
     */
    public final boolean clipSegment(Segment segment, Polygon polygon) {
        boolean startIn;
        boolean endIn;
        if (segment != null) {
            startIn = segment.withinBounds(start);
            endIn = segment.withinBounds(end);
        } else {
            startIn = polygon.containsPoint(start);
            endIn = polygon.containsPoint(end);
        }
        if (startIn && endIn) {
            return true;
        }
        // These flags are cleared here so that addIntersection fills start before end.
        pendingStart = true;
        pendingEnd = false;
        if (segment != null) {
            clipTo(segment);
        } else {
            clipLine(polygon);
        }
        // Both ends outside with no crossing means the segment lies wholly outside.
        if (!startIn && !endIn && firstFree && secondFree) {
            return false;
        }
        // An inside start stays put, so the first addIntersection fills end instead.
        if (startIn) {
            pendingStart = false;
        }
        if (endIn) {
            // If start is still pending, end is copied into start here. Example: start outside,
            // end inside, one crossing: start becomes the old end and end becomes the crossing, so
            // the segment is reversed.
            addIntersection(end);
        }
        if (!firstFree) {
            addIntersection(firstCrossing);
        }
        if (!secondFree) {
            addIntersection(secondCrossing);
        }
        // True only when both ends were filled. Example: start inside, end outside and one
        // crossing leave start unchanged and end at the crossing.
        if (pendingStart || !pendingEnd) {
            return false;
        }
        return true;
    }

    public LineSegment() {
        initFields();
    }

    public LineSegment(ProjectionParams canvas) {
        initFields();
        this.canvas = canvas;
    }
}
