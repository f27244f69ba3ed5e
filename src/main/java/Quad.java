/**
 * A 3D polygon of count edges, each an Intersection, that is projected into the 2D output Polygon
 * and tested against app.clipPolygon. init must run first, because it sets count and then
 * allocates the edges and output polygons. emit projects each edge's start point directly. run
 * instead calls sweep: classify computes each edge's intersection flags, nextEdge walks those
 * flags as an ordered outline, and each consecutive pair of projected points becomes an output
 * vertex. Both paths set app.owner before projecting and set output.valid from canIntersectWith.
 */
public class Quad extends Rotator3D {
    public int mode = -1;
    public boolean closed = false;
    public boolean ok = false;
    /**
     * Walk state for nextEdge: the current edge, the number of points returned, and the first
     * intersection when it was the opening point, kept so it can be returned again at the end.
     */
    private int cursor = 0;
    private int emitted = 0;
    private boolean pendingEnd = false;
    private int pendingIndex = 0;
    public int count = 0;
    /**
     * Fixed capacity, so count must not exceed 10.
     */
    public Intersection[] edges = new Intersection[10];
    public double maxZ;
    public int maxIndex;
    public double minZ;
    public int minIndex;
    public boolean valid = true;
    public boolean hit = false;
    public Line scratch = new Line();
    public Polygon output;
    public Polygon outputReversed;
    public Plane2 owner = null;

    public final void init(int vertexCount, int mode, Plane2 owner, ProjectionParams app) {
        this.count = vertexCount;
        this.mode = mode;
        super.app = app;
        allocateEdges();
        output = new Polygon(app, owner);
        outputReversed = new Polygon(app);
        this.owner = owner;
    }

    public final void prepare() {
    }

    public final void allocateEdges() {
        int i = 0;
        while (i < count) {
            this.edges[i] = new Intersection();
            ++i;
        }
    }

    /**
     * Chains the four points into a closed loop, so each edge's end is the next edge's start.
     * Needs at least four allocated edges.
     */
    public final void setEdges(Line p1, Line p2, Line p3, Line p4) {
        this.edges[0].setEndpoints(p1, p2);
        this.edges[1].setEndpoints(p2, p3);
        this.edges[2].setEndpoints(p3, p4);
        this.edges[3].setEndpoints(p4, p1);
    }

    public final void clearOk() {
        this.ok = false;
    }

    public final void classify() {
        CrossFlags crossFlags = new CrossFlags(true);
        int i = 0;
        while (i < count) {
            // ok is overwritten on each pass, so it ends with the last edge's result. The same
            // CrossFlags object goes to every edge.
            this.ok = edges[i].computeIntersection(crossFlags, app);
            ++i;
        }
    }

    public final void resetCursor() {
        this.cursor = 0;
        this.emitted = 0;
        this.pendingEnd = false;
        this.pendingIndex = 0;
    }

    /**
     * Each call returns one point and clears its flag. Within an edge the order is start, then
     * intersection, then end, and cursor advances only once an edge has nothing left.
     */
    public final boolean nextEdge(PointHolder out) {
        boolean inEdge = true;
        while (cursor < count && inEdge) {
            if (edges[cursor].hasStart) {
                out.point = edges[cursor].start;
                edges[cursor].hasStart = false;
                emitted++;
                return true;
            } else if (edges[cursor].hasIntersection) {
                out.point = edges[cursor].intersection;
                edges[cursor].hasIntersection = false;
                // Only an intersection returned as the very first point is remembered for closing.
                if (emitted == 0) {
                    pendingIndex = cursor;
                    pendingEnd = true;
                }
                emitted++;
                return true;
            } else if (edges[cursor].hasEnd) {
                out.point = edges[cursor].end;
                edges[cursor].hasEnd = false;
                if (cursor < count - 1) {
                    // The next edge's start equals this end, so clearing it avoids returning the
                    // same point twice.
                    edges[cursor + 1].hasStart = false;
                }
                emitted++;
                return true;
            }
            cursor++;
        }
        // The first intersection is emitted again to close the outline.
        if (pendingEnd && cursor >= count) {
            out.point = edges[pendingIndex].intersection;
            pendingEnd = false;
            emitted++;
            return true;
        }
        // The loop exits only when cursor has reached count, so this returns false and ends the
        // walk.
        return cursor < count;
    }

    /**
     * Projects each edge start point into {@code output} and marks the
     * polygon valid when it overlaps the clip polygon.
     */
    public final void emit() {
        Point projectorPoint = new Point();
        app.owner = owner;
        prepare();
        output.mode = mode;
        clearOk();
        output.resetAll();
        int i = 0;
        while (i < count) {
            projectorPoint.projectFrom(edges[i].start, app);
            output.setVertex(i, projectorPoint);
            i++;
        }
        // The count is set only after every vertex is filled.
        output.setVertexCountAndLink(count);
        if (output.canIntersectWith(app.clipPolygon)) {
            output.valid = true;
        } else {
            output.valid = false;
        }
    }

    public final void sweep() {
        PointHolder holder = new PointHolder();
        Point previous = new Point();
        Point current = new Point();
        app.owner = owner;
        output.reset();
        // classify sets the flags that nextEdge consumes, and resetCursor then starts the walk at
        // edge 0; this order is required.
        classify();
        resetCursor();
        if (nextEdge(holder)) {
            previous.projectFrom(holder.point, app);
            while (nextEdge(holder)) {
                current.projectFrom(holder.point, app);
                // Points go in as adjacent pairs, so 4 returned points produce 3 addVertex calls.
                output.addVertex(previous, current);
                // Copies the position rather than the reference, so current can be reused on the
                // next pass.
                previous.copyPosition(current);
            }
        }
    }

    public final void run() {
        prepare();
        sweep();
        output.mode = mode;
        if (output.canIntersectWith(app.clipPolygon)) {
            output.valid = true;
        } else {
            output.valid = false;
        }
    }

    /**
     * Needs a count of at least one, and ties keep the lowest index.
     */
    public final void findExtremes() {
        // Uses the z of each edge's start point; after setEdges these are the four corners.
        maxZ = edges[0].start.z;
        maxIndex = 0;
        minZ = edges[0].start.z;
        minIndex = 0;
        int i = 1;
        while (i < this.count) {
            if (maxZ < edges[i].start.z) {
                maxZ = edges[i].start.z;
                maxIndex = i;
            }
            if (minZ > edges[i].start.z) {
                minZ = edges[i].start.z;
                minIndex = i;
            }
            ++i;
        }
    }
}
