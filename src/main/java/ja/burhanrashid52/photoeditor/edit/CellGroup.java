/*
 * A watermark made of child cells whose list index is their layer. Cloning deep-copies each child
 * into a new list, so a copied watermark can be edited without changing the original.
 */
package ja.burhanrashid52.photoeditor.edit;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole watermark: its children in layer order (layer = index).
 */
public class CellGroup extends MarkCell {
    private static final long serialVersionUID = 1L;
    private ArrayList<MarkCell> childrenCell = new ArrayList<>();

    public List<MarkCell> getChildrenCell() {
        return childrenCell;
    }

    @Override
    public CellGroup clone() {
        CellGroup copy = (CellGroup) super.clone();
        // Without a new list, super.clone would leave both groups sharing the same children list.
        copy.childrenCell = new ArrayList<>();
        for (MarkCell cell : childrenCell) {
            copy.childrenCell.add(cell.clone());
        }
        return copy;
    }
}
