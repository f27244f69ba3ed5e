import java.awt.Graphics;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

/**
 * The view state every class shares: projection, near plane, drawing rectangle, display switches,
 * pictures and the scene's volumes.
 */
public class ProjectionParams {
    // Point.projectFrom: the eye sits at (x, y, z) looking along -z, and (originX, originY) is
    // the screen centre.
    public double x, y, z, originX, originY;
    // Rotator3D: the view centre and the near distance; the near plane is at centerZ - nearZ.
    public double centerX, centerY, centerZ, nearZ;
    public Vector eye = new Vector();
    // Intersection: the near plane is at maxValue - minValue.
    public double maxValue, minValue;
    public Graphics graphics;
    public Segment clipSegment;
    public Polygon clipPolygon;
    public boolean wireframe, showOutline, labelled, fullDetail, renderEnabled, pendingRebuild;
    public String[] imageNames = {"frame16.png", "stripes32.png"};
    public ColorPalette[] images = new ColorPalette[imageNames.length];
    public double volumeSize;
    public Vector lightDirection = new Vector();
    public Line viewPoint = new Line();
    public Line probe = new Line();
    public FaceTables tables = new FaceTables();
    public PolygonSet polygonSet;
    public Plane2 subPlane;
    public TextWriter writer;
    public VolumeHolder holder = new VolumeHolder();
    public Volume activeVolume, lastVolume;
    public Plane2 owner;

    /**
     * Index of the picture loaded under that file name, or -1.
     */
    public final int indexOfImage(String name) {
        for (int i = 0; i < imageNames.length; i++) {
            if (imageNames[i].equals(name) && images[i] != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads each picture of src/main/resources into a palette, row by row.
     */
    public final void loadImages() {
        for (int i = 0; i < imageNames.length; i++) {
            try {
                BufferedImage img = ImageIO.read(ProjectionParams.class.getResource("/" + imageNames[i]));
                ColorPalette palette = new ColorPalette(img.getWidth());
                palette.cols = img.getWidth();
                palette.rows = img.getHeight();
                palette.size = palette.cols * palette.rows;
                palette.allocPixels();
                img.getRGB(0, 0, palette.cols, palette.rows, palette.pixels, 0, palette.cols);
                palette.build();
                images[i] = palette;
            } catch (Exception e) {
                System.out.println("could not load " + imageNames[i] + ": " + e);
            }
        }
    }

    public ProjectionParams() {
        polygonSet = new PolygonSet(this);
        clipPolygon = new Polygon(this);
        loadImages();
    }
}
