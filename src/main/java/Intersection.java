/**
 * Clips a 3D segment against a depth limit equal to the projection range length (maxValue -
 * minValue) and draws what remains. setRange or the two-line constructor loads copies of the
 * endpoints, and computeIntersection compares their z values with the limit. It sets the has/exact
 * flags and the crossing point, and drawPath projects only the flagged points and draws the
 * clipped piece. The flags are shared state, so computeIntersection must run on each new range
 * before drawPath.
 */
public class Intersection extends Tolerance
{
//  'virtual' points used for the exploration
  public Line start,intersection,end;
  public boolean hasStart = false,hasIntersection=false,hasEnd=false;
  public boolean startAtEnd = false,exact = false,endAtStart = false;

  private final void initPoints() {start = new Line (); intersection = new Line (); end = new Line ();}

  /**
   * Exchanges the start-related and end-related flags, so they follow the endpoints when
   * computeIntersection swaps the lines back.
   */
  private final void swapFlags () {boolean temp = hasStart;hasStart = hasEnd; hasEnd = temp; temp = startAtEnd; startAtEnd =  endAtStart; endAtStart = temp; }

public final void setRange (Line newStart, Line newEnd)
  {
  start.copyFrom (newStart); intersection.setZero (); end.copyFrom (newEnd);
  hasStart = true;hasIntersection = false;hasEnd = true;
  }


  public Point startHit = new Point();
  public Point intersectionHit = new Point();
  public Point endHit = new Point ();

  /**
   * setRange copies through copyFrom, while this method keeps the given objects themselves.
   */
  public final void setEndpoints (Line newStart, Line newEnd) {start = newStart;end = newEnd;}

  public final void drawPath(ProjectionParams lc)
  {
  LineSegment st = new LineSegment(lc);
  if (hasStart) startHit.projectFrom (start,lc);
  if (hasIntersection) intersectionHit.projectFrom (intersection,lc);
  if (hasEnd) endHit.projectFrom (end,lc);

  // With an intersection, the path runs from it to the kept endpoint; if both flags were set, the
  // end wins because it is assigned last.
  if (hasIntersection)
	  {
	  if (hasStart) st.setEndpoints (intersectionHit,startHit);
	  if (hasEnd) st.setEndpoints (intersectionHit,endHit);
	  }
  else st.setEndpoints (startHit,endHit);

  if (st.clipSegment(lc.clipSegment,lc.clipPolygon)) st.draw (lc);
  }



//---------------------
	public final void reset()
  {
  hasStart = false; hasIntersection = false; hasEnd  = false;
  startAtEnd = false;
  exact = false; endAtStart = false;
  }
//  --------------return true if the segment crosses the far limit of the range

public final  boolean computeIntersection(CrossFlags flags,ProjectionParams lc)
  {
    double rangeLength = lc.maxValue - lc.minValue, denum;
		boolean swap = false;
		double excessX,excessY,absis;

    reset(); flags.crossing = true;

    // Both ends at or below the limit: the whole segment is kept and crossing stays true, but
    // false is returned because nothing crosses.
    if (isNotPositive ( start.z-rangeLength)&&isNotPositive ( end.z-rangeLength)) {hasStart = true;hasEnd  = true;return false;}
    if (isNotNegative ( start.z-rangeLength)&&isNotNegative ( end.z-rangeLength)) {flags.crossing = false;return false;}
    if (isZero ( start.z-end.z))
      {
      if (start.z == rangeLength) {hasStart = true;hasEnd  = true;exact = true;startAtEnd = true;endAtStart = true;} return false;
      }
      // Gives start the larger z. Example: start (0,0,0), end (10,20,10), limit 5. After the swap
      // the slopes are 1 and 2 and the intersection is (5,10,5). Swapping back moves the kept flag
      // from hasStart to hasEnd.
      if ( end.z < start.z ) {start.swapWith (end); swap = true;}

      denum = start.z-end.z;
      if (isNonZero(denum)) {excessX = (start.x-end.x)/denum; excessY = (start.y-end.y)/denum;}
      else {System.out.print ("Err:compIntersect denum==0:"+denum); excessX = 0; excessY = 0;}
			absis = (start.x - excessX * start.z);
			this.intersection.z = rangeLength; this.intersection.x = excessX*rangeLength+absis;this.intersection.y = excessY*rangeLength+ (this.start.y - excessY*this.start.z);
      hasIntersection = true; hasStart = true;
      if (swap) {start.swapWith (end); swapFlags();}
	exact = true;
  return true;
  }

public Intersection () {initPoints (); start.setZero ();intersection.setZero ();end.setZero ();}
public Intersection (Line newStart, Line newEnd) {initPoints (); setRange (newStart,newEnd);}
}
