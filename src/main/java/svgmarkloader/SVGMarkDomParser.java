/*
 * Converts a watermark SVG document into a CellGroup in two calls: parse loads the DOM root, and
 * toCellGroup then walks its direct child elements. Each recognised element becomes one cell
 * through toCell, and unknown tags are skipped. Box coordinates are then rewritten as centre
 * offsets from the group's centre. Shared helpers read numeric attributes with defaults, decode
 * base64 PNG hrefs and build text cells with colour and size.
 */
package svgmarkloader;

import android.util.Base64;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import ja.burhanrashid52.photoeditor.edit.CellCircleText;
import ja.burhanrashid52.photoeditor.edit.CellGroup;
import ja.burhanrashid52.photoeditor.edit.CellImg;
import ja.burhanrashid52.photoeditor.edit.CellText;
import ja.burhanrashid52.photoeditor.edit.CellTxtImg;
import ja.burhanrashid52.photoeditor.edit.CellWXB;
import ja.burhanrashid52.photoeditor.edit.CellWeather;
import ja.burhanrashid52.photoeditor.edit.MarkCell;
import ja.burhanrashid52.photoeditor.edit.MarkFactory;

/**
 * Reads our watermark SVG subset (px units) into a CellGroup.
 * Root: {@code <svg width height [data-scale]>}, the group size. Each child element is a box
 * x, y, width, height (no width/height: wrap, x/y is then its centre), with optional
 * transform="rotate(deg)" about the box centre and data-scale; document order is layer order.
 * {@code <text fill="#[AA]RRGGBB" font-size data-type="0-10" [data-hint]>content</text>} a CellText;
 * with data-circle="text diameter" [data-bit="image size"] [href] a CellCircleText.
 * {@code <image href="data:image/png;base64,...">} a CellImg; with data-weather="weather/w1/" a CellWeather.
 * {@code <g data-info ...>} a CellWXB: each inner text is an info row, an inner image is the logo of
 * the next row (a CellTxtImg).
 */
public class SVGMarkDomParser {

    /**
     * This is set by parse, and toCellGroup needs a prior successful parse to have a root.
     */
    private Element root;

