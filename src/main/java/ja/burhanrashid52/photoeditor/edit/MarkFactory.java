/*
 * Maps a view kind to a new, empty cell of the matching class, so parsers can request a cell by
 * kind and then fill it.
 */
package ja.burhanrashid52.photoeditor.edit;

/**
 * Creates empty cells by kind.
 */
public class MarkFactory {

    public enum ViewType {
        TEXT, IMAGE, TXT_IMG, CIRCLE_TEXT, WEATHER, WXB, GROUP
    }

    public static MarkCell getMarkCell(ViewType type) {
        // TEXT and any value not listed fall to the default CellText. A null type throws
        // NullPointerException when switched on.
        switch (type) {
            case IMAGE:
                return new CellImg();
            case TXT_IMG:
                return new CellTxtImg();
            case CIRCLE_TEXT:
                return new CellCircleText();
            case WEATHER:
                return new CellWeather();
            case WXB:
                return new CellWXB();
            case GROUP:
                return new CellGroup();
            default:
                return new CellText();
        }
    }
}
