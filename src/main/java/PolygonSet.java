/**
 * A set of polygons with their pairwise overlap flags, used to find
 * a drawing order.
 */
public class PolygonSet extends Rotator3D
{
    /**
     * Number of live slots in polygons; add refuses a polygon once it reaches 100 and prints a
     * message instead.
     */
    public int count = 0;
    public Polygon polygons[] = new Polygon[100];
    public int tally = 0;
    public int[] order = new int[100];
    /**
     * Only the upper triangle, pairs[i][j] with i < j, is filled by the constructor, so every read
     * must put the smaller index first or it meets null.
     */
    public PairFlags[][] pairs = new PairFlags[100][100];
    public boolean[] isClear = new boolean[100];
    public boolean[] isTop = new boolean[100];
    /**
     * Holds the indices still waiting to be placed by sortPolygons; notifyPolygons reads its
     * indices array from slot count - 1 down to 0.
     */
    public IndexPool pph = new IndexPool(100);

    public final void clear()
    {
	count = 0;
    }

    public final void add(Polygon polygon)
    {
	if ( count < 100 )
	    { polygons[count] = polygon; count++; }
	else
	    System.out.println("err:pushVectOrigPolyG");
    }

    public final void resetPairFlags()
    {
	// Walks only l > i, matching the allocated upper triangle.
	for ( int i = 0; i < count - 1; i++ ) {
	    for ( int l = i+1; l < count; l++ )
		{ pairs[i][l].reset(); }
	}
    }

    // a polygon is on top when no earlier polygon crosses it.
    public final void computeFlags()
    {
	for ( int i = 0; i < count; i++ ) {
	    boolean top = true;
	    for ( int h = 0; h < i; h++ )
		{
		    // Only earlier polygons h < i are checked, since a pair is stored once under its
		    // smaller index.
		    if ( pairs[h][i].crossed )
			{ top = false; break; }
		}
	    isTop[i] = top;
	}
    }

    public final void notifyPolygons()
    {
	int last = count - 1;
	int k = 0;
	while ( k < count ) {
	    // Trackers are called in reverse pool order: with count 3, slots 2, 1, 0 in that order.
	    polygons[pph.indices[last - k]].notifyTracker();
	    k++;
	}
    }

    // removes invalid polygons, keeping the order of the rest.
    public final void compact()
    {
	// kept trails i and receives each valid polygon. For valid, invalid, valid, slots 0 and 1 end
	// up holding the first and third, and count becomes 2; slots past count keep their old
	// references.
	int kept = 0, i = 0;
	while (i < count) {
	    if (polygons[i].valid) {
		if (i != kept) polygons[kept] = polygons[i];
		kept++; i++;
	    }
	    else i++;
	}
	count = kept;
    }

    public final void computeOverlaps()
    {
	Polygon overlap = new Polygon(super.app);
	Line zz1 = new Line();
	Line zz2 = new Line();
	int pending = 1;
	// Compaction comes first so the pair indices below refer to the packed positions.
	compact();
	resetPairFlags();
	for ( int i = 0; i < count; ++i )
	    {
		boolean clear = true;
		for ( int l = i+1; l < count; ++l ) {
		    // intersectionCentroid adds into the centroid and its count, so the scratch polygon
		    // must be zeroed before each pair.
		    overlap.resetAll();
		    if ( overlap.intersectionCentroid
			 (polygons[i], polygons[l]) ) {
			// isClear only reflects overlaps with later polygons l > i; earlier ones are covered
			// by isTop.
			pairs[i][l].crossed = true; clear = false;
			projectEndpoints(zz1, zz2, overlap.
				centroid, polygons[i], polygons[l]);
			// The same centroid is projected through each polygon's own projector; enters is true
			// when polygon i gives the larger z.
			if ( zz1.z > zz2.z ) {
			    pairs[i][l].enters = true;
			}
			else { pairs[i][l].enters = false;
			}
		    } else { pairs[i][l].crossed = false; }
		}
		isClear[i] = clear;
	    }
    }

    public final boolean allLeftFree(int i, int index)
    {
	// With i equal to index, this checks the pair of every earlier polygon with index.
	for ( int col = i-1; col > -1; col-- ) {
	    if ( ! pairs[col][index].allowsEntry() )
		{ return(false); }
	}
	return(true);
    }

    public final boolean allRightFree(int i, int index)
    {
	// Checks the pairs of i with every later polygon.
	for ( int l = index+1; l < count; ++l ) {
	    if ( ! pairs[i][l].allowsExit() )
		{ return(false); }
	}
	return(true);
    }

    public final void markLeftColumn(int i, int index)
    {
	for ( int col = i-1; col > -1; col-- )
	    { pairs[col][index].forced = true; }
    }

    public final void markRightRow(int i, int index)
    {
	for ( int l = index+1; l < count; ++l )
	    { pairs[i][l].forced = true; }
    }

    public final void sortPolygons()
    {
	// isTop is refreshed here, while isClear comes from the last computeOverlaps call.
	pph.reset(count);
	computeFlags();
	while ( ! pph.isEmpty() ) {
	    boolean placed = false;
	    int i = 0;
	    while ( i <= pph.last )
		{
		    int index = pph.indices[i];
		    // No overlap with any later polygon and no crossing from an earlier one, so it is
		    // removed without touching any pair flags.
		    if ( isClear[index] && isTop[index] )
			{ pph.removeAt(i); placed = true; }
		    else if ( allLeftFree(index, index) &&
			      allRightFree(index, index) ) {
			pph.removeAt(i);
			// Forcing its column and row lets the other polygon of each pair pass allowsEntry and
			// allowsExit on later passes.
			markLeftColumn(index, index);
			markRightRow(index, index);
			placed = true;
		    }
		    i++;
		}
	    // nothing could be placed: force the last entry out.
	    if ( placed == false && ! pph.isEmpty() )
		{
		    // When a full pass places nothing, the last pool entry has its pairs forced and is
		    // dropped by shrinking last, which can free entries whose checks depended on it.
		    int dirtyCol = pph.indices[pph.last];
		    markLeftColumn(dirtyCol, dirtyCol);
		    markRightRow(dirtyCol, dirtyCol);
		    pph.last--;
		}
	}
    }

    public PolygonSet(ProjectionParams pr_p)
    {
	super.app = pr_p;
	// Row 99 has no j above it, so rows stop at 98.
	for ( int i = 0; i < 99; ++i )
	    {
		for ( int j = i + 1; j < 100; ++j )
		    { pairs[i][j] = new PairFlags(); }
	    }
    }
}