    public SVGMarkDomParser parse(String svg) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A "File:" prefix means the rest of the string is a file path. Any other string is parsed
        // as the SVG text itself.
        Document document = svg.startsWith("File:")
                ? factory.newDocumentBuilder().parse(new File(svg.substring(5)))
                : factory.newDocumentBuilder().parse(new InputSource(new StringReader(svg)));
        root = document.getDocumentElement();
        return this;
    }

    public CellGroup toCellGroup() {
        CellGroup group = (CellGroup) MarkFactory.getMarkCell(MarkFactory.ViewType.GROUP);
        // A missing width or height gives 0, the wrap code, so no spacer is made for the group in
        // PhotoEditor.
        group.setWidth((int) num(root, "width", 0));
        group.setHeight((int) num(root, "height", 0));
        group.setDeltaScale(num(root, "data-scale", 1));
        for (Element e : children(root)) {
            MarkCell cell = toCell(e);
            if (cell == null) {
                continue;
            }
            // A missing width or height gives 0 (wrap) for the cell as well.
            int w = (int) num(e, "width", 0);
            int h = (int) num(e, "height", 0);
            cell.setWidth(w);
            cell.setHeight(h);
            // The box's top-left corner becomes the offset of its centre from the group centre. In
            // a 300 by 200 group, a box at x 10, y 20 of 100 by 40 gets deltaX 10 + 50 - 150 = -90
            // and deltaY 20 + 20 - 100 = -60. With no size, x itself is the centre, so x 150 in
            // that group gives 0.
            cell.setDeltaX(num(e, "x", 0) + w / 2f - group.getWidth() / 2f);
            cell.setDeltaY(num(e, "y", 0) + h / 2f - group.getHeight() / 2f);
            cell.setDeltaScale(num(e, "data-scale", 1));
            String transform = e.getAttribute("transform");
            if (transform.startsWith("rotate(")) {
                // The angle is the text between "rotate(" and the first ')'. "rotate(30)" gives
                // 30, and any other transform is ignored.
                cell.setDeltaAngle(Float.parseFloat(transform.substring(7, transform.indexOf(')')).trim()));
            }
            group.getChildrenCell().add(cell);
        }
        return group;
    }

    private MarkCell toCell(Element e) {
        switch (e.getTagName()) {
            case "text":
                // A text element with data-circle becomes a circle cell whose text and image areas
                // are square, with the diameters taken from the attributes.
                if (e.hasAttribute("data-circle")) {
                    CellCircleText circle = (CellCircleText) text(e, MarkFactory.ViewType.CIRCLE_TEXT);
                    circle.widthText = circle.heightText = num(e, "data-circle", 0);
                    circle.widthBit = circle.heightBit = num(e, "data-bit", 0);
                    // Without an href, the resource is null, and PhotoEditor then draws no bitmap
                    // on the circle.
                    circle.setResource(png(e));
                    return circle;
                }
                return text(e, MarkFactory.ViewType.TEXT);
            case "image":
                CellImg img;
                if (e.hasAttribute("data-weather")) {
                    img = (CellImg) MarkFactory.getMarkCell(MarkFactory.ViewType.WEATHER);
                    ((CellWeather) img).setStyle(e.getAttribute("data-weather"));
                } else {
                    img = (CellImg) MarkFactory.getMarkCell(MarkFactory.ViewType.IMAGE);
                }
                img.setResource(png(e));
                return img;
            case "g":
                CellWXB wxb = (CellWXB) MarkFactory.getMarkCell(MarkFactory.ViewType.WXB);
                CellImg logo = null;
                // An image sets a pending logo for the next text row. A second image before any
                // text replaces it, and an image after the last text is dropped.
                for (Element row : children(e)) {
                    if ("image".equals(row.getTagName())) {
                        logo = (CellImg) MarkFactory.getMarkCell(MarkFactory.ViewType.IMAGE);
                        logo.setResource(png(row));
                    } else if ("text".equals(row.getTagName())) {
                        CellText info = text(row, logo == null ? MarkFactory.ViewType.TEXT : MarkFactory.ViewType.TXT_IMG);
                        if (logo != null) {
                            ((CellTxtImg) info).setLogo(logo);
                            // The pending logo is cleared once attached, so the following text row
                            // is a plain CellText unless another image comes first.
                            logo = null;
                        }
                        wxb.getInfoCells().add(info);
                    }
                }
                return wxb;
            default:
                return null;
        }
    }

    private CellText text(Element e, MarkFactory.ViewType type) {
        CellText text = (CellText) MarkFactory.getMarkCell(type);
        // DOM getAttribute returns an empty string for an absent attribute, so a missing data-hint
        // becomes "" rather than null.
        text.setContent(e.getTextContent().trim());
        text.setHint(e.getAttribute("data-hint"));
        // The leading character, expected to be '#', is dropped. Without a fill attribute, the
        // colour is opaque white.
        String fill = e.hasAttribute("fill") ? e.getAttribute("fill").substring(1) : "FFFFFF";
        // Six digits get an opaque alpha prefix, and eight are used as AARRGGBB. "#FF0000" becomes
        // FFFF0000, parsed as a long and cast to the int -65536.
        text.setFontColor((int) Long.parseLong(fill.length() == 6 ? "FF" + fill : fill, 16));
        // The font size defaults to 40 px and the type to 0 when the attributes are absent.
        text.setFontSize((int) num(e, "font-size", 40));
        text.setType((int) num(e, "data-type", 0));
        return text;
    }

    private static byte[] png(Element e) {
        String href = e.getAttribute("href");
        // Only the part after the first comma is decoded, dropping a "data:...;base64," header.
        // With no comma, indexOf gives -1, so the whole href is decoded.
        return href.isEmpty() ? null : Base64.decode(href.substring(href.indexOf(',') + 1), Base64.DEFAULT);
    }

    private static float num(Element e, String name, float def) {
        String value = e.getAttribute(name);
        // A non-empty value must be a bare number. Float.parseFloat throws NumberFormatException
        // on a unit suffix such as "100px".
        return value.isEmpty() ? def : Float.parseFloat(value);
    }

    private static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        // Only element nodes are kept, so whitespace text and comments between tags do not become
        // cells or shift layer order.
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }
}
