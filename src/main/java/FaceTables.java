/**
 * Vertex index tables: the four triangular faces of a tetrahedron and the
 * six four-sided faces of a box.
 */
public class FaceTables {

    /**
     * Each row lists the three vertex indices of one face, taken from a four-vertex list.
     */
    public int[][] triangleFaces = new int[4][3];
    public int[][] quadFaces = new int[6][4];

    public final void initTriangleFaces() {
        triangleFaces[0][0] = 0;
        triangleFaces[0][1] = 1;
        triangleFaces[0][2] = 2;
        triangleFaces[1][0] = 0;
        triangleFaces[1][1] = 3;
        triangleFaces[1][2] = 1;
        triangleFaces[2][0] = 1;
        triangleFaces[2][1] = 3;
        triangleFaces[2][2] = 2;
        triangleFaces[3][0] = 0;
        triangleFaces[3][1] = 2;
        triangleFaces[3][2] = 3;
    }

    /**
     * Face 0 uses only vertices 0 to 3, and face 1 uses only vertices 4 to 7, listed in descending
     * order. Faces 2 to 5 each join an edge of the first ring to the matching edge of the second;
     * for example, face 3 is 1, 5, 6, 2.
     */
    public final void initQuadFaces() {
        quadFaces[0][0] = 2;
        quadFaces[0][1] = 3;
        quadFaces[0][2] = 0;
        quadFaces[0][3] = 1;
        quadFaces[1][0] = 7;
        quadFaces[1][1] = 6;
        quadFaces[1][2] = 5;
        quadFaces[1][3] = 4;
        quadFaces[2][0] = 0;
        quadFaces[2][1] = 4;
        quadFaces[2][2] = 5;
        quadFaces[2][3] = 1;
        quadFaces[3][0] = 1;
        quadFaces[3][1] = 5;
        quadFaces[3][2] = 6;
        quadFaces[3][3] = 2;
        quadFaces[4][0] = 2;
        quadFaces[4][1] = 6;
        quadFaces[4][2] = 7;
        quadFaces[4][3] = 3;
        quadFaces[5][0] = 3;
        quadFaces[5][1] = 7;
        quadFaces[5][2] = 4;
        quadFaces[5][3] = 0;
    }

    public FaceTables() {
        // Both tables are filled here, so they are ready as soon as the object exists.
        initTriangleFaces();
        initQuadFaces();
    }
}
