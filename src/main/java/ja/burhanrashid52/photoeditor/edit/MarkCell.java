/*
 * The shared state of every watermark cell: size codes, layer index, edit flag and placement
 * relative to the parent's centre. Placement defaults to no offset, scale 1 and no rotation. Clone
 * is a shallow field copy that subclasses extend for their own lists or nested cells.
 */
package ja.burhanrashid52.photoeditor.edit;

import java.io.Serializable;

/**
 * Base of every watermark cell. Width/height: 0 wrap, 1 match parent, else px; deltas are the
 * offset of the cell centre from its parent's centre, scale and rotation in degrees.
 */
public abstract class MarkCell implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private int width;
    private int height;
    /**
     * The layer is the index of the cell in its group's child list. PhotoEditor.addWater assigns
     * it and editCellView writes the edited clone back at that index.
     */
    private int layer;
    private boolean editAble = true;
    /**
     * This starts at 1 so that a cell without a stored scale is drawn at its natural size.
     */
    private float deltaScale = 1f;
    private float deltaX;
    private float deltaY;
    private float deltaAngle;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public boolean isEditAble() {
        return editAble;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    public float getDeltaScale() {
        return deltaScale;
    }

    public void setDeltaScale(float deltaScale) {
        this.deltaScale = deltaScale;
    }

    public float getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(float deltaX) {
        this.deltaX = deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(float deltaY) {
        this.deltaY = deltaY;
    }

    public float getDeltaAngle() {
        return deltaAngle;
    }

    public void setDeltaAngle(float deltaAngle) {
        this.deltaAngle = deltaAngle;
    }

    @Override
    public MarkCell clone() {
        try {
            return (MarkCell) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so Object.clone cannot throw this. The checked
            // exception is turned into an error rather than declared on every subclass clone.
            throw new AssertionError(e);
        }
    }
}
