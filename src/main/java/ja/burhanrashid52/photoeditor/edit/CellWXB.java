package ja.burhanrashid52.photoeditor.edit;

import java.util.ArrayList;
import java.util.List;

/**
 * Info card: a column of info rows (CellText or CellTxtImg), hidden rows have show false.
 */
public class CellWXB extends MarkCell {
    private static final long serialVersionUID = 1L;
    private ArrayList<CellText> infoCells = new ArrayList<>();

    public List<CellText> getInfoCells() {
        return infoCells;
    }

    @Override
    public CellWXB clone() {
        CellWXB copy = (CellWXB) super.clone();
        copy.infoCells = new ArrayList<>();
        for (CellText cell : infoCells) {
            copy.infoCells.add(cell.clone());
        }
        return copy;
    }
}
