import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;

public class ViewerTest {
    private static final int WHITE = 0xffffff;

    private static int[] shot(Viewer v) {
        BufferedImage img = new BufferedImage(Viewer.SIZE, Viewer.SIZE, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        v.render(g);
        g.dispose();
        int[] rgb = img.getRGB(0, 0, Viewer.SIZE, Viewer.SIZE, null, 0, Viewer.SIZE);
        for (int i = 0; i < rgb.length; i++) {
            rgb[i] &= 0xffffff;
        }
        return rgb;
    }

    private static int[] press(Viewer v, int key, int times) {
        for (int i = 0; i < times; i++) {
            v.keyDown(null, key);
        }
        return shot(v);
    }

    private static int at(int[] rgb, int x, int y) {
        return rgb[y * Viewer.SIZE + x];
    }

    private static boolean inside(int x, int y) {
        return x >= 50 && x < 390 && y >= 50 && y < 390;
    }

    /** Pixels of the view rectangle whose colour is c. */
    private static int count(int[] rgb, int c) {
        int n = 0;
        for (int y = 50; y < 390; y++) {
            for (int x = 50; x < 390; x++) {
                n += at(rgb, x, y) == c ? 1 : 0;
            }
        }
        return n;
    }

    private static boolean reddish(int c) {
        return (c >> 16 & 255) > (c >> 8 & 255) + 40 && (c >> 16 & 255) > (c & 255) + 40;
    }

    private static boolean bluish(int c) {
        return (c & 255) > (c >> 16 & 255) + 30;
    }

    @Test
    public void startShowsShadedCorridorInsideTheRectangleOnly() {
        Viewer v = new Viewer();
        int[] rgb = shot(v);
        Set<Integer> shades = new HashSet<>();
        for (int y = 0; y < Viewer.SIZE; y++) {
            for (int x = 0; x < Viewer.SIZE; x++) {
                int c = at(rgb, x, y);
                if (inside(x, y)) {
                    shades.add(c);
                } else if (x < 50 || x > 390 || y < 50 || y > 390) {
                    // Outside the rectangle only the black key help is drawn, in the top strip.
                    assertTrue(c == WHITE || (c == 0 && y < 48));
                }
            }
        }
        assertTrue(shades.size() > 5);
        assertFalse(shades.contains(WHITE));
        // The second corridor shows through the opening in the right wall.
        int blue = 0;
        for (int y = 150; y < 290; y++) {
            for (int x = 260; x < 300; x++) {
                blue += bluish(at(rgb, x, y)) ? 1 : 0;
            }
        }
        assertTrue(blue > 1000);
        // A plane made without a volume is shaded and drawn too.
        Plane2 loose = new Plane2(4, 0, v.app);
        Plane2 wall = v.first.faces[0];
        loose.setEdges(wall.edges[0].start, wall.edges[1].start, wall.edges[2].start,
                wall.edges[3].start);
        loose.emit();
        BufferedImage img = new BufferedImage(Viewer.SIZE, Viewer.SIZE, BufferedImage.TYPE_INT_RGB);
        v.app.graphics = img.getGraphics();
        assertTrue(loose.render());
        assertTrue(img.getRGB(220, 220) != 0xff000000);
    }

    @Test
    public void walkingStopsAtWallsAndEntersTheSecondCorridor() {
        Viewer v = new Viewer();
        int[] start = shot(v);
        int[] step = press(v, Event.UP, 2);
        assertFalse(Arrays.equals(start, step));
        // The back wall stops the walk: further steps change nothing.
        int[] end = press(v, Event.UP, 20);
        assertTrue(Arrays.equals(end, press(v, Event.UP, 1)));
        assertTrue(Arrays.equals(start, press(v, 'r', 1)));
        // Facing the solid right wall, the second step is refused.
        int[] turned = press(v, Event.RIGHT, 8);
        int[] one = press(v, Event.UP, 1);
        assertFalse(Arrays.equals(turned, one));
        assertTrue(Arrays.equals(one, press(v, Event.UP, 1)));
        // Through the opening the walker enters the second corridor.
        press(v, 'R', 1);
        press(v, Event.UP, 7);
        press(v, Event.RIGHT, 8);
        press(v, Event.UP, 4);
        assertSame(v.second, v.app.activeVolume);
        assertSame(v.second, v.app.holder.volume);
        press(v, Event.LEFT, 16);
        press(v, Event.UP, 4);
        assertSame(v.first, v.app.activeVolume);
    }

    @Test
    public void nearerObjectCoversTheFartherAndTheBoxBlocks() {
        Viewer v = new Viewer();
        int[] rgb = shot(v);
        // The box (red) stands in front of the blue panel; the green tetrahedron is further back.
        assertTrue(reddish(at(rgb, 206, 246)));
        assertTrue(bluish(at(rgb, 217, 246)));
        boolean green = false;
        for (int x = 215; x < 240; x++) {
            int c = at(rgb, x, 225);
            green |= (c >> 8 & 255) > (c >> 16 & 255) + 40;
        }
        assertTrue(green);
        // Turned a little left, the walker runs into the box long before any wall.
        int[] last = press(v, Event.LEFT, 1);
        int moved = 0;
        for (int i = 0; i < 6; i++) {
            int[] next = press(v, Event.UP, 1);
            moved += Arrays.equals(last, next) ? 0 : 1;
            last = next;
        }
        assertEquals(4, moved);
        // A flat 'h' panel is a rectangle even when its sides differ.
        Line[] p = new Volume(new Line(), 5, 'h', 6.0, 4.0, v.first, Color.red, v.app).points;
        Line diagonal = new Line(p[0]);
        diagonal.add(p[2]);
        Line other = new Line(p[1]);
        other.add(p[3]);
        assertEquals(0.0, diagonal.distanceTo(other), 1e-9);
        // Drawing order: 0 before 1 before 3 before 0 is a cycle and 2 crosses nothing. The cycle is
        // broken at 3, the entry that is last in the pool, so 0 still comes before 1.
        PolygonSet set = new PolygonSet(v.app);
        for (int i = 0; i < 4; i++) {
            set.add(new Polygon(v.app));
        }
        set.resetPairFlags();
        set.pairs[0][1].crossed = true;
        set.pairs[1][3].crossed = true;
        set.pairs[0][3].crossed = true;
        set.pairs[0][3].enters = true;
        set.isClear[2] = true;
        set.sortPolygons();
        // The pool reads backwards: 2, 3, 0, 1 are drawn in that order.
        assertArrayEquals(new int[] {1, 0, 3, 2}, Arrays.copyOf(set.pph.indices, 4));
    }

    @Test
    public void picturesShowInTheirColoursAndTheWideOneOnlyInFullDetail() {
        Viewer v = new Viewer();
        int[] rgb = shot(v);
        assertTrue(count(rgb, 0xffd020) > 50);
        assertTrue(count(rgb, 0xd02020) > 50);
        assertEquals(0, count(rgb, 0x20b040));
        assertTrue(count(press(v, 'f', 1), 0x20b040) > 10);
        // A name that is not shipped drops that wall's pictures.
        Plane2 right = v.first.faces[3 - v.first.baseIndex];
        right.addSegment(80.0, 4.0, 10.0, 10.0, "missing.png", false, null, true);
        v.first.updateFaces();
        assertEquals(0, right.segmentCount);
    }

    @Test
    public void switchesAndKeyHelp() {
        Viewer v = new Viewer();
        int[] rgb = shot(v);
        int[] wire = press(v, 'w', 1);
        assertNotEquals(WHITE, at(rgb, 70, 220));
        assertEquals(WHITE, at(wire, 70, 220));
        assertTrue(Arrays.equals(rgb, press(v, 'W', 1)));
        assertNotEquals(count(rgb, 0), count(press(v, 'o', 1), 0));
        int dark = 0;
        for (int i = 0; i < 48 * Viewer.SIZE; i++) {
            dark += rgb[i] == 0 ? 1 : 0;
        }
        assertTrue(dark > 200);
    }
}
