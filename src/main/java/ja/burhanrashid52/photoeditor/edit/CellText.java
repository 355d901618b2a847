/*
 * A text cell holding content, hint, ARGB colour, pixel size, font asset path, a type code and a
 * visibility flag. Its clone is shallow, which copies every field because they are strings or
 * primitives.
 */
package ja.burhanrashid52.photoeditor.edit;

/**
 * Text cell. Type: 0 plain, 1 location, 2 time, 3 date, 4 weekday, 5 weather, 6 temperature,
 * 7-10 info entries. Font size in px; font style "" or an asset path.
 */
public class CellText extends MarkCell {
    private static final long serialVersionUID = 1L;
    private String content;
    private String hint;
    private int fontColor;
    private int fontSize;
    /**
     * Empty by default, and PhotoEditor then keeps the default typeface instead of loading an
     * asset.
     */
    private String fontStyle = "";
    private int type;
    /**
     * Starts true. CellWXB rows with false are left out when PhotoEditor builds the card view.
     */
    private boolean show = true;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getFontColor() {
        return fontColor;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(String fontStyle) {
        this.fontStyle = fontStyle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    @Override
    public CellText clone() {
        // A shallow copy is enough because strings are immutable and the other fields are
        // primitives.
        return (CellText) super.clone();
    }
}
