/**
 * Three flags per polygon pair: entry fails only when crossed without enters, exit only when
 * crossed with enters, unless forced is set.
 */
public class PairFlags
{
    public boolean crossed;
    public boolean enters;
    public boolean forced;

    public final void reset()
    { crossed = false; enters = false; forced = false; }

    public final boolean allowsEntry()
    {
	return ( enters || !crossed || forced );
    }

    public final boolean allowsExit()
    {
	return ( !enters || !crossed || forced );
    }

    public PairFlags()
    { reset(); }
}
