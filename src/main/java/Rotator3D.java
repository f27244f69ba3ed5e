/**
 * Rotations of points and vectors about the axes, and projection helpers.
 */
public class Rotator3D extends Tolerance
{
    /**
     * Shared projection parameters; the frame rotations also turn app.eye.
     */
    public ProjectionParams app;
    public double originX = 0.0, originY = 0.0;
    public double originZ = 0.0;

    public final boolean isBeyondLimit(Line u,
	    Line v, Line x, Line y)
    {
	// aq is centerZ minus nearZ; the result is true when any of the four z values is above it,
	// e.g. centerZ 10, nearZ 4, and a z of 7 gives true.
	double aq = app.centerZ - app.nearZ;
	return u.z > aq || v.z > aq
	     || x.z > aq || y.z > aq;
    }

    // rotates l about the given axis through the center (gcnx, gcn2).
    public final void
    rotateVertex(Line l,
	      double gcnx, double gcn2,
	      double q_rr, char q)
    {
	// The originals are saved because each case overwrites one coordinate before the second result
	// is computed from the same inputs.
	double t1 = l.x;
	double t2 = l.y;
	double t3 = l.z;
	// The axis letter picks the two coordinates fed to rotateX and rotateY with center (gcnx,
	// gcn2) and angle q_rr; the third coordinate stays as it was, e.g. 'z' changes x and y only.
	switch ( q ) {
	case 'x' :
	    l.y = rotateX(t2, gcnx, t3, gcn2, q_rr);
	    l.z = rotateY(t2, gcnx, t3, gcn2, q_rr);
	    break;
	case 'y' :
	    l.x = rotateX(t1, gcnx, t3, gcn2, q_rr);
	    l.z = rotateY(t1, gcnx, t3, gcn2, q_rr);
	    break;
	case 'z' :
	    l.x = rotateX(t1, gcnx, t2, gcn2, q_rr);
	    l.y = rotateY(t1, gcnx, t2, gcn2, q_rr);
	    break;
	// Any other letter prints a message and leaves l unchanged.
	default : System.
		out.println("err: genRot3D: rot:" + q);
	    break;
	}
    }

    public final void
    rotatePoint(Vector lf,
	       double gcnx, double gcn2,
	       double q_rr, char q)
    {
	// The vector is wrapped in a temporary Line for rotateVertex and its three components are
	// copied back.
	Line tv = new Line(lf.x, lf.y, lf.z);
	rotateVertex(tv, gcnx, gcn2,
		     q_rr, q);
	lf.x = tv.x;
	lf.y = tv.y;
	lf.z = tv.z;
    }

    public final void
    rotateXVector(Line l, Line rc, double q_rr)
    {
	// For the x axis the center comes from rc's y and z.
	rotateVertex(l, rc.y, rc.z,
		     q_rr, 'x');
    }

    public final void
    rotateXFrame(Vector lf, double q_rr)
    {
	// The frame turns about the origin, then the eye about (centerY, centerZ) by the same angle,
	// so both move together.
	rotatePoint(lf, 0.0, 0.0,
		    q_rr, 'x');
	rotatePoint(app.eye,
		    app.centerY, app.centerZ,
		    q_rr, 'x');
    }

    public final void
    rotateYVector(Line l, Line rc, double q_rr)
    {
	rotateVertex(l, rc.x, rc.z,
		     q_rr, 'y');
    }

    public final void
    rotateYFrame(Vector lf, double q_rr)
    {
	rotatePoint(lf, 0.0, 0.0,
		    q_rr, 'y');
	// Here, as in rotateZFrame, the first center component is the negated centerX.
	rotatePoint(app.eye,
		    -app.centerX, app.centerZ,
		    q_rr, 'y');
    }

    public final void
    rotateZVector(Line l, Line rc, double q_rr)
    {
	rotateVertex(l, rc.x, rc.y,
		     q_rr, 'z');
    }

    public final void
    rotateZFrame(Vector lf, double q_rr)
    {
	rotatePoint(lf, 0.0, 0.0,
		    q_rr, 'z');
	rotatePoint(app.eye,
		    -app.centerX, app.centerY,
		    q_rr, 'z');
    }

    public final void projectEndpoints(Line zz1, Line zz2,
				 Point centroid,
				 Polygon polyA,
				 Polygon polyB)
    {
	// Both polygons need a tracker, since its projector is read here.
	zz1.project(centroid,
		    polyA.tracker.projector, app);
	zz2.project(centroid,
		    polyB.tracker.projector, app);
    }

    public final boolean
    exceedsLimit(double limit)
    {
	// Example: centerZ 10, nearZ 2, limit 5 gives 10 > 7, so true.
	return app.centerZ > app.nearZ + limit;
    }

    public final boolean
    withinLimit(boolean t22, double limit)
    {
	// Both comparisons are strict, so centerZ equal to nearZ + limit makes this and exceedsLimit
	// false.
	return t22 && app.centerZ < app.nearZ + limit;
    }

    /**
     * Leaves app null; PolygonSet assigns it after this runs.
     */
    public Rotator3D()
    {
    }

    public Rotator3D(ProjectionParams pr_p)
    {
	app = pr_p;
    }
}
