public class LineSegment extends Tolerance {
    public ProjectionParams canvas;
    public int tag;
    public Point start;
    public Point startAux;
    public boolean startFlag;
    public Point end;
    public boolean endFlag;
    public Point endAux;
    public boolean pendingStart;
    public boolean pendingEnd;

    /**
     * start and endAux are the segment ends. startAux and end hold clip crossings, and a true flag
     * means no crossing is stored.
     */
    private final void initFields() {
        canvas = null;
        tag = 0;
        start = new Point();
        startAux = new Point();
        startFlag = true;
        end = new Point();
        endFlag = true;
        endAux = new Point();
        pendingStart = true;
        pendingEnd = false;
    }

    public final void reset() {
        start.reset();
        endAux.reset();
        startAux.setToOrigin();
        end.setToOrigin();
        startFlag = true;
        endFlag = true;
    }

    public final void setEndpoints(Point a, Point b) {
        reset();
        start.setPositionFrom(a);
        endAux.setPositionFrom(b);
    }

    public final void setCoords(double xA, double yA, double xB, double yB) {
        reset();
        start.setCoords(xA, yA);
        endAux.setCoords(xB, yB);
    }

    public final void setZero() {
        reset();
        start.setCoords(0.0, 0.0);
        endAux.setCoords(0.0, 0.0);
    }

    /**
     * A tolerant bounding-box test, meaningful only for points already on the line.
     */
    public final boolean containsPoint(Point point) {
        return isBetween(start.x, endAux.x, point.x, 'X') && isBetween(start.y, endAux.y, point.y, 'Y');
    }

    /**
     * Cramer's rule for lines a·x + b·y + c = 0. Example: y = 0 as (0, 1, 0) and x = 2 as (1, 0,
     * −2) give determinant −1 and the point (2, 0).
     */
    public final boolean intersect(Point out, LineSegment other) {
        LineEquation lineA = new LineEquation(start, endAux, canvas);
        LineEquation lineB = new LineEquation(other.start, other.endAux, canvas);
        double a1 = lineA.coefA;
        double b1 = lineA.coefB;
        double c1 = lineA.coefC;
        double a2 = lineB.coefA;
        double b2 = lineB.coefB;
        double c2 = lineB.coefC;
        double detUnused = b1 * c2 - b2 * c1;
        double detZ = a1 * c2 - a2 * c1;
        double slope = a1 * b2 - a2 * b1;
        double negSlope = -slope;
        if (!isZero(detUnused) || !isZero(slope) || !isZero(detZ)) {
            // A zero determinant means the lines are parallel or coincident, so no single point is
            // produced.
            if (!isZero(slope)) {
                out.moveTo(detUnused / slope, detZ / negSlope);
                // The crossing must lie within both segments, not just on both lines.
                if (containsPoint(out) && other.containsPoint(out)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void draw(ProjectionParams params) {
        params.graphics.drawLine((int) Math.round(start.x), (int) Math.round(start.y), (int) Math.round(endAux.x), (int) Math.round(endAux.y));
    }

    public final boolean clipTo(Segment segment) {
        Polygon polygon = new Polygon(canvas);
        polygon.setRectangle(segment);
        return clipLine(polygon);
    }

    /**
     * The first crossing goes to startAux and later ones overwrite end, so with three or more
     * crossings end keeps the last.
     */
    public final boolean clipLine(Polygon polygon) {
        Point point = new Point();
        boolean didClip = false;
        startFlag = true;
        endFlag = true;
        int i = 0;
        while (i < polygon.vertexCount) {
            if (polygon.lpoly[i].intersect(point, this)) {
                didClip = true;
                if (startFlag) {
                    startAux.copyState(point);
                    startFlag = false;
                } else {
                    end.copyState(point);
                    endFlag = false;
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
            endAux.copyState(pt);
            pendingEnd = true;
        }
    }

    /**
     * A non-null segment takes precedence over polygon. On true, start and endAux hold the part
     * that lies inside.
     */
    public final boolean clipSegment(Segment segment, Polygon polygon) {
        boolean startIn;
        boolean endIn;
        if (segment != null) {
            startIn = segment.withinBounds(start);
            endIn = segment.withinBounds(endAux);
        } else {
            startIn = polygon.containsPoint(start);
            endIn = polygon.containsPoint(endAux);
        }
        if (startIn && endIn) {
            return true;
        }
        pendingStart = true;
        pendingEnd = false;
        if (segment != null) {
            clipTo(segment);
        } else {
            clipLine(polygon);
        }
        // No crossing and both ends outside means nothing is inside.
        if (!startIn && !endIn && startFlag && endFlag) {
            return false;
        }
        // An inside start stays put, so the first addIntersection fills endAux instead.
        if (startIn) {
            pendingStart = false;
        }
        if (endIn) {
            addIntersection(endAux);
        }
        if (!startFlag) {
            addIntersection(startAux);
        }
        if (!endFlag) {
            addIntersection(end);
        }
        // True only when both ends were filled. Example: start inside, end outside and one
        // crossing leave start unchanged and endAux at the crossing.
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
