/**
 * Every volume of the scene, and the one the viewer is in.
 */
public class VolumeHolder {
    public Volume volume;
    public Volume[] volumes = new Volume[30];
    public int count = 0;

    public final void add(Volume v) {
        volumes[count] = v;
        count++;
    }

    /**
     * Clears visited on every volume, so the next sweep of Volume.updateAll reaches them again.
     */
    public final void reset() {
        for (int i = 0; i < count; i++) {
            volumes[i].visited = false;
        }
    }
}
