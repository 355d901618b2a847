package ja.burhanrashid52.photoeditor.edit;

/**
 * Text row with a small logo, tinted with the font colour.
 */
public class CellTxtImg extends CellText {
    private static final long serialVersionUID = 1L;
    private CellImg logo;

    public CellImg getLogo() {
        return logo;
    }

    public void setLogo(CellImg logo) {
        this.logo = logo;
    }

    @Override
    public CellTxtImg clone() {
        CellTxtImg copy = (CellTxtImg) super.clone();
        if (logo != null) {
            copy.logo = logo.clone();
        }
        return copy;
    }
}
