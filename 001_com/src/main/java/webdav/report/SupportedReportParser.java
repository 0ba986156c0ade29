/*
 * Fills a SupportedReportSet's reports collection from XML, with one class serving in two roles
 * chosen by mode. Mode 0 asks XmlUtils.processTag to handle the supported-report-set tag name,
 * passing it a mode-1 instance as the callback. The mode-1 instance shares the same parser and
 * set, so it reads wherever processTag has left the parser and records one report string in the
 * set's collection. Both modes return Unit, and any throwable is rethrown unchecked.
 */
package webdav.report;

import at.bitfire.dav4jvm.Property;
import at.bitfire.dav4jvm.XmlUtils;
import at.bitfire.dav4jvm.property.SupportedReportSet;

import java.util.Collection;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.xmlpull.v1.XmlPullParser;

public final class SupportedReportParser implements Function0 {
    public final int mode;
    public final XmlPullParser parser;
    public final SupportedReportSet reportSet;

    public SupportedReportParser(XmlPullParser parser, SupportedReportSet reportSet, int mode) {
        this.mode = mode;
        this.parser = parser;
        this.reportSet = reportSet;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        try {
            switch (mode) {
                case 0:
                    at.bitfire.dav4jvm.XmlUtils xmlUtils = XmlUtils.INSTANCE;
                    SupportedReportSet.Companion.getClass();
                    Property.Name name = SupportedReportSet.f;
                    XmlPullParser xmlPullParser = this.parser;
                    // The callback must share this parser and set, since a fresh parser would lose
                    // the position and the reports would land in another collection.
                    SupportedReportParser supportedReportParser = new SupportedReportParser(xmlPullParser, this.reportSet, 1);
                    xmlUtils.getClass();
                    XmlUtils.processTag(xmlPullParser, name, supportedReportParser);
                    return Unit.INSTANCE;
                default:
                    Collection collection = this.reportSet.reports;
                    XmlPullParser xmlPullParser2 = this.parser;
                    // Moves past the current event before reading, so the report is taken from the
                    // next tag rather than the one already under the cursor.
                    xmlPullParser2.nextTag();
                    // Text and start tags add a report; other events add nothing.
                    // Namespace and name join with no separator, so "DAV:" and "sync-collection"
                    // give "DAV:sync-collection".
                    if (xmlPullParser2.getEventType() == XmlPullParser.TEXT) {
                        collection.add(xmlPullParser2.getText());
                    } else if (xmlPullParser2.getEventType() == XmlPullParser.START_TAG) {
                        collection.add(xmlPullParser2.getNamespace() + xmlPullParser2.getName());
                    }
                    return Unit.INSTANCE;
            }
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw here only satisfies the compiler that every
            // path leaves the method.
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked parser exceptions without declaring them, since invoke() cannot.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
