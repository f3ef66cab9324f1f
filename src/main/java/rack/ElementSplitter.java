package rack;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps a list of adjacent segments, each given by a start and a length, sorted by start and
 * without gaps; adding a range only splits segments and never merges them.
 */
public class ElementSplitter implements Cloneable {
    // ===================================================
    // Splits an element (like an image for instance)
    // into small rectangles.
    // ===================================================

    // definitions
    private Vector elements = null;

    private ElementSplitter() {
    }

    /**
     * Creates a one element ElemenenSplitter.
     * 
     * @param pos the initial left part's position.
     * @param height the initial height (width) value.
     */
    public ElementSplitter(int pos, int height) {
        super();
        elements = new Vector(1);
        Element newElement = new Element(pos, height);
        elements.addElement(newElement);
    }

    /**
     * Adds an element to splitter.
     * 
     * @param leftPos left position
     * @param height left height (width)
     */
    public void addElement(int leftPos, int height) {
        // Cuts first at leftPos, then at leftPos + height. After a cut the loop steps back one
        // index so the same segment is tested again at the second cut point; at most two cuts are
        // made.
        int cutPos = leftPos;
        int nbCut = 0;
        // Cut points outside every segment are ignored, so a range that reaches past the end adds
        // only its start cut.
        for (int i = 0; (i < elements.size()) && (nbCut < 2); i++) {
            Element currentElement = ((Element) elements.elementAt(i));
            if (currentElement.contains(cutPos)) {
                // must cut the element
                split(i, cutPos);
                i--; // to be sure to treat again this element
                nbCut++;
                cutPos = (leftPos + height);
            }
        }

    }

    /**
     * @param rowNb index of the element
     * @return the <code>Element</code> object
     */
    public Element getElementAt(int rowNb) {
        return (Element) elements.elementAt(rowNb);
    }

    /**
     * @return the size of element
     * @see java.util.Vector#size()
     */
    public int size() {
        return elements.size();
    }

    /**
     * @param min the lower position
     * @param max the upper position
     * @return a Vector of <code>Element</code>
     */
    public Vector getElementsOverlappedBy(int min, int max) {
        Vector toReturn = new Vector();
        for (int i = 0; i < elements.size(); i++) {
            Element element = (Element) elements.elementAt(i);
            if (element.contains(min)) {
                toReturn.addElement(elements.elementAt(i));
                // The segment holding min was already added, so the scan for max goes on from the
                // next one.
                i++;
                for (int j = i; j < elements.size(); j++) {
                    element = (Element) elements.elementAt(j);
                    toReturn.addElement(elements.elementAt(j));
                    if (element.contains(max)) {
                        if (element.getMinBound() == max) {
                            toReturn.removeElementAt(toReturn.size() - 1);
                        }
                        break;
                    }
                }
                break;
            }
        }
        return toReturn;
    }

    // ==============================================
    // private utility methods
    // ==============================================

