/**
 * A closed polygon stored as a list of edges, with the helpers needed
 * to clip it against another polygon and to draw it.
 */
public class Polygon extends Tolerance
{
    public ProjectionParams app;
    public boolean valid = true;
    public int mode = 0;
    public boolean accepted = true;
    /**
     * Vertex of this polygon found inside the other polygon while
     * marking intersections. null initially.
     */
    public Point entryPoint = null;
    /**
     * Point recorded at an edge intersection. null initially.
     */
    public Point exitPoint = null;
    /**
     * The arrays below are sized from this value when the object is built, so changing it later
     * does not resize them. Every vertex count must stay within it.
     */
    public int capacity = 20;
    public int vertexCount;
    public LineSegment lpoly[] = new LineSegment[capacity];
    public Point auxPoint = new Point();
    public Point pv[] = new Point[capacity];
    public Offset bisector = new Offset();
    public Offset toCentroidPlus = new Offset();
    public Offset toCentroidMinus = new Offset();
    public Point probe = new Point();
    public Point centroid = new Point();
    public int centroidCount = 0;
    // the outline is always closed, so one slot more than vertices.
    public int xpoints[] = new int[capacity + 1];
    public int ypoints[] = new int[capacity + 1];
    public Plane2 tracker;
    public Offset spareOffset = new Offset();
    public Point scratchPoint = new Point();

    /**
     * Every slot gets its own LineSegment and Point because later code updates them in place.
     */
    private final void init( ProjectionParams pr_p )
    {
	app = pr_p;
	reset();
	for ( int i = 0; i < capacity; i++ )
	    {
		lpoly[i] = new LineSegment(app);
		lpoly[i].setZero();
		pv[i] = new Point();
	    }
    }

    /**
     * Averages the edge start points. With no vertices the division is 0.0 / 0, so the centroid
     * becomes NaN.
     */
    public final void findCentroid()
    {
	centroid.moveTo(0.0, 0.0);
	for ( int i = 0; i < vertexCount; i++ )
	    {
		centroid.x = centroid.x + lpoly[i].start.x;
		centroid.y = centroid.y + lpoly[i].start.y;
	    }
	centroid.x = centroid.x / vertexCount;
	centroid.y = centroid.y / vertexCount;
	centroidCount = vertexCount;
    }

    /**
     * Largest horizontal distance between consecutive vertices, including the closing edge,
     * truncated to int. Starts at x = 0, 10 and 4 give 10, 6 and 4, so the result is 10. Needs at
     * least one vertex.
     */
    public final int findLengthHor()
    {
	int longest = (int) Math.abs( lpoly[vertexCount - 1].start.x -
		lpoly[0].start.x );
	for ( int i = 0; i < vertexCount - 1; i++ ) {
	    int m = (int) Math.abs( lpoly[i].start.x - lpoly[i+1].start.x );
	    if ( m > longest ) { longest = m; }
	}
	return longest;
    }

    /**
     * Same as findLengthHor, but for the y coordinates.
     */
    public final int findLengthVer()
    {
	int longest = (int) Math.abs( lpoly[vertexCount - 1].start.y -
		lpoly[0].start.y );
	for ( int i = 0; i < vertexCount - 1; i++ ) {
	    int m = (int) Math.abs( lpoly[i].start.y -
			   lpoly[i+1].start.y );
	    if ( m > longest ) { longest = m; }
	}
	return longest;
    }

    public final int findLengthBoth()
    {
	int lh = findLengthHor();
	int lv = findLengthVer();
	return lh > lv ? lh : lv;
    }

    public final void calCentroid() {
	findCentroid();
    }

