/*
 * Builds and updates a solid made of up to eight vertices in points and up to six Plane2 faces
 * wired to those vertices, with optional front and back caps kept outside the faces array.
 * Constructors set shared defaults, bind the ProjectionParams through attachTo, build the geometry
 * and faces, usually link the solid into a graph of attached volumes, and finish with snapshot so
 * the saved and temp vertex copies exist. After any vertex change, computeCenter and
 * computeExtremes have to be rerun, because tryMove and resolveContacts judge validity from minZ
 * and maxZ. Update passes walk the attached graph ring by ring through updateAll and
 * scheduleUpdate, while updateLinks advances inactive attached volumes into the shared
 * app.polygonSet and then overlaps, sorts and notifies it.
 */
import java.awt.Color;

public class Volume extends Rotator3D {
    /**
     * Number of live entries in points, and so in savedPoints and tempPoints: 4 for a quad or
     * tetrahedron, 8 for a box, even though the arrays always hold 8 slots.
     */
    public int vertexCount;
    /**
     * Copies made by snapshot; restoreSaved writes them back into points, and saveSaved refills
     * them from tempPoints.
     */
    public Line[] savedPoints;
    public Line[] tempPoints;
    public Line[] points;
    public Line center;
    public int level;
    /**
     * valid is recomputed from minZ on every tryMove and resolveContacts; locked, on this volume
     * or on the holder's volume, stops resolveContacts from rendering faces.
     */
    public boolean unattached, valid, locked;
    /**
     * outward picks the collision mode in tryMove and decides whether canPlace can report a fit;
     * hit comes from maxZ; busy makes scheduleUpdate refuse this volume while updateWithPartner
     * runs the partner.
     */
    public boolean flagged, busy, hit, touching, outward, marked;
    /**
     * maxZ, minZ and their indices are set by computeExtremes; on ties the lowest vertex index is
     * kept.
     */
    public double maxZ;
    public int maxIndex;
    public double minZ;
    public int minIndex;
    /**
     * Each row of faceIndices lists four vertex indices and each row of triangleIndices lists
     * three, indexed by absolute face number.
     */
    public int[][] faceIndices;
    public int[][] triangleIndices;
    public int faceCount;
    /**
     * Holds faceCount side faces; when caps exist, a slot index equals the absolute face number
     * minus baseIndex.
     */
    public Plane2[] faces;
    public double offsetX, offsetY, offsetZ, offsetW;
    public boolean isRoot, isActive;
    public double size;
    /**
     * Absolute faces 0 and 1, created only for four- and five-face boxes; refreshFaces,
     * updateFaces and fitsPoint do not visit them.
     */
    public Plane2 capFront, capBack;
    public double lengthScale;
    /**
     * Equals 6 - faceCount for the boxes built by the first constructor, so it is the count of
     * caps placed before the side faces.
     */
    public int baseIndex;
    public int attachedCount;
    /**
     * Fixed 15 slots filled in order by addAttached; attachedCount is the number in use.
     */
    public Volume[] attached;
    /**
     * Read only by updateWithPartner; when hasParent is true, partner and target must already be
     * set.
     */
    public boolean hasParent;
    public Volume partner;
    public double threshold;
    public Line target;
    public boolean visited;

    /**
     * Goes over the side faces only; the caps are not redrawn here.
     */
    public final void updateFaces() {
	int j;
	for (j = 0; j < this.faceCount; j++) {
	    this.faces[j].drawSegments();
	}
    }

