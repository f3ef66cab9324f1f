package rack;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A grid made of row segments along Y, each holding its own column splitter along X; sections cut
 * the rows first and then the columns of each row they cover.
 */
public class ImageSplitter {
    // ===================================================
    // Splits an image into small sub-images.
    // ===================================================

    // definitions
    private ElementSplitter rows = null;

    /**
     * Creates a one element ImageSplitter.
     * 
     * @param minX the initial min x value
     * @param minY the initial min y value
     * @param width the initial width value.
     * @param height the initial height value.
     */
    public ImageSplitter(int minX, int minY, int width, int height) {
        super();
        // adds the first rows
        rows = new ElementSplitter(minY, height);
        // The row and its column splitter start with one segment covering the whole image.
        rows.getElementAt(0).setInnerObject(new ElementSplitter(minX,width));
    }
    
    /**
     * Sets the default tooltip
     */
    public void setDefaultTooltip(String tooltip){
        ((ElementSplitter)rows.getElementAt(0).getInnerObject()).getElementAt(0).setTooltip(tooltip);
    }

    /**
     * Add a new Section to splitter.
     * 
     * @param posX the position x top left
     * @param posY the position y top left
     * @param width the width value
     * @param height the height value
     * @param zoom the zoom of the section
     * @param tooltip the tooltip of the section
     */
    public void addSection(int posX, int posY, int width, int height, String zoom, String tooltip) {
        // Rows are cut before the overlap is read, so the covered rows line up exactly with the
        // section's top and bottom.
        rows.addElement(posY,height);
        Vector coveredRows = rows.getElementsOverlappedBy(posY,posY+height);
        Enumeration elementEnum = coveredRows.elements();
        // adds new columns
        while (elementEnum.hasMoreElements()) {
            ElementSplitter.Element elem = (ElementSplitter.Element)elementEnum.nextElement();
            // New rows made by a split carry their own cloned column splitter, so cutting one
            // row's columns leaves the others as they were.
            ElementSplitter colums = (ElementSplitter)elem.getInnerObject();           
            colums.addElement(posX,width);
        }
        // sets zoom and tooltip on the columns covered by the section
        elementEnum = coveredRows.elements();
        while (elementEnum.hasMoreElements()) {
            ElementSplitter.Element elem = (ElementSplitter.Element)elementEnum.nextElement();
            ElementSplitter colums = (ElementSplitter)elem.getInnerObject();
            // Walks from posX through the adjacent columns and marks each one until a column
            // reaches the section's right edge.
            int curent = posX;
            for (int i=0;i<colums.size();i++){
                ElementSplitter.Element elemColum = colums.getElementAt(i);
                if (elemColum.contains(curent)){
                    elemColum.setTooltip(tooltip);
                    elemColum.setZoom(zoom);
                    if (elemColum.getMaxBound()>=(posX+width)){
                        break;
                    }
                    curent = elemColum.getMaxBound();
                }
            }
        }
    }
    
    /**
     * Add a new Section to splitter.
     * 
     * @param posX the position x top left
     * @param posY the position y top left
     * @param width the width value
     * @param height the height value
     */
    public void addSection(int posX, int posY, int width, int height) {
        addSection(posX, posY, width, height, null, null);
    }


    /**
     * Returns the rows
     */
    public String toString() {
        return rows.toString();
    }

    /**
     * Returns the row at the given index
     */
    public ElementSplitter.Element getElementAt(int rowNb) {
        return rows.getElementAt(rowNb);
    }

    /**
     * Returns the rows size
     */
    public int size() {
        return rows.size();
    }
    /**
     * main
     */
    public static void main(String[] args) {
        ImageSplitter splitter = new ImageSplitter(0,0,10,10);
        splitter.addSection(1,1,1,4);
        splitter.addSection(4,3,4,4);
        splitter.addSection(4,1,2,1);
        System.out.println(splitter);
    }
}
