/**
 * A 3D vector of doubles, with in-place arithmetic and dot and cross products, plus
 * tolerance-based direction tests. safeRatio turns each component pair into a ratio or a marker
 * value. isParallel uses those ratios to accept only vectors that point the same way. isZero and
 * isNegative come from Tolerance.
 */
public class Vector extends Tolerance {
    public double x;
    public double y;
    public double z;

    public final void normalize() {
        // A zero-length vector divides by zero here, giving NaN components.
        double len = Math.sqrt(x * x + y * y + z * z);
        x /= len;
        y /= len;
        z /= len;
    }

    public final void copy(Vector vector) {
        x = vector.x;
        y = vector.y;
        z = vector.z;
    }

    public final void setFromPoints(Line p1, Line p2) {
        x = p2.x - p1.x;
        y = p2.y - p1.y;
        z = p2.z - p1.z;
    }

    public final void negate() {
        x = -x;
        y = -y;
        z = -z;
    }

    public final boolean isFacing(Line p1, Line p2) {
        Line fwd = new Line();
        Line back = new Line();
        fwd.stepFrom(p2, this);
        back.shiftFrom(p2, this);
        double dotFwd = fwd.dot(p1);
        double dotBack = back.dot(p1);
        return dotFwd < dotBack;
    }

    public final void add(Vector other) {
        x += other.x;
        y += other.y;
        z += other.z;
    }

    public final void divide(double divisor) {
        x /= divisor;
        y /= divisor;
        z /= divisor;
    }

    public final void scale(double s) {
        x = s * x;
        y = s * y;
        z = s * z;
    }

    /**
     * Unlike scale, the result comes from v and this vector's old values are ignored.
     */
    public final void scaled(double s, Vector v) {
        x = s * v.x;
        y = s * v.y;
        z = s * v.z;
    }

    public final double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    public final double dot(Vector other) {
        return other.x * x + other.y * y + other.z * z;
    }

    /**
     * this must not be vecA or vecB, because x is overwritten before the y and z lines read it.
     */
    public final void cross(Vector vecA, Vector vecB) {
        x = vecA.y * vecB.z - vecA.z * vecB.y;
        y = vecA.z * vecB.x - vecA.x * vecB.z;
        z = vecA.x * vecB.y - vecA.y * vecB.x;
    }

    public final double cosineWith(Vector other) {
        // A zero-length operand gives NaN or an infinite result.
        return dot(other) / (length() * other.length());
    }

    /**
     * Both parts zero gives 0, and exactly one zero gives -1. Otherwise it returns the real
     * quotient; for example, (2, 4) gives 0.5, and (2, -4) gives -0.5.
     */
    public final double safeRatio(double num, double denom) {
        if (isZero(num) && isZero(denom)) {
            return 0.0;
        }
        if (isZero(denom)) {
            return -1.0;
        }
        if (isZero(num)) {
            return -1.0;
        }
        return num / denom;
    }

    public final boolean isParallel(Vector other) {
        double r1 = safeRatio(x, other.x);
        // Any negative ratio rejects the pair, so opposite directions such as (1,2,3) against
        // (-1,-2,-3) are not parallel here.
        if (isNegative(r1)) {
            return false;
        }
        double r2 = safeRatio(y, other.y);
        if (isNegative(r2)) {
            return false;
        }
        double r3 = safeRatio(z, other.z);
        if (isNegative(r3)) {
            return false;
        }
        // Each flag is 0 only when both ratios are non-zero and differ. A component that is zero
        // in both vectors yields 0 and is skipped. Example: (1,2,0) against (2,4,0) gives ratios
        // 0.5, 0.5 and 0, which is true.
        int r1r2 = !isZero(r1) && !isZero(r2) && !isZero(r1 - r2) ? 0 : 1;
        int r1r3 = !isZero(r1) && !isZero(r3) && !isZero(r1 - r3) ? 0 : 1;
        int r2r3 = !isZero(r2) && !isZero(r3) && !isZero(r2 - r3) ? 0 : 1;
        if (r1r2 == 0 || r1r3 == 0 || r2r3 == 0) {
            return false;
        }
        return true;
    }

    public Vector() {
    }

    public Vector(Vector vector) {
        copy(vector);
    }

    public Vector(Line p1, Line p2) {
        setFromPoints(p1, p2);
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