    /**
     * Splits an element into two. It expects the index of the element to split
     * as well as the height from which the element has to be splitted.
     * 
     * @param indexToSplit the index of the element to split into two.
     * @param heightCut the height from which we must split.
     */
    private void split(int indexToSplit, int heightCut) {
        Element elementToSplit = (Element) elements.elementAt(indexToSplit);
        if (elementToSplit.getMinBound() != heightCut) {
            try {
                // Cloning the segment copies its tooltip, zoom and nested splitter into both
                // halves.
                Element upperPart = (Element) elementToSplit.clone();
                // recalculate element
                elementToSplit.changeLowerBound(heightCut);
                upperPart.changeUpperBound(heightCut);
                //insert upper part
                elements.insertElementAt(upperPart,indexToSplit+1); 
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    // ==============================================
    // public utility methods
    // ==============================================

    /**
     * Cloning method.
     */
    public Object clone() throws CloneNotSupportedException {
        ElementSplitter clone = new ElementSplitter();
        clone.elements = new Vector();
        for (int i = 0; i < elements.size(); i++) {
            clone.elements.addElement(((Element) elements.elementAt(i)).clone());
        }
        return clone;
    }

    /**
     * ToString method
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        Enumeration iterator = elements.elements();
        while (iterator.hasMoreElements()) {
            buffer.append(((Element) iterator.nextElement()).toString());
            buffer.append("\n");
        }
        return buffer.toString();
    }

    public static void main(String[] args) {
        ElementSplitter splitter = new ElementSplitter(0, 10);
        splitter.addElement(1, 4);
        splitter.addElement(1, 1);
        splitter.addElement(3, 4);
        System.out.println(splitter);
    }

    // *********************** Inner class ***************************
    /**
     * Class Element. Permits to get handle on each element in the ElementSplitter,
     * with information such as height (width) of the element, left part (relative
     * to ElementSplitter), right part and possibly an object.
     */
    public class Element implements Cloneable {
        private int pos;
        private int height;
        private String tooltip = null;
        private String zoom = null;
        private Object innerObject = null;

        /**
         * Basic constructor.
         * 
         * @param leftPos the left (relative) position of the rectangle.
         * @param height the height (or the width depending on the orientation)
         */
        public Element(int leftPos, int height) {
            this.pos = leftPos;
            this.height = height;
        }

        /**
         * @param modHeight the new upper limit
         */
        public void changeLowerBound(int modHeight) {
            // Keeps the start and moves the end to modHeight: pos 0, height 10 and modHeight 4
            // give 0 to 4.
            this.height = modHeight - pos;
        }

        /**
         * @param modHeight the new lower limit
         */
        public void changeUpperBound(int modHeight) {
            // Keeps the end and moves the start to modHeight: pos 0, height 10 and modHeight 4
            // give pos 4, height 6.
            this.height -= (modHeight - this.pos);
            this.pos = modHeight;
        }

        /**
         * Half-open interval, so the end position belongs to the next segment.
         */
        public boolean contains(int heightTest) {
            if ((pos <= heightTest) && (heightTest < (pos + height))) {
                return true;
            }
            return false;
        }

        /**
         * Cloning method.
         */
        public Object clone() throws CloneNotSupportedException {
            Element clone = new Element(this.pos, this.height);
            if (null != this.innerObject) {
                // The inner object is cast to ElementSplitter, so it can only hold a splitter, or
                // null.
                clone.setInnerObject(((ElementSplitter) this.innerObject).clone());
            }
            if (null != this.tooltip) {
                clone.tooltip = new String(this.tooltip);
            }
            clone.zoom = this.zoom;
            return clone;
        }

        /**
         * Gets the minHeight limit.
         * 
         * @return the minHeight limit.
         */
        public int getMinBound() {
            return pos;
        }

        /**
         * Gets the maximum bound (left position + height)
         * 
         * @return the maximum bound.
         */
        public int getMaxBound() {
            return pos + height;
        }

        /**
         * Gets the height.
         */
        public int getHeight() {
            return height;
        }

        /**
         * @param objectToAdd The objectToAdd to set.
         */
        public void setInnerObject(Object objectToAdd) {
            this.innerObject = objectToAdd;
        }

        /**
         * @return Returns the objectToAdd.
         */
        public Object getInnerObject() {
            return innerObject;
        }

        public String toString() {
            StringBuffer buffer = new StringBuffer();
            buffer.append("==== " + pos + " --> " + (pos + height) + "   zoom="
                          + zoom + "    tooltip=" + tooltip);
            if (null != innerObject) {
                buffer.append("\n----------\n");
                buffer.append(innerObject.toString());
                buffer.append("\n----------\n");
            }
            return buffer.toString();
        }

        /**
         * @return Returns the tooltip.
         */
        public String getTooltip() {
            return tooltip;
        }

        /**
         * @param tooltip The tooltip to set.
         */
        public void setTooltip(String tooltip) {
            this.tooltip = tooltip;
        }

        /**
         * @return Returns the zoom.
         */
        public String getZoom() {
            return zoom;
        }

        /**
         * @param zoomPath The zoom to set.
         */
        public void setZoom(String zoomPath) {
            this.zoom = zoomPath;
        }
    }

}
