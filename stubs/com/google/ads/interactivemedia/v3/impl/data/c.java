// Stand-in for the IMA SDK (com.google.ads.interactivemedia.v3), which no registry serves.
package com.google.ads.interactivemedia.v3.impl.data;

import com.google.ads.interactivemedia.v3.api.Ad;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/** A linear ad read from a VAST response: media file, duration, skip offset, click-through, companion. */
public class c implements Ad {
    public final String mediaUrl;
    public final long durationMs;
    /** -1 when the ad cannot be skipped. */
    public final long skipOffsetMs;
    private final String clickThruUrl;
    public final int companionWidth;
    public final int companionHeight;
    /** The companion's HTML, or null when the response has none. */
    public final String companionHtml;
    public boolean uiDisabled;

    /** Reads the first linear ad of a VAST response; throws when there is none with a media file. */
    public c(String vast) throws Exception {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(vast)));
        Element linear = first(doc.getDocumentElement(), "Linear");
        // The first MediaFile is taken as it stands, while the IMA SDK chooses among the media
        // files, for example by type.
        mediaUrl = text(linear, "MediaFile");
        if (mediaUrl.isEmpty()) {
            throw new IllegalArgumentException("no linear ad with a media file");
        }
        durationMs = time(text(linear, "Duration"));
        String skip = linear.getAttribute("skipoffset").trim();
        if (skip.isEmpty()) {
            skipOffsetMs = -1;
        } else if (skip.endsWith("%")) {
            skipOffsetMs = (long) (durationMs * Double.parseDouble(skip.substring(0, skip.length() - 1)) / 100);
        } else {
            skipOffsetMs = time(skip);
        }
        clickThruUrl = text(linear, "ClickThrough");
        // Only the first Companion is read. A response offering several sizes can therefore fill
        // only the slot whose size matches that first one.
        Element companion = first(doc.getDocumentElement(), "Companion");
        String image = text(companion, "StaticResource");
        String html = text(companion, "HTMLResource");
        companionWidth = companion == null ? 0 : (int) Double.parseDouble("0" + companion.getAttribute("width"));
        companionHeight = companion == null ? 0 : (int) Double.parseDouble("0" + companion.getAttribute("height"));
        companionHtml = !image.isEmpty() ? "<body style=\"margin:0\"><img src=\"" + image
                + "\" style=\"width:100%;height:100%\"/></body>" : html.isEmpty() ? null : html;
    }

    private static Element first(Element parent, String tag) {
        NodeList list = parent == null ? null : parent.getElementsByTagName(tag);
        return list == null || list.getLength() == 0 ? null : (Element) list.item(0);
    }

    private static String text(Element parent, String tag) {
        Element element = first(parent, tag);
        return element == null ? "" : element.getTextContent().trim();
    }

    /** HH:MM:SS(.mmm) in ms. */
    private static long time(String value) {
        if (value.isEmpty()) {
            return 0;
        }
        String[] parts = value.split(":");
        double seconds = 0;
        for (String part : parts) {
            seconds = seconds * 60 + Double.parseDouble(part);
        }
        return (long) (seconds * 1000);
    }

    public String getClickThruUrl() {
        return clickThruUrl;
    }

    @Override
    public boolean isUiDisabled() {
        return uiDisabled;
    }

    @Override
    public boolean isSkippable() {
        return skipOffsetMs >= 0;
    }

    @Override
    public float getSkipTimeOffset() {
        return skipOffsetMs / 1000f;
    }
}
