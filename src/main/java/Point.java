/**
 * A mutable 2D point that also carries an assigned flag, an active flag, an owning LineSegment and
 * a link to a previous point, so points can be chained along segments. setPosition and the
 * coordinate constructors clear the flags and links through reset. copyPosition, setCoords,
 * moveTo, translate and add change only the coordinates and keep the links. setState and setLinks
 * mark the point assigned and active, and isClear later drops active once the point reaches a
 * given point. projectFrom maps a Line into screen coordinates by perspective division.
 */
public class Point extends Tolerance {
    public double x;
    public double y;
    public boolean assigned;
    public boolean active;
    public LineSegment owner;
    public Point previous;

    public final void reset() {
        this.assigned = false;
        this.active = false;
        this.owner = null;
        this.previous = null;
    }

    public final void setPosition(double x, double y) {
        this.x = x;
        this.y = y;
        this.reset();
    }

    /**
     * Marks the point assigned but leaves active, owner and previous unchanged.
     */
    public final void copyState(Point p) {
        this.x = p.x;
        this.y = p.y;
        this.assigned = true;
    }

    public final void setToOrigin() {
        this.setPosition(0.0, 0.0);
    }

    public final void setPositionFrom(Point p) {
        this.setPosition(p.x, p.y);
    }

    public final void setState(Point p, LineSegment ls, Point previous) {
        this.x = p.x;
        this.y = p.y;
        this.assigned = true;
        this.active = true;
        this.owner = ls;
        this.previous = previous;
    }

    public final void setLinks(LineSegment ls, Point previous) {
        this.assigned = true;
        this.active = true;
        this.owner = ls;
        this.previous = previous;
    }

    public final void copyPosition(Point p) {
        this.x = p.x;
        this.y = p.y;
    }

    public final void setCoords(double a, double b) {
        this.x = a;
        this.y = b;
    }

    public final void copyFrom(Point p) {
        this.x = p.x;
        this.y = p.y;
        this.assigned = p.assigned;
        this.active = p.active;
        this.owner = p.owner;
        this.previous = p.previous;
    }

    public final void translate(Offset offset) {
        this.x += offset.x;
        this.y += offset.y;
    }

    public final void subtract(Offset offset) {
        this.x -= offset.x;
        this.y -= offset.y;
    }

    public final void moveTo(double a, double b) {
        this.x = a;
        this.y = b;
    }

    public final void copyCoords(Point p) {
        this.x = p.x;
        this.y = p.y;
    }

    public final void add(Point p) {
        this.x += p.x;
        this.y += p.y;
    }

    public final boolean isNear(Point p) {
        // A null point is never near, so callers can pass an absent neighbour.
        if (p == null) {
            return false;
        }
        return this.isNearZero(this.x - p.x) && this.isNearZero(this.y - p.y);
    }

    // Deactivates this point once it is near p but not near next.
    public final boolean isClear(Point p, Point next) {
        // Once active is cleared here, every later call returns false until setState or setLinks
        // sets it again.
        if (!this.active) {
            return false;
        }
        if (this.isNear(p) && !this.isNear(next)) {
            this.active = false;
            return false;
        }
        return true;
    }

    public final boolean isFarFrom(Point a, Point b) {
        return !this.isNear(a) && !this.isNear(b);
    }

    public final void projectFrom(Line l, ProjectionParams pp) {
        // Scale is pp.z over the depth gap: with pp.z=10 and l.z=5, s=2, so x = originX + 2*(l.x -
        // pp.x); y is subtracted, which flips the vertical axis.
        double z = pp.z - l.z;
        if (this.isPositive(z)) {
            double s = pp.z / z;
            this.x = pp.originX + s * (l.x - pp.x);
            this.y = pp.originY - s * (l.y - pp.y);
        } else {
            // A non-positive gap would divide by zero or invert the scale, so the point falls back
            // to the origin.
            System.out.print("Err:load Proj:" + z);
            this.x = 0.0;
            this.y = 0.0;
        }
    }

    public final void shift(Offset offset) {
        this.x += offset.x;
        this.y += offset.y;
    }

    public final void rotateAbout(double centerX, double centerY, double angle) {
        // The old coordinates are kept so that rotateY sees the original x rather than the already
        // rotated one.
        double cx = this.x;
        double cy = this.y;
        this.x = this.rotateX(cx, centerX, cy, centerY, angle);
        this.y = this.rotateY(cx, centerX, cy, centerY, angle);
    }

    public Point() {
        this.setToOrigin();
    }

    /**
     * Copies only the coordinates; the flags stay false and the links stay null.
     */
    public Point(Point p) {
        this.x = p.x;
        this.y = p.y;
    }

    public Point(double x, double y) {
        this.setPosition(x, y);
    }

    public Point(Line l, ProjectionParams pp) {
        this.reset();
        this.projectFrom(l, pp);
    }
}
