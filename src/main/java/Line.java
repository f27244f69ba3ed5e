/**
 * A point in space (x, y, z), with the vector steps the volumes and planes take from it.
 */
public class Line extends Tolerance {
    public double x;
    public double y;
    public double z;

    public final void copyFrom(Line p) {
        this.x = p.x;
        this.y = p.y;
        this.z = p.z;
    }

    public final void setZero() {
        this.x = 0.0;
        this.y = 0.0;
        this.z = 0.0;
    }

    public final void swapWith(Line other) {
        Line tmp = new Line(this);
        this.copyFrom(other);
        other.copyFrom(tmp);
    }

    public final void add(Line p) {
        this.x += p.x;
        this.y += p.y;
        this.z += p.z;
    }

    public final void divide(double n) {
        this.x /= n;
        this.y /= n;
        this.z /= n;
    }

    public final double dot(Line p) {
        return this.x * p.x + this.y * p.y + this.z * p.z;
    }

    public final double distanceTo(Line p) {
        double dx = this.x - p.x;
        double dy = this.y - p.y;
        double dz = this.z - p.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * This becomes p + v; p may be this point itself.
     */
    public final void stepFrom(Line p, Vector v) {
        offsetFrom(p, v, 1.0);
    }

    /**
     * This becomes p - v.
     */
    public final void shiftFrom(Line p, Vector v) {
        offsetFrom(p, v, -1.0);
    }

    /**
     * This becomes p + d·v.
     */
    public final void offsetFrom(Line p, Vector v, double d) {
        this.x = p.x + d * v.x;
        this.y = p.y + d * v.y;
        this.z = p.z + d * v.z;
    }

    /**
     * This becomes a + t·(b − a): t 0 gives a, t 1 gives b.
     */
    public final void interpolate(Line a, Line b, double t) {
        this.x = a.x + t * (b.x - a.x);
        this.y = a.y + t * (b.y - a.y);
        this.z = a.z + t * (b.z - a.z);
    }

    /**
     * Distance on screen between this point and other once both are projected.
     */
    public final double spanTo(Line other, ProjectionParams app) {
        Point a = new Point(this, app);
        Point b = new Point(other, app);
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * This becomes the point of plane that Point.projectFrom maps to screenPoint. Writing d for
     * app.z − z, projectFrom gives x = u·d + app.x and y = v·d + app.y, with u and v read off the
     * screen; d then follows from the plane equation.
     */
    public final void project(Point screenPoint, Plane plane, ProjectionParams app) {
        double u = (screenPoint.x - app.originX) / app.z;
        double v = (app.originY - screenPoint.y) / app.z;
        double d = (-plane.nx * app.x - plane.ny * app.y - plane.nz * app.z - plane.offset)
                / (plane.nx * u + plane.ny * v - plane.nz);
        this.x = u * d + app.x;
        this.y = v * d + app.y;
        this.z = app.z - d;
    }

    public Line() {
        this.setZero();
    }

    public Line(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Line(Line p) {
        this.copyFrom(p);
    }

    /**
     * The point p + v.
     */
    public Line(Line p, Vector v) {
        this.stepFrom(p, v);
    }
}
