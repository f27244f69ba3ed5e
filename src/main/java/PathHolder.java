/**
 * Holds one public Point reference, path, which stays null until other code assigns it.
 */
public class PathHolder
{
   public Point path = null;
}
