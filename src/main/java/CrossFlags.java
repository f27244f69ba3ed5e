/**
 * Pair of public flags, crossing and touching, both started at one value.
 */
public class CrossFlags
{
    public boolean crossing;
    public boolean touching;

    public CrossFlags(boolean initial)
    {
	crossing = initial;
	touching = initial;
    }
}