    /**
     * Needs end linked and the centroid current. Returns the shared bisector field with length
     * 0.5. It points along the edge or against it, whichever moves start farther from the
     * centroid. A caller holding it sees the next call's value.
     */
    public final Offset getBisector( int i )
    {
	bisector.span(lpoly[i].start,
		lpoly[i].end);
	probe.copyCoords(lpoly[i].start);
	probe.translate(bisector);
	toCentroidPlus.span(probe, centroid);
	probe.copyCoords(lpoly[i].start);
	probe.subtract(bisector);
	toCentroidMinus.span(probe, centroid);
	// flip the offset when the forward shift lands closer to the centroid
	if ( toCentroidPlus.length() < toCentroidMinus.length() )
	    bisector.negate();
	bisector.normalize();
	bisector.scale(0.5);
	return bisector;
    }

    /**
     * Needs at least three vertices. Each edge becomes two vertices, so the count doubles, and
     * more than 10 of the 20 slots would overflow pv and lpoly.
     */
    public final boolean addBisectors() {
	if ( vertexCount <= 2 )
	    return false;
	calCentroid();
	// Linking must come before the loop because getBisector reads end.
	linkSegments();
	int i, nPoly = 0;
	// New points go to pv first because later iterations still read lpoly.
	for ( i = 0; i < vertexCount; i++ )
	    {
		bisector = getBisector(i);
		pv[nPoly].copyPosition(lpoly[i].start);
		pv[nPoly].shift(bisector);
		nPoly++;
		pv[nPoly].copyPosition(lpoly[i].end);
		pv[nPoly].shift(bisector);
		nPoly++;
	    }
	vertexCount = nPoly;
	for ( i = 0; i < vertexCount; i++ )
	    { lpoly[i].start.copyPosition(pv[i]); }
	updateCoordinates();
	return true;
    }

    public final void resetVertices() {
	clearIntersections();
	for ( int i = 0; i < vertexCount; i++ )
	    {
		lpoly[i].reset();
	    }
    }

    public final void setVertex(int i, Point point)
    {
	lpoly[i].setCoords(point.x, point.y, 0.0, 0.0);
	lpoly[i].tag = i;
    }

    // draws the outline only.
    public final void drawEdges()
    {
	// Reads slot i + 1, so xpoints and ypoints must first be refreshed by updateCoordinates or
	// copyFrom, which also write the closing slot.
	for ( int i = 0; i < vertexCount; i++ )
	    {
		app.graphics.drawLine(
		    xpoints[i], ypoints[i],
		    xpoints[i+1], ypoints[i+1]
			);
	    }
    }

    public final void drawPolygon()
    {
	if ( app.wireframe ) {
	    drawEdges();
	} else {
	    // vertexCount + 1 includes the closing point that repeats the first vertex.
	    app.graphics.fillPolygon(xpoints, ypoints, vertexCount + 1);
	}
    }

    public final void setVertexCount(int i) {
	vertexCount = i;
    }

    // connects the end of each edge to the start of the next one.
    public final void linkSegments()
    {
	// An empty polygon makes the last index -1 and throws ArrayIndexOutOfBoundsException.
	for ( int i = 0; i < vertexCount - 1; i++ )
	    {
		lpoly[i].end.copyPosition( lpoly[i + 1].start );
	    }
	// link last element to the first.
	lpoly[vertexCount - 1].end.
		copyPosition( lpoly[0].start );
    }

    public final void setVertexCountAndLink( int count )
    {
	vertexCount = count;
	linkSegments();
    }

    public final void notifyTracker() {
	tracker.render();
    }

    public final void clearIntersections()
    {
	entryPoint = null;
	exitPoint = null;
    }

    public final void reset()
    {
	// Edge data is kept; resetAll also clears every segment.
	vertexCount = 0;
	centroidCount = 0;
	clearIntersections();
	centroid.setToOrigin();
    }

    public final void resetAll()
    {
	reset();
	for ( int i = 0; i < capacity; i++ )
	    lpoly[i].setZero();
    }

    public final boolean isContainedIn(Polygon inner, Polygon outer)
    {
	// This polygon is not used. An empty inner polygon counts as contained.
	for ( int i = 0; i < inner.vertexCount; i++ ) {
	    if ( ! outer.containsPoint(inner.lpoly[i].start) )
		return false;
	}
	return true;
    }

