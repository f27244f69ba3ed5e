/*
 * Tests three geometry steps against hand-worked numbers: projecting a screen point back onto a
 * plane, clipping a screen polygon to the view rectangle, and cutting a 3D segment at the near
 * plane. The first two use a shared view whose eye is off the origin. The third sets only the two
 * near-plane values it needs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GeometryTest {

    /**
     * The eye sits at (1.5, −2, 200) rather than on the axis, so project must add app.x and app.y
     * back in. The clip rectangle spans 50 to 390 on both axes.
     */
    private static ProjectionParams view() {
        ProjectionParams app = new ProjectionParams();
        app.z = 200.0;
        app.originX = 220.0;
        app.originY = 220.0;
        app.x = 1.5;
        app.y = -2.0;
        app.clipSegment = new Segment(new Point(50.0, 50.0), new Point(390.0, 390.0));
        app.clipPolygon.setRectangle(app.clipSegment);
        return app;
    }

    private static Polygon square(ProjectionParams app, double x0, double y0, double x1, double y1) {
        Polygon p = new Polygon(app);
        p.setRectangle(new Segment(new Point(x0, y0), new Point(x1, y1)));
        p.linkSegments();
        return p;
    }

    @Test
    public void projectInvertsProjectFrom() {
        ProjectionParams app = view();
        Line p = new Line(3.0, -2.0, 50.0);
        // All three points lie in one plane, and p is one of them, so projecting p and reading it
        // back must return p itself.
        Plane plane = new Plane(p, new Line(4.0, -2.0, 50.0), new Line(3.0, -1.0, 51.0));
        Line back = new Line();
        back.project(new Point(p, app), plane, app);
        assertEquals(0.0, back.distanceTo(p), 1e-9);
        // A point straight ahead of the eye lands on the screen centre.
        Point centre = new Point(new Line(app.x, app.y, 50.0), app);
        assertEquals(app.originX, centre.x, 1e-9);
        assertEquals(app.originY, centre.y, 1e-9);
    }

    @Test
    public void clipToKeepsThePartInsideTheViewport() {
        ProjectionParams app = view();
        Polygon out = new Polygon(app);
        // This square spans x from 300 to 450, past the right edge at 390, so the kept part is 90
        // by 100 and its area is 9000.
        Polygon crossing = square(app, 300.0, 100.0, 450.0, 200.0);
        assertTrue(out.clipTo(crossing));
        assertFalse(crossing.accepted);
        double area = 0.0;
        for (int i = 0; i < out.vertexCount; i++) {
            Point a = out.lpoly[i].start;
            Point b = out.lpoly[(i + 1) % out.vertexCount].start;
            assertTrue(a.x >= 300.0 - 1e-6 && a.x <= 390.0 + 1e-6 && a.y >= 100.0 - 1e-6 && a.y <= 200.0 + 1e-6);
            // Shoelace sum: half its absolute value is the area of the clipped outline.
            area += a.x * b.y - b.x * a.y;
        }
        assertEquals(90.0 * 100.0, Math.abs(area) / 2.0, 1e-6);

        Polygon inside = square(app, 100.0, 100.0, 200.0, 200.0);
        assertTrue(out.clipTo(inside));
        assertTrue(inside.accepted);
        assertEquals(4, out.vertexCount);

        // Lying wholly right of x 390, this square leaves nothing, so clipTo returns false.
        assertFalse(out.clipTo(square(app, 400.0, 100.0, 450.0, 200.0)));
    }

    @Test
    public void computeIntersectionCutsAtTheNearPlane() {
        ProjectionParams app = new ProjectionParams();
        // The near plane is at maxValue − minValue, which is z 4. The segment from z 0 to z 8
        // meets it at t 0.5, giving (2, 1, 4).
        app.maxValue = 6.0;
        app.minValue = 2.0;
        CrossFlags flags = new CrossFlags(false);
        Intersection cut = new Intersection(new Line(0.0, 0.0, 0.0), new Line(4.0, 2.0, 8.0));
        assertTrue(cut.computeIntersection(flags, app));
        assertTrue(cut.hasStart && cut.hasIntersection && !cut.hasEnd);
        assertEquals(0.0, cut.intersection.distanceTo(new Line(2.0, 1.0, 4.0)), 1e-9);

        // Reversed, the kept end is still the one in front of the plane.
        cut = new Intersection(new Line(4.0, 2.0, 8.0), new Line(0.0, 0.0, 0.0));
        assertTrue(cut.computeIntersection(flags, app));
        assertTrue(!cut.hasStart && cut.hasIntersection && cut.hasEnd);
        assertEquals(0.0, cut.intersection.distanceTo(new Line(2.0, 1.0, 4.0)), 1e-9);

        // From z 1 to z 3 the segment stays on the start side of z 4, so nothing is cut but both
        // ends are kept.
        cut = new Intersection(new Line(0.0, 0.0, 1.0), new Line(4.0, 2.0, 3.0));
        assertFalse(cut.computeIntersection(flags, app));
        assertTrue(flags.crossing && cut.hasStart && cut.hasEnd);

        // From z 5 to z 9 the segment lies wholly beyond z 4, so the crossing flag stays false.
        cut = new Intersection(new Line(0.0, 0.0, 5.0), new Line(4.0, 2.0, 9.0));
        assertFalse(cut.computeIntersection(flags, app));
        assertFalse(flags.crossing);
    }
}