    /**
     * copyFrom writes into existing Line objects, so snapshot must have filled savedPoints and
     * tempPoints before this or the three methods below are called.
     */
    public final void restoreSaved() {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    this.points[j].copyFrom(this.savedPoints[j]);
	}
    }

    public final void saveTemp() {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    this.tempPoints[j].copyFrom(this.points[j]);
	}
    }

    public final void restoreTemp() {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    this.points[j].copyFrom(this.tempPoints[j]);
	}
    }

    /**
     * Copies tempPoints, not points, so the current vertices reach savedPoints only after saveTemp
     * has run.
     */
    public final void saveSaved() {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    this.savedPoints[j].copyFrom(this.tempPoints[j]);
	}
    }

    /**
     * Allocates fresh Line objects in both arrays, so later copyFrom calls change the copies
     * without touching points.
     */
    public final void snapshot() {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    this.savedPoints[j] = new Line(this.points[j]);
	    this.tempPoints[j] = new Line(this.points[j]);
	}
    }

    /**
     * Overwrites the constructors' default size of 20 with app.volumeSize, so every box built
     * without a source uses the application's size.
     */
    public final void attachTo(ProjectionParams app, int index) {
	this.app = app;
	this.level = index;
	this.size = this.app.volumeSize;
    }

    /**
     * faceIndices must be set before buildTwisted, which wires face 0 from its first row; the
     * result is a single quad with outward false.
     */
    public final void buildBySplit(Line origin, char axis, double width, double height, Color color) {
	this.faceIndices = this.app.tables.quadFaces;
	buildTwisted(this.points, origin, width, height, axis, color);
	this.outward = false;
    }

    /**
     * Links both ways, and each side spends one of its own 15 slots.
     */
    public final void attachVolume(Volume parent) {
	parent.addAttached(this);
	addAttached(parent);
    }

    public final void setOffset(double offsetX, double offsetY, double offsetZ, double offsetW) {
	this.offsetX = offsetX;
	this.offsetY = offsetY;
	this.offsetZ = offsetZ;
	this.offsetW = offsetW;
    }

    /**
     * Slot j becomes absolute face j + offset and uses that row of faceIndices; for example, with
     * offset 2, slot 1 is absolute face 3 and is filled, while slot 0, absolute face 2, is only
     * outlined.
     */
    public final void buildFaces(int offset, Color color) {
	int j;
	for (j = 0; j < this.faceCount; j++) {
	    this.faces[j] = new Plane2(4, j + offset, this.level, color, this, this.app);
	    this.faces[j].setEdges(this.points[this.faceIndices[j + offset][0]], this.points[this.faceIndices[j + offset][1]], this.points[this.faceIndices[j + offset][2]], this.points[this.faceIndices[j + offset][3]]);
	    // faces 3 and 5 (in absolute numbering) are filled, the others only outlined
	    if (j != 3 - offset && j != 5 - offset) {
		this.faces[j].outlineOnly = true;
	    } else {
		this.faces[j].filled = true;
	    }
	}
    }

    /**
     * The front cap takes row 0 and the side faces start at offset 1, so slots 0 to 4 are absolute
     * faces 1 to 5; this needs faceCount 5.
     */
    public final void buildFiveFaces(Color color) {
	this.capFront = new Plane2(4, 0, this.level, color, this, this.app);
	this.capFront.setEdges(this.points[this.faceIndices[0][0]], this.points[this.faceIndices[0][1]], this.points[this.faceIndices[0][2]], this.points[this.faceIndices[0][3]]);
	buildFaces(1, color);
    }

    /**
     * Both caps take rows 0 and 1 and the side faces start at offset 2, so slots 0 to 3 are
     * absolute faces 2 to 5; this needs faceCount 4.
     */
    public final void buildFourFaces(Color color) {
	this.capFront = new Plane2(4, 0, this.level, color, this, this.app);
	this.capFront.setEdges(this.points[this.faceIndices[0][0]], this.points[this.faceIndices[0][1]], this.points[this.faceIndices[0][2]], this.points[this.faceIndices[0][3]]);
	this.capBack = new Plane2(4, 1, this.level, color, this, this.app);
	this.capBack.setEdges(this.points[this.faceIndices[1][0]], this.points[this.faceIndices[1][1]], this.points[this.faceIndices[1][2]], this.points[this.faceIndices[1][3]]);
	buildFaces(2, color);
    }

    public final void buildFaceSet(Color color) {
	buildFaces(0, color);
    }

    /**
     * triangleIndices must be set before buildTetrahedron reads it; a highlighted tetrahedron is
     * not outward, so tryMove gives it the moving collision mode.
     */
    public final void attachWithFlag(Line origin, double width, double height, boolean highlight, Color color) {
	this.unattached = false;
	this.triangleIndices = this.app.tables.triangleFaces;
	this.outward = !highlight;
	buildTetrahedron(this.points, origin, width, height, color);
    }

    /**
     * Lays four vertices out as a rectangle in one coordinate plane chosen by axis. For example,
     * with axis 'f', origin (0,0,0), width 20 and height 10, the corners are (0,0,0), (20,0,0),
     * (20,10,0) and (0,10,0); any other character leaves all four at the origin.
     */
    public final void buildTwisted(Line[] pts, Line origin, double width, double height, char axis, Color color) {
	int j;
	this.faceCount = 1;
	this.vertexCount = 4;
	for (j = 0; j < this.vertexCount; j++) {
	    // Each vertex is a new Line, so the edits below never change the caller's origin.
	    pts[j] = new Line(origin.x, origin.y, origin.z);
	}
	switch (axis) {
	    case 's':
		pts[1].y = origin.y + width;
		pts[2].y = origin.y + width;
		pts[2].z = origin.z + height;
		pts[3].z = origin.z + height;
		break;
	    case 'h':
		pts[1].z = origin.z + width;
		pts[2].x = origin.x + height;
		pts[2].z = origin.z + width;
		pts[3].x = origin.x + height;
		break;
	    case 'f':
		pts[1].x = origin.x + width;
		pts[2].x = origin.x + width;
		pts[2].y = origin.y + height;
		pts[3].y = origin.y + height;
		break;
	    default:
	    	break;
	}
	computeExtremes();
	computeCenter();
	// The face is wired to this.points, so the rectangle only reaches it when pts is this.points,
	// which is what buildBySplit passes.
	this.faces[0] = new Plane2(4, 0, this.level, color, this, this.app);
	this.faces[0].setEdges(this.points[this.faceIndices[0][0]], this.points[this.faceIndices[0][1]], this.points[this.faceIndices[0][2]], this.points[this.faceIndices[0][3]]);
	this.faces[0].code = axis;
    }

    /**
     * Corners 0 to 3 form the ring at origin.z (origin, +x, +x+y, +y) and corners 4 to 7 repeat it
     * at origin.z + depth, so corner k + 4 lies over corner k.
     */
    public final void buildBox(Line origin, double width, double height, double depth) {
	int j;
	this.vertexCount = 8;
	for (j = 0; j < this.vertexCount; j++) {
	    this.points[j] = new Line(origin.x, origin.y, origin.z);
	}
	this.points[1].x = origin.x + width;
	this.points[2].x = origin.x + width;
	this.points[2].y = origin.y + height;
	this.points[3].y = origin.y + height;
	this.points[4].z = origin.z + depth;
	this.points[5].x = origin.x + width;
	this.points[5].z = origin.z + depth;
	this.points[6].x = origin.x + width;
	this.points[6].y = origin.y + height;
	this.points[6].z = origin.z + depth;
	this.points[7].y = origin.y + height;
	this.points[7].z = origin.z + depth;
    }

    /**
     * Passing -depth makes the box grow toward negative z; for example, with origin z 0 and depth
     * 30, corners 4 to 7 sit at z -30.
     */
    public final void buildHexVolume(Line origin, double width, double height, double depth, boolean flagged, boolean filledAll, Color color) {
	int j;
	this.faceCount = 6;
	buildBox(origin, width, height, -depth);
	computeExtremes();
	computeCenter();
	for (j = 0; j < this.faceCount; j++) {
	    this.faces[j] = new Plane2(4, j, this.level, color, this, this.app);
	    this.faces[j].setEdges(this.points[this.faceIndices[j][0]], this.points[this.faceIndices[j][1]], this.points[this.faceIndices[j][2]], this.points[this.faceIndices[j][3]]);
	    // Faces are filled only when flagged; filledAll fills all six, otherwise faces 2 and 4
	    // stay unfilled.
	    if (flagged) {
		if (filledAll) {
		    this.faces[j].filled = true;
		} else if (j != 2 && j != 4) {
		    this.faces[j].filled = true;
		}
	    }
	}
    }

    /**
     * Puts an equilateral base triangle of side width in the plane y = origin.y and an apex above
     * its centroid. For example, with width 10 and height 1, vertex 2 sits at z 8.66 and the apex
     * at y 8.165, z 2.887, which is a regular tetrahedron.
     */
    public final void buildTetrahedron(Line[] pts, Line origin, double width, double height, Color color) {
	int j;
	// heights of an equilateral triangle and of a regular tetrahedron, per unit edge
	double halfRoot3 = Math.sqrt(3.0D) / 2.0D;
	double sqrt2Over3 = Math.sqrt(2.0D / 3.0D);
	this.faceCount = 4;
	this.vertexCount = 4;
	for (j = 0; j < this.vertexCount; j++) {
	    pts[j] = new Line(origin.x, origin.y, origin.z);
	}
	pts[1].x = origin.x + width;
	pts[2].x = origin.x + 0.5D * width;
	pts[2].z = origin.z + halfRoot3 * width;
	pts[3].x = origin.x + 0.5D * width;
	// height scales the apex's rise, so height 1 gives the regular shape and other values stretch
	// or flatten it.
	pts[3].y = origin.y + sqrt2Over3 * width * height;
	pts[3].z = origin.z + width * halfRoot3 / 3.0D;
	computeExtremes();
	computeCenter();
	for (j = 0; j < this.faceCount; j++) {
	    this.faces[j] = new Plane2(3, j, this.level, color, this, this.app);
	    this.faces[j].setTriangle(this.points[this.triangleIndices[j][0]], this.points[this.triangleIndices[j][1]], this.points[this.triangleIndices[j][2]]);
	}
    }

    /**
     * Averages the centers of attached volumes that are not active, recomputing each center first;
     * active ones add nothing and are not counted.
     */
    public final void sumAttached(Line sum) {
	int j, count = 0;
	sum.setZero();
	for (j = 0; j < this.attachedCount; j++) {
	    if (this.attached[j].isActive) continue;
	    this.attached[j].computeCenter();
	    count++;
	    sum.add(this.attached[j].center);
	}
	sum.divide(count);
    }

    /**
     * Arithmetic mean of the first vertexCount points; for example, a box from (0,0,0) of size 20
     * by 20 by -30 has its center at (10,10,-15).
     */
    public final void computeCenter() {
	int j;
	this.center.setZero();
	for (j = 0; j < this.vertexCount; j++) {
	    this.center.add(this.points[j]);
	}
	this.center.divide(this.vertexCount);
    }

    /**
     * Vertex 0 seeds both extremes and strict comparisons follow, so the earliest vertex wins any
     * tie.
     */
    public final void computeExtremes() {
	int j;
	this.maxZ = this.points[0].z;
	this.maxIndex = 0;
	this.minZ = this.points[0].z;
	this.minIndex = 0;
	for (j = 1; j < this.vertexCount; j++) {
	    if (this.maxZ < this.points[j].z) {
		this.maxZ = this.points[j].z;
		this.maxIndex = j;
	    }
	    if (this.minZ > this.points[j].z) {
		this.minZ = this.points[j].z;
		this.minIndex = j;
	    }
	}
    }

    /**
     * Refreshes normals on the side faces and on both caps when present, unlike refreshFaces,
     * which skips the caps.
     */
    public final void drawFaces() {
	int j;
	for (j = 0; j < this.faceCount; j++) {
	    this.faces[j].updateNormal();
	    this.faces[j].computeNormal();
	}
	if (this.capFront != null) {
	    this.capFront.updateNormal();
	    this.capFront.computeNormal();
	}
	if (this.capBack != null) {
	    this.capBack.updateNormal();
	    this.capBack.computeNormal();
	}
    }

    /**
     * Recomputes each side face's offset from the current vertices, and should run after the
     * vertices move.
     */
    public final void refreshFaces() {
	int j;
	for (j = 0; j < this.faceCount; j++) {
	    this.faces[j].computeOffset();
	}
    }

    /**
     * Only the first two constructors set isRoot, so only those volumes refresh faces during
     * rotation, and only while rendering is enabled.
     */
    public final boolean shouldRender() {
	return this.isRoot && this.app.renderEnabled;
    }

    /**
     * Turns every vertex about origin, then recomputes center and extremes so the minZ and maxZ
     * checks see the new position.
     */
    public final void rotateAboutX(Line origin, double angle) {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    rotateXVector(this.points[j], origin, angle);
	}
	computeCenter();
	computeExtremes();
	if (shouldRender()) {
	    refreshFaces();
	}
    }

    public final void rotateAboutY(Line origin, double angle) {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    rotateYVector(this.points[j], origin, angle);
	}
	computeCenter();
	computeExtremes();
	if (shouldRender()) {
	    refreshFaces();
	}
    }

    /**
     * Unlike the X and Y turns, this one recomputes only the center and leaves minZ and maxZ as
     * they were.
     */
    public final void rotateAboutZ(Line origin, double angle) {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    rotateZVector(this.points[j], origin, angle);
	}
	computeCenter();
	if (shouldRender()) {
	    refreshFaces();
	}
    }

    /**
     * Faces are not refreshed here, so callers that draw need refreshFaces afterwards.
     */
    public final void shiftZ(double dz) {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    this.points[j].z += dz;
	}
	computeExtremes();
	computeCenter();
    }

    public final void translate(double dx, double dy, double dz) {
	int j;
	for (j = 0; j < this.vertexCount; j++) {
	    this.points[j].x += dx;
	    this.points[j].y += dy;
	    this.points[j].z += dz;
	}
	computeExtremes();
	computeCenter();
    }

    /**
     * Returns false and leaves the faces alone once the minZ limit test fails. Otherwise each side
     * face runs when hit is set or emits when it is not, the caps always run, and non-root volumes
     * then check their faces against each other.
     */
    public final boolean tryMove() {
	int j;
	this.valid = exceedsLimit(this.minZ);
	this.hit = withinLimit(this.valid, this.maxZ);
	if (!this.valid) {
	    return false;
	}
	for (j = 0; j < this.faceCount; j++) {
	    if (this.hit) {
		this.faces[j].run();
		continue;
	    }
	    this.faces[j].emit();
	}
	if (this.capFront != null) {
	    this.capFront.run();
	}
	if (this.capBack != null) {
	    this.capBack.run();
	}
	if (!this.isRoot) {
	    // An outward volume is checked in the static mode only while not hit; an inward one is
	    // always checked in the moving mode.
	    if (this.outward && !this.hit) {
		detectCollisions(false);
	    }
	    if (!this.outward) {
		detectCollisions(true);
	    }
	}
	return true;
    }

    /**
     * Recomputes valid and hit, then renders each face whose output polygon is valid but not dense
     * enough, as long as neither this volume nor the holder's volume is locked.
     */
    public final void resolveContacts() {
	int j;
	this.valid = exceedsLimit(this.minZ);
	this.hit = withinLimit(this.valid, this.maxZ);
	if (this.valid && !this.locked && !this.app.holder.volume.locked) {
	    for (j = 0; j < this.faceCount; j++) {
		if (this.faces[j].output.valid && !this.faces[j].isDenseEnough()) {
		    this.faces[j].render();
		}
	    }
	}
	// A pending rebuild forces the polygon refresh even when this volume failed its limit test.
	if (this.valid || this.app.pendingRebuild) {
	    updateLinks();
	}
    }

    // the upper polygon wins the overlap: either it takes the tracker, or it is hidden
    public final void resolvePair(Polygon upper, Polygon lower, boolean moving) {
	if (moving) {
	    lower.tracker.closed = false;
	    upper.tracker.closed = true;
	} else {
	    upper.valid = false;
	}
    }

    /**
     * Checks each unordered pair of side faces once, which is 15 pairs for six faces, and skips
     * any pair whose output polygon is invalid or whose overlap has no intersection centroid. The
     * single intersect polygon is reset before each pair.
     */
    public final void detectCollisions(boolean moving) {
	int j, k;
	Polygon intersect = new Polygon(this.app);
	Line a = new Line();
	Line b = new Line();

	for (j = 0; j < this.faceCount - 1; j++) {
	    Polygon polyA = this.faces[j].output;
	    if (!polyA.valid) continue;
	    for (k = j + 1; k < this.faceCount; k++) {
		Polygon polyB = this.faces[k].output;
		if (!polyB.valid) continue;
		intersect.resetAll();
		if (!intersect.intersectionCentroid(polyA, polyB)) continue;
		projectEndpoints(a, b, intersect.centroid, polyA, polyB);
		// Whichever polygon's projected endpoint has the smaller z is passed to resolvePair as the
		// upper one.
		if (a.z < b.z) {
		    resolvePair(polyA, polyB, moving);
		} else {
		    resolvePair(polyB, polyA, moving);
		}
	    }
	}
    }

    /**
     * The 16th and later volumes only print a message and are dropped, so the link is left
     * unrecorded on this side.
     */
    public final void addAttached(Volume vol) {
	if (this.attachedCount < 15) {
	    this.attached[this.attachedCount] = vol;
	    this.attachedCount++;
	    return;
	}
	System.out.println("Err:pushVectAttachedVol");
    }

    /**
     * Polygons are added only when tryMove left the volume valid, and only from side faces, so cap
     * polygons never enter the set; the result is true in both cases.
     */
    public final boolean advance() {
	int j;
	tryMove();
	if (this.valid) {
	    for (j = 0; j < this.faceCount; j++) {
		if (this.faces[j].output.valid) {
		    this.app.polygonSet.add(this.faces[j].output);
		}
	    }
	    return true;
	}
	return true;
    }

    /**
     * Clears the shared polygon set and refills it from this pass only, because advance appends to
     * it.
     */
    public final void updateLinks() {
	int j;
	boolean flag = false;
	PolygonSet polys = this.app.polygonSet;
	polys.clear();
	// Inactive attached volumes are advanced unless the holder's volume is still the last one and
	// this volume is the active one.
	if (this.app.holder.volume != this.app.lastVolume || this != this.app.activeVolume) {
	    for (j = 0; j < this.attachedCount; j++) {
		if (!this.attached[j].isActive) {
		    this.attached[j].advance();
		    if (this.attached[j].valid) {
			flag = true;
		    }
		}
	    }
	}
	if (this.app.pendingRebuild) {
	    flag = true;
	    // A pending rebuild also advances the first volume attached to the holder's volume,
	    // whatever happened above.
	    this.app.holder.volume.attached[0].advance();
	}
	// Overlaps, sorting and notification run only when at least one polygon source was valid or a
	// rebuild was pending.
	if (flag) {
	    polys.computeOverlaps();
	    polys.sortPolygons();
	    polys.notifyPolygons();
	}
    }

    /**
     * Runs at most once per pass: it needs an active volume that is neither busy nor visited, and
     * it marks visited itself, so a volume reachable through several neighbours is updated only
     * once.
     */
    public final boolean scheduleUpdate(boolean moving) {
	if (!this.busy && !this.visited && this.isActive) {
	    if (moving) {
		tryMove();
	    } else {
		resolveContacts();
	    }
	    this.visited = true;
	    return true;
	}
	return false;
    }

    // updates the attached volumes from the outermost ring inwards, then this one
    public final void updateAll(boolean moving) {
	int k, m, n;
	// Pass one marks this volume and its first and second rings as visited, so only volumes three
	// links away, which are not yet marked, take the ring-three scheduleUpdate calls.
	this.app.holder.reset();
	this.visited = true;
	for (m = 0; m < this.attachedCount; m++) {
	    this.attached[m].visited = true;
	    for (n = 0; n < this.attached[m].attachedCount; n++) {
		this.attached[m].attached[n].visited = true;
	    }
	}
	for (m = 0; m < this.attachedCount; m++) {
	    for (n = 0; n < this.attached[m].attachedCount; n++) {
		for (k = 0; k < this.attached[m].attached[n].attachedCount; k++) {
		    this.attached[m].attached[n].attached[k].scheduleUpdate(moving);
		}
	    }
	}
	// Pass two re-marks this volume and ring one and then offers each ring-two volume to
	// scheduleUpdate.
	this.app.holder.reset();
	this.visited = true;
	for (m = 0; m < this.attachedCount; m++) {
	    this.attached[m].visited = true;
	}
	for (m = 0; m < this.attachedCount; m++) {
	    for (n = 0; n < this.attached[m].attachedCount; n++) {
		this.attached[m].attached[n].scheduleUpdate(moving);
	    }
	}
	// Clearing the flags here lets ring one and then this volume itself update last, after
	// everything farther out.
	this.visited = false;
	for (m = 0; m < this.attachedCount; m++) {
	    this.attached[m].visited = false;
	}
	for (m = 0; m < this.attachedCount; m++) {
	    this.attached[m].scheduleUpdate(moving);
	}
	scheduleUpdate(moving);
    }

    /**
     * Near the target, busy keeps this volume out of the partner's traversal so that it updates
     * exactly once, after the partner's rings; otherwise this volume runs its own ring traversal.
     */
    public final void updateWithPartner(boolean moving) {
	if (this.hasParent && this.app.probe.distanceTo(this.target) < this.threshold) {
	    this.busy = true;
	    this.partner.updateAll(moving);
	    this.busy = false;
	    scheduleUpdate(moving);
	} else {
	    updateAll(moving);
	}
    }

    /**
     * True only when every side face contains pt; with no faces it is true, and the caps are never
     * tested.
     */
    public final boolean fitsPoint(Line pt) {
	int j;
	boolean fits = true;
	for (j = 0; j < this.faceCount; j++) {
	    if (!this.faces[j].isInsideOf(pt)) {
		fits = false;
		break;
	    }
	}
	return fits;
    }

    /**
     * Root volumes always get false; an outward non-root volume returns whether pt fits; an inward
     * one only records the fit in touching and still returns false.
     */
    public final boolean canPlace(Line pt) {
	if (!this.isRoot && this.outward && fitsPoint(pt)) {
	    return true;
	}
	if (!this.isRoot && !this.outward) {
	    if (fitsPoint(pt)) {
		this.touching = true;
	    } else {
		this.touching = false;
	    }
	}
	return false;
    }

    /**
     * The back cap is tested first and then the front cap with the rotate flag set; the side faces
     * are tested, with the flag cleared, only when both caps pass.
     */
    public final boolean canMoveTo() {
        Line probe = this.app.probe;
        boolean valid = true;
        if (this.capBack != null && !this.capBack.canRotate(probe, true)) {
            valid = false;
        } else if (this.capFront != null && !this.capFront.canRotate(probe, true)) {
            valid = false;
        } else {
            int j;
            for (j = 0; j < this.faceCount; j++) {
                if (!this.faces[j].canRotate(probe, false)) {
                    return false;
                }
            }
        }
        return valid;
    }

    /**
     * Tests the caps in the same order as canMoveTo, and only when both contain the probe does the
     * result come from fitsPoint.
     */
    public final boolean canStay() {
        Line probe = this.app.probe;
        boolean inside = true;
        if (this.capBack != null && !this.capBack.isInsideOf(probe)) {
            inside = false;
        } else if (this.capFront != null && !this.capFront.isInsideOf(probe)) {
            inside = false;
        } else {
            inside = fitsPoint(probe);
        }
        return inside;
    }

    /**
     * An inactive volume is never updatable; otherwise moving tests whether the probe can rotate
     * past the faces and staying tests whether the probe lies inside them.
     */
    public final boolean canUpdate(boolean moving) {
	if (moving) {
	    return this.isActive && canMoveTo();
	}
	return this.isActive && canStay();
    }

    /**
     * Builds a root box with four, five or six side faces. With a source, the box is grown from
     * the source face at absolute index connIdx and turned into line with it; without one, it is a
     * fresh box of app size by -length at origin.
     */
    public Volume(Line origin, int level, double length, int p0, int p1, int p2, int p3, Volume source, int connIdx,
                  int faceCount, Color color, ProjectionParams app) {
        this.unattached = true;
        this.valid = true;
        this.locked = false;
        this.outward = false;
        this.flagged = false;
        this.faceCount = 0;
        this.faces = new Plane2[6];
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.offsetZ = 0.0D;
        this.offsetW = 0.0D;
        this.isRoot = false;
        this.isActive = true;
        this.size = 20.0D;
        this.capFront = null;
        this.capBack = null;
        this.lengthScale = -1.0D;
        this.baseIndex = 0;
        this.attachedCount = 0;
        this.attached = new Volume[15];
        this.hasParent = false;
        this.partner = null;
        this.threshold = 0.0D;
        this.target = null;
        this.visited = false;
        this.savedPoints = new Line[8];
        this.tempPoints = new Line[8];
        this.points = new Line[8];
        this.center = new Line();
        this.level = -1;
        attachTo(app, level);
        // For example, faceCount 4 gives baseIndex 2, so the side faces fill slots 0 to 3 and the
        // two caps hold absolute faces 0 and 1.
        this.baseIndex = 6 - faceCount;
        this.isRoot = true;
        this.faceIndices = this.app.tables.quadFaces;
        this.faceCount = faceCount;
        this.lengthScale = length;
        this.vertexCount = 8;
        int j = 0;
        if (source != null) {
            attachVolume(source);
            // Turns the source's absolute face number into its slot; for example, a four-face
            // source has baseIndex 2, so connIdx 3 selects slot 1.
            j = connIdx - source.baseIndex;
            // From here on origin is the connecting face's offset point, which later serves as the
            // pivot for the alignment rotation.
            origin = source.faces[j].offsetPoint;
            // The front ring is the source's first four vertices, each stepped by the connecting
            // face's offset line.
            for (int k = 0; k < 4; k++) {
                this.points[k] = new Line(source.points[k]);
                this.points[k].stepFrom(this.points[k], source.faces[j].offsetLine);
            }
            Vector vect = new Vector();
            // The back ring uses the same four source vertices, pushed by length along the
            // source's length direction (edge 0 of every side face runs front to back), plus the
            // same face offset.
            vect.setFromPoints(source.faces[2].edges[0].start, source.faces[2].edges[0].end);
            vect.normalize();
            vect.scale(length);
            vect.add(source.faces[j].offsetLine);
            for (int k = 4; k < this.vertexCount; k++) {
                this.points[k] = new Line(source.points[k - 4]);
                this.points[k].stepFrom(this.points[k], vect);
            }
        } else {
            // Without a source the box is square in cross section, with side this.size, and
            // extends length toward negative z.
            buildBox(origin, this.size, this.size, -length);
        }
        computeExtremes();
        computeCenter();
        // Any count other than 4, 5 or 6 only prints a message.
        switch (faceCount) {
            case 4:
                buildFourFaces(color);
                break;
            case 5:
                buildFiveFaces(color);
                break;
            case 6:
                buildFaceSet(color);
                break;
            default:
                System.out.println("err mazeConstruct: wrong number of faces");
        }
        this.outward = false;
        // p0 to p3 go to absolute faces 2 to 5 whatever the face count; for example, with
        // faceCount 4 they land in slots 0 to 3.
        this.faces[2 - this.baseIndex].percent = p0;
        this.faces[3 - this.baseIndex].percent = p1;
        this.faces[4 - this.baseIndex].percent = p2;
        this.faces[5 - this.baseIndex].percent = p3;
        if (source != null) {
            DoubleHolder angle = new DoubleHolder();
            // computeRotation picks the axis and fills angle, and the new box is turned about the
            // source face's offset point to line up with it.
            switch (source.faces[j].computeRotation(angle)) {
                case 'x' -> rotateAboutX(origin, angle.value);
                case 'y' -> rotateAboutY(origin, angle.value);
                case 'z' -> rotateAboutZ(origin, angle.value);
                default -> System.out.println("Err:loadNextPoint-switch");
            }
        }
        // Faces are refreshed and the snapshot is taken after the rotation, so the saved copies
        // hold the final placement.
        refreshFaces();
        snapshot();
    }

    /**
     * Builds a six-face root box on the parent's eight vertices, with a two-way link to the
     * parent; origin and length do not change the vertices.
     */
    public Volume(Line origin, int level, double length, Volume parent, Color color, ProjectionParams app) {
        this.unattached = true;
        this.valid = true;
        this.locked = false;
        this.outward = false;
        this.flagged = false;
        this.faceCount = 0;
        this.faces = new Plane2[6];
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.offsetZ = 0.0D;
        this.offsetW = 0.0D;
        this.isRoot = false;
        this.isActive = true;
        this.size = 20.0D;
        this.capFront = null;
        this.capBack = null;
        this.lengthScale = -1.0D;
        this.baseIndex = 0;
        this.attachedCount = 0;
        this.attached = new Volume[15];
        this.hasParent = false;
        this.partner = null;
        this.threshold = 0.0D;
        this.target = null;
        this.visited = false;
        this.savedPoints = new Line[8];
        this.tempPoints = new Line[8];
        this.points = new Line[8];
        this.center = new Line();
        this.level = -1;
        attachTo(app, level);
        this.isRoot = true;
        this.faceIndices = this.app.tables.quadFaces;
        this.faceCount = 6;
        this.lengthScale = length;
        this.vertexCount = 8;
        attachVolume(parent);
        for (int j = 0; j < this.vertexCount; j++) {
            this.points[j] = new Line(parent.points[j]);
        }
        computeExtremes();
        computeCenter();
        buildFaceSet(color);
        refreshFaces();
        snapshot();
    }

    /**
     * Builds an inactive six-face box hanging under parent through a one-way link, so it is drawn
     * only when the parent's updateLinks advances it.
     */
    public Volume(Line origin, int level, double width, double height, double depth, boolean flagged, boolean all, Volume parent, Color color, ProjectionParams app) {
        this.unattached = true;
        this.valid = true;
        this.locked = false;
        this.outward = false;
        this.flagged = false;
        this.faceCount = 0;
        this.faces = new Plane2[6];
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.offsetZ = 0.0D;
        this.offsetW = 0.0D;
        this.isRoot = false;
        this.isActive = true;
        this.size = 20.0D;
        this.capFront = null;
        this.capBack = null;
        this.lengthScale = -1.0D;
        this.baseIndex = 0;
        this.attachedCount = 0;
        this.attached = new Volume[15];
        this.hasParent = false;
        this.partner = null;
        this.threshold = 0.0D;
        this.target = null;
        this.visited = false;
        this.savedPoints = new Line[8];
        this.tempPoints = new Line[8];
        this.points = new Line[8];
        this.center = new Line();
        this.level = -1;
        attachTo(app, level);
        this.faceIndices = this.app.tables.quadFaces;
        buildHexVolume(origin, width, height, depth, flagged, all, color);
        // A flagged box is inward, so its faces are checked in the moving mode.
        this.outward = !flagged;
        parent.addAttached(this);
        this.isActive = false;
        snapshot();
    }

    /**
     * Builds an inactive tetrahedron under parent through a one-way link; flag fills every face
     * and makes it inward.
     */
    public Volume(Line origin, int level, double width, double height, boolean flag, Volume parent, Color color, ProjectionParams app) {
        this.unattached = true;
        this.valid = true;
        this.locked = false;
        this.outward = false;
        this.flagged = false;
        this.faceCount = 0;
        this.faces = new Plane2[6];
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.offsetZ = 0.0D;
        this.offsetW = 0.0D;
        this.isRoot = false;
        this.isActive = true;
        this.size = 20.0D;
        this.capFront = null;
        this.capBack = null;
        this.lengthScale = -1.0D;
        this.baseIndex = 0;
        this.attachedCount = 0;
        this.attached = new Volume[15];
        this.hasParent = false;
        this.partner = null;
        this.threshold = 0.0D;
        this.target = null;
        this.visited = false;
        this.savedPoints = new Line[8];
        this.tempPoints = new Line[8];
        this.points = new Line[8];
        this.center = new Line();
        this.level = -1;
        attachTo(app, level);
        attachWithFlag(origin, width, height, flag, color);
        if (flag) {
            for (int j = 0; j < this.faceCount; j++) {
                this.faces[j].filled = true;
            }
        }
        parent.addAttached(this);
        this.isActive = false;
        snapshot();
    }

    /**
     * Builds an inactive single quad in the plane chosen by axis, under parent through a one-way
     * link.
     */
    public Volume(Line origin, int level, char axis, double width, double height, Volume parent, Color color, ProjectionParams app) {
        this.unattached = true;
        this.valid = true;
        this.locked = false;
        this.outward = false;
        this.flagged = false;
        this.faceCount = 0;
        this.faces = new Plane2[6];
        this.offsetX = 0.0D;
        this.offsetY = 0.0D;
        this.offsetZ = 0.0D;
        this.offsetW = 0.0D;
        this.isRoot = false;
        this.isActive = true;
        this.size = 20.0D;
        this.capFront = null;
        this.capBack = null;
        this.lengthScale = -1.0D;
        this.baseIndex = 0;
        this.attachedCount = 0;
        this.attached = new Volume[15];
        this.hasParent = false;
        this.partner = null;
        this.threshold = 0.0D;
        this.target = null;
        this.visited = false;
        this.savedPoints = new Line[8];
        this.tempPoints = new Line[8];
        this.points = new Line[8];
        this.center = new Line();
        this.level = -1;
        attachTo(app, level);
        buildBySplit(origin, axis, width, height, color);
        parent.addAttached(this);
        this.isActive = false;
        snapshot();
    }
}