    public final void addVertex(Point h1, Point h0)
    {
	// No bounds check, so vertexCount must be below capacity.
	lpoly[vertexCount].setEndpoints(h1, h0);
	vertexCount++;
    }

    public final void setRectangle(Segment box)
    {
	// Corners run min, (min.x, max.y), max, (max.x, min.y) and back to min, each edge ending where
	// the next starts.
	vertexCount = 4;
	Point min = box.start;
	Point max = box.end;
	entryPoint = null;
	exitPoint = null;
	Point corner1 = new Point(max.x, min.y);
	Point corner2 = new Point(min.x, max.y);
	lpoly[0].setEndpoints(min, corner2);
	lpoly[1].setEndpoints(corner2, max);
	lpoly[2].setEndpoints(max, corner1);
	lpoly[3].setEndpoints(corner1, min);
	valid = true;
    }

    // regular polygon with the given number of sides on a fixed circle.
    public final void setRegular(int sides)
    {
	// The circle is centered at (220, 220), from margin 50 plus radius 170, so vertices stay
	// within 50..390 on both axes. Each edge runs from the previous point to the next one. After
	// sides steps the angle has made a full turn, so the last edge ends at the first start. sides
	// must not exceed capacity.
	double step = Math.PI * 2.0 / sides;
	double angle = -step / 4.0;
	double radius = 170.0;
	double margin = 50.0;
	Point next = new Point();
	Point prev = new Point();
	vertexCount = sides;
	entryPoint = null;
	exitPoint = null;
	prev.setCoords(margin + radius + radius * Math.cos(angle),
			 margin + radius + radius * Math.sin(angle));
	for ( int i = 0; i < vertexCount; i++ ) {
	    angle += step;
	    next.setCoords(margin + radius + radius * Math.cos(angle),
			     margin + radius + radius * Math.sin(angle));
	    lpoly[i].setEndpoints(prev, next);
	    prev.copyPosition(next);
	}
	valid = true;
    }

    public final void copyFrom(Polygon poly)
    {
	int i;
	// Copies only the rounded screen coordinates and the count, not the edges. The source needs at
	// least one vertex for the closing slot.
	for ( i = 0; i < poly.vertexCount; i++ ) {
	    xpoints[i] = (int) Math.round(poly.lpoly[i].start.x);
	    ypoints[i] = (int) Math.round(poly.lpoly[i].start.y);
	}
	xpoints[i] = (int) Math.round(poly.lpoly[0].start.x);
	ypoints[i] = (int) Math.round(poly.lpoly[0].start.y);
	vertexCount = poly.vertexCount;
    }

    public final void updateCoordinates() {
	int i;
	// Rounds to the nearest pixel. Slot vertexCount repeats vertex 0 to close the outline.
	for ( i = 0; i < vertexCount; i++ ) {
	    xpoints[i] = (int)
		Math.round(lpoly[i].start.x);
	    ypoints[i] = (int) Math.round(
		lpoly[i].start.y);
	}
	xpoints[i] = (int) Math.round(lpoly[0].start.x);
	ypoints[i] = (int) Math.round(lpoly[0].start.y);
    }

    private final void nextVertexPoint(Point target,
				       Polygon p, int i )
    {
	// Takes the end of the edge after i, wrapping to edge 0 after the last.
	if ( i == p.vertexCount-1 ) {
	    target.copyFrom(p.
		lpoly[0].end);
	} else {
	    target.copyFrom(p.
		lpoly[i+1].end);
	}
    }

