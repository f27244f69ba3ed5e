/*
 * Paints one polygonal face of a volume, with light-based shading, fill or outline modes, a grid,
 * and pattern tiles along its borders. render is the entry point. Sub-planes and planes with a
 * negative percent are clipped (outputReversed against output) and drawn at once. Partial planes
 * go through drawSegmentsBySplit, which builds up to two pieces in the application's shared
 * subPlane and renders each one before building the next. draw takes its color from
 * computeIntensity, which reads normal, so updateNormal must have run for the current edges.
 */
import java.awt.Color;
import java.awt.Graphics;

public class Plane2 extends Quad
  {
  // specific data of the polygon

  public int level        = 0;
  public int side         = -1;
  public char code        = '0';
  public Color color      = null;           // for single color rendering

  public int segmentCount = 0;

  public PatternTile[] segments = new PatternTile [5]; //< a segment is a seam of symbols along a border
  public boolean filled = false;
  public boolean outlineOnly = false; //< draw only the outline, and a grid when the outline is not shown
  public boolean isSubPlane = false; //<if this plane has been created locally to draw partially a mother plane (e.g segments)
  public int percent = -1; //< in case of partial drawing of a big plane, which percent by axis is drawn (0 is at end, 100 at start)
  public Line offsetPoint = new Line(); //< for partial drawing of a big plane: point on the third edge at the drawn ratio
  public Vector offsetLine = new Vector(); //< from the third edge's end to that point

  public Volume settings = null;   //<reference to the set of data describing the volume displayed (e.g space size, hit...)

	public Vector tangentA = new Vector();
	public Vector tangentB = new Vector();
  public Vector normal = new Vector ();
  public Plane projector = new Plane ();

  public Plane2 () {}
  public Plane2 (int newCount, int newMode, ProjectionParams lc) {init (newCount, newMode, this, lc);}
  public Plane2 (int newCount, int newMode, int newSide, Color newColor, Volume newSettings, ProjectionParams lc)
    {init (newCount, newMode, this, lc); side = newSide; color = newColor; settings = newSettings;}
public final void initFrom (int newCount, int newMode, int newSide, Color newColor, Volume newSettings, ProjectionParams lc)
  {init (newCount, newMode, this, lc); side = newSide; color = newColor; settings = newSettings;}

  /**
   * Appends a tile at index segmentCount; the array holds five, so at most five tiles can be
   * added.
   */
  public final void addSegment (double newX1,double newY1,double newX2,double newY2,  String newLabel, boolean newPrinting, Color imgColor, boolean labelled)
    {segments[segmentCount] = new PatternTile (true,-1, newLabel,  newPrinting, 0, newX1,newY1,newX2,newY2, this, labelled, app);segmentCount++;}

  public final void addVisibleSegment (double newX1,double newY1,double newX2,double newY2,  String newLabel, boolean newPrinting, Color imgColor, boolean labelled)
    {segments[segmentCount] = new PatternTile (true,-1, newLabel, newPrinting, 0, newX1,newY1,newX2,newY2, this, labelled, app);
     if (app.labelled) segments[segmentCount].loaded = true; // if we want labels they are immediately added
     segmentCount++;}

public final void drawSegments ()
  {
  for (int i = 0;i<segmentCount;i++)
    {segments[i].loadImage ();}
  }

  /**
   * Draws through whichever clipped polygon was accepted: output when its flag is set, otherwise
   * outputReversed.
   */
  public final void applyFirstSide ()
{
if (output.accepted) output.drawEdges (); else outputReversed.drawEdges ();
}
public final void applySecondSide ()
  {if (output.accepted) output.drawPolygon (); else outputReversed.drawPolygon ();}

//---- utils -----------------
public final boolean canRotate (Line stillPoint, boolean forwards)
	{
	// Moves the first vertex along the normal, by 0.12 forwards or by -0.10 backwards, and
	// compares its signed distance to projector with stillPoint's. Forwards is true when the moved
	// point lies farther out than stillPoint in its own sign direction. Backwards needs both
	// points on the same side, with stillPoint at least as far from the plane.
	double distance1,distance2;
  double thickness = 0.12;
  double minThickness = -0.10;
	Vector translatedNormal = new Vector (normal);
	Line translatedPoint = new Line ();
	boolean returnValue;

	if (forwards)  translatedNormal.scale (thickness); else  translatedNormal.scale (minThickness);
	distance1 = projector.distanceTo(stillPoint);
	translatedPoint.stepFrom (edges[0].start, translatedNormal);
	distance2 = projector.distanceTo (translatedPoint);

	if (forwards)
	  if (distance2<0) returnValue = (distance2 < distance1);
	  else returnValue = (distance2 > distance1);
	else // backwards
	returnValue = sameSide (distance2,distance1) && (Math.abs(distance1) >= Math.abs(distance2));
	return returnValue;
	}

public final boolean isInsideOf (Line stillPoint)
	{
	double distance1,distance2;
	Line translatedPoint = new Line ();

	// True when stillPoint is on the other side of projector from a point one normal length off
	// the first vertex.
	translatedPoint.stepFrom (edges[0].start, normal);
  distance1 =  projector.distanceTo (translatedPoint);
	distance2 =  projector.distanceTo (stillPoint);
  return oppositeSide (distance1, distance2);
	}


public final void computeNormal () {projector.setFromPoints (edges[0].start,edges[1].start, edges[2].start);}

public final void setTriangle (Line p1, Line p2,Line p3)
  {
	edges[0].setEndpoints (p1,p2);
	edges[1].setEndpoints (p2,p3);
	edges[2].setEndpoints (p3,p1);
  }
/**
 * The unit cross product of the first two edge directions, so its sign follows vertex order.
 */
public final void updateNormal()
{
tangentA.setFromPoints (edges[0].start,edges[0].end);
tangentB.setFromPoints (edges[1].start,edges[1].end);
normal.cross (tangentA,tangentB); normal.normalize();
}

public final boolean isDenseEnough()
{
// Only on large ranges (maxValue above 500): true when the normal's dot product with the light
// direction exceeds 0.64.
if (app.maxValue > 500)
  {
    double dotProd = normal.dot (app.lightDirection);
    return (dotProd > 0.64);
  }
  else return false;
}

public final char getRotationType ()
  {
  // Reports the first axis, checked x, then y, then z, along which the second edge changes; 'e'
  // means the edge has no length.
  if (isNonZero(edges[1].start.x-edges[1].end.x)) return 'x';
  else
    if (isNonZero(edges[1].start.y-edges[1].end.y)) return 'y';
    else
      if (isNonZero(edges[1].start.z-edges[1].end.z)) return 'z';
      else {System.out.println ("err:giveRotType");return 'e';}
  }

public final char computeRotation(DoubleHolder angle)
  {
  Vector rotation  = new Vector(edges[0].start,edges[0].end);
  double step = Math.PI/2, flatAngle = 0.0;
  updateNormal ();
  char type = getRotationType ();
  rotatePoint ( rotation,flatAngle,flatAngle,step, type);
  // The angle is +π/2 when the refreshed normal is parallel to the first-edge vector, and -π/2
  // otherwise.
  if (normal.isParallel (rotation)) angle.value = Math.PI/2.0; else angle.value = -Math.PI/2.0;
  return type;
  }


  public final void fillCore (boolean reversePOV)
{if (output.vertexCount > 2)
  {if (outputReversed.clipTo (output))
    {if (reversePOV) {applyFirstSide ();}
     applySecondSide ();
    }
  }
else if (output.vertexCount > 0) {System.out.println ("Err:coreDirectFillings, nbSegments=="+output.vertexCount);}
}

  public final void drawSide (boolean reversePOV)
{
  // settings.hit chooses sweep or emit to fill output before fillCore reads it; settings must be
  // non-null here.
  if (settings.hit) sweep (); else emit (); fillCore (reversePOV);
}

public final void drawFill ()
{  sweep (); if (output.vertexCount > 2) if (outputReversed.clipTo (output)) {outputReversed.drawPolygon ();}}

  public final double computeIntensity ()
{
double real, apparentAngle, color;
double nearQuarter = 145.0;
double surface = 69.9;
double quarter = 1.2;
boolean seeThrough = false,negative = false;
Vector   normal1 = new Vector(normal);

// The normal is turned to face the viewpoint, and its dot product with the light is scaled by 145
// and offset by 69.9. Faces turned from the light are dimmed by 1.3 and see-through ones by 1.2,
// then the sum is divided by 255. Example: a dot of 0.5 gives 72.5 + 69.9 = 142.4, a ratio of
// about 0.558. Results outside 0..1 print an error and give 0.
if (!normal1.isFacing (app.viewPoint, edges[0].start)) normal1.negate();
apparentAngle = nearQuarter*app.lightDirection.dot(normal1);
if (closed || ((settings != null) && settings.touching)) seeThrough = true;
if (apparentAngle<0) {apparentAngle = -apparentAngle; negative = true;}
if (negative) {apparentAngle = apparentAngle / 1.3;}
color = apparentAngle+surface;
if (seeThrough) {color = color/quarter;}
real = color/255.0;
if ((real<=1)&&(real>=0)) return real;
System.out.println ("Err:colorIntensity");
return 0.0;
}

public final void setColorByIntensity (int type)
{
double level;
Color rgb = null;

level = computeIntensity();
// Type 100 is a gray shadow at half brightness, so a level of 0.558 gives (70,70,70). Otherwise
// each channel of the plane's own color is scaled by the level.
if (type == 100) { int r = (int)(level*127.0); rgb=new Color(r,r,r);}
else if (color != null)
  rgb= new Color((int)(level*color.getRed()),(int)(level*color.getGreen()),(int)(level*color.getBlue()));
app.graphics.setColor (rgb);
}

public final void drawGrid (int gridSize)
{
// The second edge and the reversed fourth edge are split into gridSize+1 steps, and each pair of
// step points becomes one range line. With 8 steps, lines are drawn at 1/9 through 8/9.
int xstep = gridSize +1;
CrossFlags flags = new CrossFlags (true);

Vector vertVector = new Vector (edges[1].start,edges[1].end);
Vector horzVector = new Vector (edges[3].end,edges[3].start);

Line vertStart = new Line(edges[1].start);
Line horzStart = new Line (edges[3].end);
Intersection intersection = new Intersection (vertStart,horzStart);

vertVector.divide (xstep);
horzVector.divide (xstep);

vertStart.stepFrom (vertStart,vertVector);
horzStart.stepFrom (horzStart,horzVector);
// setRange copies the points, so the in-place stepping below does not disturb the range already
// loaded.
intersection.setRange (vertStart,horzStart);

for (int i = 1;i<xstep;i++)
  {
  intersection.computeIntersection (flags,this.app);
  // crossing is also true when both ends lie within range, so lines that are fully visible are
  // drawn as well.
  if ( flags.crossing ) intersection.drawPath (this.app);
  vertStart.stepFrom (vertStart,vertVector);
  horzStart.stepFrom (horzStart,horzVector);
  intersection.setRange (vertStart,horzStart);
  }
}

public final boolean createSubPlane (int newLevel,Line newNorth,Line newEast, Line newSouth,Line newWest)
{
// One object owned by the application. It is built and rendered before this method returns, so
// consecutive calls can reuse it. It shares this plane's normal vector and segments array rather
// than copies of them.
Plane2 sub = app.subPlane; //< reused instance owned by the application
sub.initFrom (count,mode,side,color,settings,app); sub.level = newLevel;
sub.isSubPlane = true;sub.normal = normal; sub.settings = settings;
sub.filled = filled;
sub.outlineOnly = outlineOnly;
sub.setEdges (newNorth,newEast,newSouth,newWest);
sub.segmentCount = segmentCount; sub.segments = segments;

  if (settings.valid)
  {
  if (settings.hit) sub.run (); else sub.emit ();
  sub.renderFilled ();
  return true;
  }
 else
    {
    System.out.print ("Err:createAndFillSubPlane, unvis"+
      "ible should have been screened out before");
    return false;
    }
  }

public final void computeOffset ()
{
// Example: lengthScale 10, size 2 and percent 50 give 4 drawn units and a ratio of 0.4 from the
// third edge's end toward its start.
double verticalDrawn = (settings.lengthScale-settings.size) * (percent/100.0); // 0=>0, 100%=>scale-size
double location = verticalDrawn/settings.lengthScale;
offsetPoint.interpolate (edges[2].end,edges[2].start,location);
offsetLine.setFromPoints (edges[2].end,offsetPoint);
}

public final void drawSegmentsBySplit ()
{
Line leftWest = new Line(); Line rightWest = new Line();
Line leftSouth = new Line(); Line rightSouth = new Line();

  // The first and third edges are cut at two ratios that are size/lengthScale apart. With
  // lengthScale 10, size 2 and percent 50 these are 0.4 and 0.6. The pieces before 0.4 and after
  // 0.6 become sub-planes at levels 0 and 1, and the band between them is left undrawn.
  double verticalDrawn = (settings.lengthScale-settings.size);
  double percEnd = (verticalDrawn*(percent/100.0)); //< percentage of the bottom part
  double xCoord1 = percEnd/settings.lengthScale; //< ratio for the up left point
  double xCoord2 = (percEnd+settings.size)/settings.lengthScale; //< ratio for the up right point

  // Only the cut points that will be used are computed. Percent 0 keeps just the far piece (from
  // 0.2 in the example), and percent 100 keeps just the near piece (up to 0.8).
  if (percent != 0) {leftWest.interpolate (edges[0].start,edges[0].end,xCoord1);leftSouth.interpolate (edges[2].end,edges[2].start,xCoord1);}
  if (percent != 100) {rightWest.interpolate (edges[0].start,edges[0].end,xCoord2);rightSouth.interpolate (edges[2].end,edges[2].start,xCoord2);}

    switch (percent)
      {
      case 0 :  createSubPlane (0,rightWest,edges[0].end,edges[2].start,rightSouth);  break;
      case 100 :createSubPlane (0,edges[0].start,leftWest,leftSouth,edges[2].end); break;
      default  :
          createSubPlane (0,edges[0].start,leftWest,leftSouth,edges[2].end);
          createSubPlane (1,rightWest,edges[0].end,edges[2].start,rightSouth);
      break;
      }
  }

public final boolean draw ()
{
Graphics canvas = app.graphics;

// Filled planes get a gray shadow when they belong to the root volume, then the side color and
// tiling. Outline-only planes draw edges, then the fill, and a black 8-line grid when the outline
// is hidden. Any other plane is only filled. Segments are rendered last, over the face.
if (filled)
  {
  //------------ shadow for the root plane
  if ((settings != null)&&settings.isRoot)
    {setColorByIntensity (100);applySecondSide ();}
  setColorByIntensity (this.side);
  TilingSolver trames = new TilingSolver (this,app);trames.drawAll ();

canvas.setColor (Color.black);
  } // end filled frontal plane
else
  {
  if (outlineOnly)
    {
    applyFirstSide (); setColorByIntensity (this.side);applySecondSide ();
    if (!app.showOutline) {canvas.setColor (Color.black); drawGrid(8);}
    }
  else {setColorByIntensity (this.side);applySecondSide (); }
  }
for (int i = 0;i<segmentCount;i++) if (segments[i] != null) {segments[i].render();}
return true;
}

public final boolean render ()
{

if (isSubPlane || (percent < 0))
  {
  if (!outputReversed.clipTo (output)) return false;
  draw ();
  }
else drawSegmentsBySplit ();

return true;
}

public final boolean renderFilled ()
{
// Unlike render, never splits the plane, which is why createSubPlane calls this on the pieces it
// builds.
if (!outputReversed.clipTo (output)) {return false;} draw ();
return true;
}

}
