/**
 * Plane through three points; (nx, ny, nz) is its normal and offset the
 * constant term of the plane equation.
 */
public class Plane extends Tolerance {
    public double nx;
    public double ny;
    public double nz;
    public double offset;

    public final void setFromPoints(Line p1, Line p2, Line p3) {
        // The normal is (p1−p3)×(p1−p2) and is not normalized. Collinear points give a zero
        // normal.
        nx = (p1.z - p2.z) * (p1.y - p3.y) + (p1.z - p3.z) * (p2.y - p1.y);
        ny = (p1.x - p2.x) * (p1.z - p3.z) + (p1.x - p3.x) * (p2.z - p1.z);
        nz = (p2.x - p1.x) * (p1.y - p3.y) + (p1.x - p3.x) * (p1.y - p2.y);
        // This makes p1, and so p2 and p3, evaluate to zero in distanceTo.
        offset = -nx * p1.x - ny * p1.y - nz * p1.z;
    }

    /**
     * The result is signed and scaled by the normal's length, so it is a true distance only for a
     * unit normal.
     */
    public final double distanceTo(Line point) {
        return nx * point.x + ny * point.y + nz * point.z + offset;
    }

    public Plane() {
        this.nx = 0.0;
        this.ny = 0.0;
        this.nz = 0.0;
        this.offset = 0.0;
    }

    public Plane(Line p1, Line p2, Line p3) {
        setFromPoints(p1, p2, p3);
    }
}