    /**
     * Checks every edge of polyA against the vertices of polyB.
     * Marks polyA or polyB invalid on a crossing or a full contact.
     */
    public final boolean checkCrossing(Polygon polyA, Polygon polyB)
    {
	// Returns true as soon as an edge of polyA gets false from classifySegment for every vertex of
	// polyB, or when a crossing or full contact is marked. It returns false only when each edge
	// found a vertex returning true. An empty polyA gives true. An empty polyB counts as full
	// contact and is marked invalid.
	LineEquation edgeLine = new LineEquation(app);
	CrossFlags flags = new CrossFlags(false);
	boolean separated = true;
	Point v = new Point();
	for ( int i = 0; i < polyA.vertexCount; ++i ) {
	    edgeLine.setFromPoints( polyA.lpoly[i].start,
		    polyA.lpoly[i].end );
	    nextVertexPoint(v, polyA, i );
	    int touches = 0;
	    separated = true;
	    for ( int j = 0; j < polyB.vertexCount; ++j )
		{
		    if ( edgeLine.
			    classifySegment(flags, v,
			    polyB.lpoly[j].start) ) {
			separated = false;
			break;
		    }
		    if ( flags.crossing ) {
			polyA.valid = false;
			return true;
		    }
		    if ( flags.touching ) {
			++touches;
		    }
		}
	    // Every vertex of polyB touched this edge.
	    if ( touches == polyB.vertexCount ) {
		polyB.valid = false;
		return true;
	    }
	    if ( separated ) {
		break;
	    }
	}
	return separated;
    }

    public final boolean containsPoint(Point a)
    {
	// A point is inside only if every edge returns true or reports a crossing or a touch. An empty
	// polygon contains nothing.
	LineEquation edgeLine = new LineEquation(app);
	CrossFlags flags = new CrossFlags(false);
	Point v = new Point();
	boolean inside = vertexCount > 0;
	for ( int i = 0; i < vertexCount; i++ ) {
	    edgeLine.setFromPoints( lpoly[i].start,
		    lpoly[i].end );
	    nextVertexPoint(v, this, i );
	    if ( ! edgeLine.classifySegment(flags, v, a)
		 && ! flags.crossing && ! flags.touching )
		inside = false;
	}
	return inside;
    }

    public final void markIntersections
	(Polygon plA, Polygon plB,
	 boolean accumulate)
    {
	// With accumulate, inside vertices of plA add to this polygon's centroid sum. Otherwise each
	// becomes plA's entryPoint, the last one winning, and is linked both ways with the end of the
	// preceding edge; edge 0 wraps to the last edge.
	int lastv = plA.vertexCount - 1;
	for ( int i = 0; i < plA.vertexCount; i++ )
	    {
		if ( plB.containsPoint(plA.lpoly[i].start) ) {
		    if ( accumulate )
			{
			    centroid.add(plA.lpoly[i].start);
			    centroidCount++;
			} else {
			    plA.entryPoint = plA.lpoly[i].start;
			    if ( i == 0 ) {
				plA.lpoly[i].start.
				    setLinks(plA.lpoly[i],
					     plA.lpoly[lastv].end);
				plA.lpoly[lastv].end.
				    setLinks(plA.lpoly[lastv],
					     plA.lpoly[i].start);
			    } else {
				plA.lpoly[i].start.
				    setLinks(plA.lpoly[i], plA.lpoly[i-1].end);
				plA.lpoly[i-1].end.
				    setLinks(plA.lpoly[i-1],
					     plA.lpoly[i].start);
			    }
			}
		}
	    }
    }

