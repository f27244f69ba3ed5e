/**
 * Out-parameter holding one Line reference; Quad.nextEdge writes each outline point into it.
 */
public class PointHolder {
    public Line point;
}
