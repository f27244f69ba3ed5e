/**
 * Holds the implicit line A·x + B·y + C = 0 through two points and tells which side of it segment
 * endpoints lie on.
 */
public class LineEquation extends Tolerance
{
public ProjectionParams context;
public double coefA,coefB,coefC;

public final void setFromPoints(Point point1,Point point2)
{
coefA = point2.y-point1.y;
coefB = point1.x-point2.x;
coefC = - coefA*point1.x - coefB*point1.y;
}

/**
 * Returns true only when both ends are clearly on one side. If an end lies on the line, crossing
 * marks the start, touching marks the end, and the result is false. Example: for the line through
 * (0,0) and (1,0) the value is -y, so (0,1) and (2,3) give -1 and -3, and the result is true.
 */
public final  boolean classifySegment(CrossFlags flags,Point start,Point end)
{
double valueStart,valueEnd; boolean notOnline;

flags.crossing = false; flags.touching = false;
valueStart = coefA*start.x + coefB*start.y + coefC;
valueEnd = coefA*end.x + coefB*end.y + coefC;

if (isZero(valueStart) || isZero(valueEnd))
	{flags.crossing = isZero(valueStart); flags.touching = isZero(valueEnd); notOnline = false;}
else
  {notOnline = isClearlyNegative(valueStart)&& isClearlyNegative(valueEnd) || isClearlyPositive(valueStart)&&isClearlyPositive(valueEnd);  }

return notOnline;
}


//-----------------------------------------------------------

	public LineEquation (ProjectionParams lc){context = lc;coefA = 0.0;coefB = 0.0;coefC = 0.0;}
	public LineEquation (Point p1, Point p2, ProjectionParams lc)
    {
    context = lc;
    coefA = p2.y - p1.y;
    coefB = p1.x - p2.x;
	  coefC = - coefA * p1.x - coefB * p1.y;
    }
}