    public final void recordIntersection(Polygon poly,
		    LineSegment edge, LineSegment otherEdge, Point crossing)
    {
	// The free flag still set on each segment picks which of its two slots takes the crossing,
	// firstCrossing before secondCrossing. Clearing the flag sends a second crossing on that segment to the other slot.
	// Both points are linked to each other, and poly.exitPoint ends at the last one recorded.
	if ( edge.firstFree ) {
	    poly.exitPoint = edge.firstCrossing;
	    if ( otherEdge.firstFree ) {
		edge.firstCrossing.
		    setState(crossing, edge, otherEdge.firstCrossing);
		otherEdge.firstCrossing.
		    setState(crossing, otherEdge, edge.firstCrossing);
	    } else if ( otherEdge.secondFree ) {
		edge.firstCrossing.
		    setState(crossing, edge, otherEdge.secondCrossing);
		otherEdge.secondCrossing.
		    setState(crossing, otherEdge, edge.firstCrossing);
	    }
	    edge.firstFree = false;
	} else if ( edge.secondFree ) {
	    poly.exitPoint = edge.secondCrossing;
	    if ( otherEdge.firstFree ) {
		edge.secondCrossing.
		    setState(crossing, edge, otherEdge.firstCrossing);
		otherEdge.firstCrossing.
		    setState(crossing, otherEdge, edge.secondCrossing);
	    } else if ( otherEdge.secondFree ) {
		edge.secondCrossing.
		    setState(crossing, edge, otherEdge.secondCrossing);
		otherEdge.secondCrossing.
		    setState(crossing, otherEdge, edge.secondCrossing);
	    }
	    edge.secondFree = false;
	}
	if ( otherEdge.firstFree ) {
	    otherEdge.firstFree = false;
	} else if ( otherEdge.secondFree ) {
	    otherEdge.secondFree = false;
	}
    }

    public final void findIntersections(Polygon plA, Polygon plB,
	 boolean accumulate)
    {
	// One point is reused for every crossing found.
	Point crossing = new Point(0.0, 0.0);
	for ( int i = 0; i < plA.vertexCount; i++ )
	{
	    for ( int h = 0; h < plB.vertexCount; h++ )
	    {
		if ( plA.lpoly[i].
		     intersect(crossing, plB.lpoly[h]) ) {
		    if ( accumulate ) {
			centroid.add(crossing);
			++centroidCount;
		    } else {
			recordIntersection(plA, plA.lpoly[i], plB.lpoly[h], crossing);
		    }
		}
	    }
	}
    }

    public final boolean addIntersectionPoint(Point point)
    {
	if ( point == null ) {
	    System.out.println("Err:addPointToIntersectionPoly");
	    return false;
	}
	// The new vertex becomes the start, and every added edge shares auxPoint as its other end.
	// traceBoundary is what stops at capacity.
	lpoly[vertexCount].
	    setEndpoints(point, auxPoint);
	vertexCount++;
	return true;
    }

    public final void clearMarks(Point point)
    {
	point.active = false;
	if ( point.previous != null ) point.previous.active = false;
    }

    /**
     * Finds the next unvisited point, looking at the segment owning h0
     * (r == 0) or at the segment owning the point before h0 (r == 1).
     */
    public final void loadNextPoint(PathHolder next,
	    Point h0, Point h1,
	    int r)
    {
	// Candidates are tried in the order start, end, firstCrossing, secondCrossing. next.path stays
	// null when the owner is missing or no candidate is clear.
	next.path = null;
	LineSegment segment = null;
	switch ( r ) {
	case 0 :
	    if ( h0.owner != null ) {
		segment = h0.owner;
		break;
	    }
	    System.out.print("Err1: loadNextPoint");
	    break;
	case 1 :
	    if ( h0.previous != null ) {
		if ( h0.previous.owner != null ) {
		    segment = h0.previous.owner;
		    break;
		}
		System.out.print("Err3: loadNextPoint");
		break;
	    }
	    System.out.print("Err2: loadNextPoint");
	    break;
	default: System.out.println("Err:loadNextPoint-switch");
	    break;
	}
	if ( segment != null ) {
	    if ( segment.start.isClear(h1, h0) )
	    {
		next.path = segment.start;
	    } else if ( segment.end.isClear(h1, h0) )
	    {
		next.path = segment.end;
	    } else if ( segment.firstCrossing.isClear(h1, h0) )
	    {
		next.path = segment.firstCrossing;
	    } else if ( segment.secondCrossing.isClear(h1, h0) ) {
		next.path = segment.secondCrossing;
	    }
	}
    }

