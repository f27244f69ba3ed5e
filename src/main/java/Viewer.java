import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The start: builds the maze, draws it from inside the first corridor and walks through it with
 * the keys.
 */
public class Viewer extends Canvas {
    public static final int SIZE = 440;
    public static final double STEP = 5.0;
    public static final double TURN = Math.PI / 16.0;
    public static final String HELP = "Up/Down walk   Left/Right turn   PgUp/PgDn look   Home/End roll"
            + (char) 172 + "R restart   W wireframe   O outline   F full detail";

    public ProjectionParams app = new ProjectionParams();
    public Rotator3D rotator = new Rotator3D(app);
    public KeyInput input = new KeyInput();
    public Volume first;
    public Volume second;
    public Vector startLight;
    public Vector startEye;
    public Image buffer;

    public Viewer() {
        app.x = 0.0;
        app.y = 0.0;
        app.z = 200.0;
        app.originX = 220.0;
        app.originY = 220.0;
        // The eye is at z 200 and the near plane 2 ahead of it, for Rotator3D and Intersection
        // alike.
        app.centerX = 0.0;
        app.centerY = 0.0;
        app.centerZ = 200.0;
        app.nearZ = 2.0;
        app.eye = new Vector(0.0, 0.0, 200.0);
        startEye = new Vector(app.eye);
        app.maxValue = 200.0;
        app.minValue = 2.0;
        app.clipSegment = new Segment(new Point(50.0, 50.0), new Point(390.0, 390.0));
        app.clipPolygon.setRectangle(app.clipSegment);
        app.subPlane = new Plane2();
        app.volumeSize = 20.0;
        app.renderEnabled = true;
        app.labelled = true;
        app.lightDirection = new Vector(0.5, 0.8, 0.35);
        app.lightDirection.normalize();
        startLight = new Vector(app.lightDirection);
        app.viewPoint = new Line(0.0, 0.0, -1.0);
        app.probe = new Line(0.0, 0.0, 195.0);
        buildScene();
        // Normals follow the points; move, settle and this first pass keep them current.
        for (int i = 0; i < app.holder.count; i++) {
            app.holder.volumes[i].drawFaces();
        }
    }

    public final void buildScene() {
        // The first corridor runs from z 210 back to z 110, with an opening half way along its
        // right wall (face 3); the second corridor leaves through it.
        first = new Volume(new Line(-10.0, -10.0, 210.0), 0, 100.0, -1, 50, -1, -1, null, 0, 5,
                new Color(220, 200, 160), app);
        second = new Volume(new Line(), 1, 80.0, -1, -1, -1, -1, first, 3, 5, new Color(150, 190, 230), app);
        second.hasParent = true;
        second.partner = first;
        // The junction: a corner of the second corridor's front ring, which lies in the opening.
        second.target = second.points[1];
        second.threshold = 30.0;
        // Objects in the first corridor: an outward box, an inward tetrahedron with filled faces
        // and a flat panel behind the box.
        Volume box = new Volume(new Line(-5.0, -10.0, 175.0), 2, 4.0, 12.0, 5.0, false, false, first,
                new Color(200, 60, 60), app);
        Volume tetrahedron = new Volume(new Line(-8.0, -10.0, 110.0), 3, 16.0, 1.5, true, first,
                new Color(80, 190, 80), app);
        tetrahedron.setOffset(1.0, 1.0, 1.0, 1.0);
        Volume panel = new Volume(new Line(-6.0, -10.0, 140.0), 4, 'f', 6.0, 6.0, first, new Color(70, 90, 220), app);
        // Pictures on the side walls.
        Plane2 left = first.faces[5 - first.baseIndex];
        left.addSegment(30.0, 4.0, 10.0, 10.0, "frame16.png", true, null, true);
        left.addVisibleSegment(50.0, 5.0, 8.0, 8.0, "stripes32.png", true, null, true);
        Plane2 right = first.faces[3 - first.baseIndex];
        right.addSegment(70.0, 4.0, 10.0, 10.0, "frame16.png", false, null, true);
        first.updateFaces();
        for (Volume v : new Volume[] {first, second, box, tetrahedron, panel}) {
            app.holder.add(v);
        }
        app.holder.volume = first;
        app.activeVolume = first;
    }

