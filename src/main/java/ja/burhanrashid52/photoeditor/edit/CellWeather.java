package ja.burhanrashid52.photoeditor.edit;

/**
 * Weather icon; style is the asset folder of the icon set, e.g. "weather/w1/".
 */
public class CellWeather extends CellImg {
    private static final long serialVersionUID = 1L;
    private String style;

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public CellWeather clone() {
        return (CellWeather) super.clone();
    }
}
