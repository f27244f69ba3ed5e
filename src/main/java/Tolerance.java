/**
 * Compares doubles against three fixed thresholds and rotates a 2D point about a reference point.
 * Most tests use 1e-6, isSignificant uses 1e-10, and the near and clearly tests use 1e-3.
 */
public class Tolerance
{
   public double epsilon = .000001;
   public double tinyEpsilon = .0000000001;
   public double looseEpsilon = .001;

   public final boolean isZero(double value)
   {
      return Math.abs(value) <= epsilon;
   }

   public final boolean isNearZero(double value)
   {
      return Math.abs(value) <= looseEpsilon;
   }

   public final boolean isNonZero(double value)
   {
      return Math.abs(value) > epsilon;
   }

   public final boolean isSignificant(double value)
   {
      return Math.abs(value) > tinyEpsilon;
   }

   public final boolean isNegative(double v)
   {
      return v < -epsilon;
   }

   public final boolean isPositive(double value)
   {
      return value > epsilon;
   }

   public final boolean isClearlyNegative(double value)
   {
      return value < -looseEpsilon;
   }

   public final boolean isClearlyPositive(double value)
   {
      return value > looseEpsilon;
   }

   public final boolean isNotPositive(double value)
   {
      return value <= epsilon;
   }

   public final boolean isNotNegative(double value)
   {
      return value >= -epsilon;
   }

   /**
    * a and b may come in either order, and both ends are inclusive with epsilon slack. For
    * example, isBetween(5, 1, 0.9999995, m) is true.
    */
   public final boolean isBetween(double a, double b, double value, char metric)
   {
      double temp;

      if (b < a)
      {
         temp = a;
         a = b;
         b = temp;
      }

      return (isNotPositive(a - value)) && (isNotPositive(value - b));
   }

   /**
    * A value within epsilon of zero counts as both signs, so sameSide(0, -3) and oppositeSide(0,
    * 3) are both true.
    */
   public final boolean sameSide(double value1, double value2)
   {
      return (isNotPositive(value1) && isNotPositive(value2)) || (isNotNegative(value1) && isNotNegative(value2));
   }

   public final boolean oppositeSide(double value1, double value2)
   {
      return (isNotPositive(value1) && isNotNegative(value2)) || (isNotNegative(value1) && isNotPositive(value2));
   }

   /**
    * This is a counterclockwise rotation in radians about (ref1, ref2). Rotating (2, 1) about (1,
    * 1) by pi/2 through rotateX and rotateY gives (1, 2).
    */
   public final double rotateX(double x, double ref1, double y, double ref2, double rotation)
   {
      return (x - ref1) * Math.cos(rotation) - (y - ref2) * Math.sin(rotation) + ref1;
   }

   public final double rotateY(double x, double ref1, double y, double ref2, double rotation)
   {
      return (x - ref1) * Math.sin(rotation) + (y - ref2) * Math.cos(rotation) + ref2;
   }
}