    /**
     * Draws the whole picture: the corridors from the active one, then the key help.
     */
    public final void render(Graphics g) {
        g.setColor(Color.white);
        g.fillRect(0, 0, SIZE, SIZE);
        app.graphics = g;
        app.activeVolume.updateWithPartner(true);
        app.activeVolume.updateWithPartner(false);
        app.writer = new TextWriter(g, 5.0, SIZE);
        app.writer.setBlackColor();
        app.writer.drawParagraph(HELP);
    }

    /**
     * Moves every volume, and keeps the move only while the viewer stays inside a corridor.
     */
    public final void move(char axis, double amount) {
        Volume[] all = app.holder.volumes;
        Vector light = new Vector(app.lightDirection);
        Vector eye = new Vector(app.eye);
        for (int i = 0; i < app.holder.count; i++) {
            all[i].saveTemp();
        }
        for (int i = 0; i < app.holder.count; i++) {
            switch (axis) {
                case 'x' -> all[i].rotateAboutX(app.probe, amount);
                case 'y' -> all[i].rotateAboutY(app.probe, amount);
                case 'z' -> all[i].rotateAboutZ(app.probe, amount);
                default -> all[i].shiftZ(amount);
            }
        }
        switch (axis) {
            case 'x' -> rotator.rotateXFrame(app.lightDirection, amount);
            case 'y' -> rotator.rotateYFrame(app.lightDirection, amount);
            case 'z' -> rotator.rotateZFrame(app.lightDirection, amount);
            default -> { }
        }
        for (int i = 0; i < app.holder.count; i++) {
            all[i].drawFaces();
        }
        // An outward object holding the probe blocks the move as a wall does.
        boolean placed = false;
        for (int i = 0; i < app.holder.count; i++) {
            placed = all[i].canPlace(app.probe) || placed;
        }
        if (!placed && app.activeVolume.canUpdate(true)) {
            return;
        }
        Volume active = app.activeVolume;
        for (int i = 0; i < active.attachedCount && !placed; i++) {
            if (active.attached[i].canUpdate(false)) {
                app.activeVolume = active.attached[i];
                app.holder.volume = active.attached[i];
                return;
            }
        }
        for (int i = 0; i < app.holder.count; i++) {
            all[i].restoreTemp();
        }
        settle();
        app.lightDirection.copy(light);
        app.eye.copy(eye);
    }

    /**
     * After points were put back: extremes, centre, normals and the touching marks follow them.
     */
    public final void settle() {
        Volume[] all = app.holder.volumes;
        for (int i = 0; i < app.holder.count; i++) {
            all[i].computeExtremes();
            all[i].computeCenter();
            all[i].drawFaces();
        }
        for (int i = 0; i < app.holder.count; i++) {
            all[i].canPlace(app.probe);
        }
    }

    public final void restart() {
        for (int i = 0; i < app.holder.count; i++) {
            app.holder.volumes[i].restoreSaved();
        }
        settle();
        app.activeVolume = first;
        app.holder.volume = first;
        app.lightDirection.copy(startLight);
        app.eye.copy(startEye);
    }

    public final void handleKey(int key) {
        switch (key) {
            case Event.UP -> move('s', STEP);
            case Event.DOWN -> move('s', -STEP);
            case Event.LEFT -> move('y', TURN);
            case Event.RIGHT -> move('y', -TURN);
            case Event.PGUP -> move('x', -TURN);
            case Event.PGDN -> move('x', TURN);
            case Event.HOME -> move('z', TURN);
            case Event.END -> move('z', -TURN);
            case 'R' -> restart();
            case 'W' -> app.wireframe = !app.wireframe;
            case 'O' -> app.showOutline = !app.showOutline;
            case 'F' -> app.fullDetail = !app.fullDetail;
            default -> { }
        }
    }

    @Override
    public boolean keyDown(Event e, int key) {
        input.setKey(key);
        handleKey(input.getKey());
        repaint();
        return true;
    }

    @Override
    public void update(Graphics g) {
        paint(g);
    }

    @Override
    public void paint(Graphics g) {
        if (buffer == null) {
            buffer = createImage(SIZE, SIZE);
        }
        Graphics bg = buffer.getGraphics();
        render(bg);
        bg.dispose();
        g.drawImage(buffer, 0, 0, this);
    }

    public static void main(String[] args) {
        Frame frame = new Frame("Maze");
        Viewer viewer = new Viewer();
        viewer.setSize(SIZE, SIZE);
        frame.add(viewer);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.pack();
        frame.setVisible(true);
        viewer.requestFocus();
    }
}