    // walks along the marked points and collects the clipped outline.
    public final boolean traceBoundary(Polygon polyA, Polygon polyB)
    {
	Point previous = null;
	PathHolder next = new PathHolder();
	Point h0;
	// Starts at polyA's entry point, then polyB's, then polyA's exit point. Returns false only
	// when none exists.
	if ( polyA.entryPoint != null ) {
	    h0 = polyA.entryPoint;
	}
	else if ( polyB.entryPoint != null ) {
	    h0 = polyB.entryPoint;
	}
	else {
	    if ( polyA.exitPoint == null ) return false;
	    h0 = polyA.exitPoint;
	}
	int r = 0;
	addIntersectionPoint(h0);
	clearMarks(h0);
	// r = 0 searches h0's own segment and r = 1 the segment of the point before it. The walk ends
	// when both fail or capacity is full. previous is the previously visited point, null on the
	// first step.
	while ( (r <= 1) && (vertexCount < capacity) )
	    {
		loadNextPoint(next,
			h0, previous, r);
		if ( next.path == null ) {
		    r++;
		    continue;
		}
		clearMarks(next.path);
		r = 0;
		// Points too close are walked through but not added.
		if ( next.path.isFarFrom(h0, previous) ) {
		    addIntersectionPoint(next.path);
		}
		previous = h0;
		h0 = next.path;
	    }
	return true;
    }

    public final boolean canIntersect(Polygon polyA, Polygon polyB)
    {
	// Both directions are tested because checkCrossing only uses the edges of its first argument.
	if ( checkCrossing(polyA, polyB) ) return false;
	if ( checkCrossing(polyB, polyA) ) return false;
	return true;
    }

    public final boolean canIntersectWith(Polygon other)
    {
	return canIntersect(other, this);
    }

    public final boolean intersect(Polygon polyA, Polygon polyB)
    {
	if ( ! polyA.canIntersectWith(polyB) )
	    return false;
	reset();
	polyA.resetVertices();
	polyB.resetVertices();
	tracker = polyA.tracker;
	// Both polygons are marked before crossings are recorded, and traceBoundary then starts from
	// the entry or exit points set here.
	markIntersections(polyA, polyB, false);
	markIntersections(polyB, polyA, false);
	findIntersections(polyA, polyB, false);
	traceBoundary(polyA, polyB);
	return true;
    }

    /**
     * Clips poly against the viewport polygon of app and stores the
     * result in this polygon.
     */
    public final boolean clipTo(Polygon poly)
    {
	// A polygon fully inside the viewport is copied only as screen coordinates. Otherwise the
	// clipped outline is built in this polygon, and accepted stays false even on success.
	if ( isContainedIn(poly, app.clipPolygon) ) {
	    copyFrom(poly);
	    poly.updateCoordinates();
	    poly.accepted = true;
	} else {
	    poly.accepted = false;
	    if ( ! intersect(poly, app.clipPolygon) ) {
		poly.accepted = false;
		return false;
	    }
	    updateCoordinates();
	}
	return true;
    }

    // centroid of the inside vertices and edge intersections of both polygons.
    public final boolean intersectionCentroid
	(Polygon polyA, Polygon polyB)
    {
	if ( ! polyA.canIntersectWith(polyB) )
	    return false;
	reset();
	polyA.resetVertices();
	polyB.resetVertices();
	markIntersections(polyA, polyB, true);
	markIntersections(polyB, polyA, true);
	findIntersections(polyA, polyB, true);
	// With no inside vertices and no crossings, centroidCount is 0, the centroid becomes NaN, and
	// true is still returned.
	centroid.x = centroid.x / centroidCount;
	centroid.y = centroid.y / centroidCount;
	return true;
    }

    public Polygon(ProjectionParams pr_p)
    {
	init(pr_p);
	tracker = null;
    }

    public Polygon(ProjectionParams pr_p, Plane2 tracker)
    {
	init(pr_p);
	this.tracker = tracker;
    }
}
