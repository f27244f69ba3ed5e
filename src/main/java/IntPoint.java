/**
 * Holds a mutable integer x, y pair that starts at zero, is set together and is read one
 * coordinate at a time.
 */
public class IntPoint
{
   public int x = 0;
   public int y = 0;

   public final void setPosition(int px, int py)
   {
      x = px;
      y = py;
   }

   public final int getX()
   {
      return x;
   }

   public final int getY()
   {
      return y;
   }
}
