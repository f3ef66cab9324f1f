/*
 * A Thinlet component whose constructor loads its layout from CANZoom.xml; any parse failure is
 * caught and printed inside initThinletGraphics.
 */
package rack;

import thinlet.Thinlet;

public class CANZoom extends Thinlet {
    private static final long serialVersionUID = -772380706504242711L;

    // =====================================
    // ===== Constructor
    // =====================================

    public CANZoom() {

        try {
            initThinletGraphics();
        } catch (Exception ex) {
            System.out.println("Exception" + ex + "/n");
            ex.printStackTrace();
        }
    }

    // =====================================
    // ===== Utility methods
    // =====================================

    private void initThinletGraphics() {
        try {
            // The path has no leading slash, so Thinlet resolves it as a relative resource name.
            add(parse("CANZoom.xml"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
