/*
 * JUnit tests for Xb1XPath. One test compiles an expression. The other parses a small fixed
 * document with XmlInfosetBuilder and checks which elements the expression selects from its root.
 * main runs both tests through the text runner.
 */
package org.xmlpull.v1.samples.xpath;

import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import junit.framework.TestCase;
import junit.framework.TestSuite;
import junit.textui.TestRunner;

import org.xmlpull.v1.builder.XmlElement;
import org.xmlpull.v1.builder.XmlInfosetBuilder;
import org.xmlpull.v1.builder.xpath.Xb1XPath;
import org.xmlpull.v1.builder.xpath.jaxen.JaxenException;

public class XB1XPathTest extends TestCase
{
    /**
     * Three baz elements are mixed with two cheese elements under foo/bar, so a correct selection
     * has to skip the cheese elements.
     */
    private static final String BASIC_XML = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n"
            + "\n" + "<foo>\n" + "    <bar>\n" + "        <baz/>\n"
            + "        <cheese/>\n" + "        <baz/>\n"
            + "        <cheese/>\n" + "        <baz/>\n" + "    </bar>\n"
            + "</foo>";

    /**
     * Create the test case
     *
     * @param testName name of the test case
     */
    public XB1XPathTest(String testName)
    {
        super(testName);
    }

    public static void main(String[] args)
    {
        TestRunner.run(new TestSuite(XB1XPathTest.class));
    }

    /**
     * Passes only if the expression compiles; a JaxenException becomes a test failure with its
     * message.
     */
    public void testConstruction()
    {

        try
        {
            new Xb1XPath("/foo/bar/baz");
        }
        catch (final JaxenException e)
        {
            fail(e.getMessage());
        }

    }

    /**
     * The root element is passed as the context node, and the path is absolute, so the match
     * starts from the foo element.
     */
    public void testSelection() throws JaxenException {

        final Xb1XPath xpath = new Xb1XPath("/foo/bar/baz");

        final StringReader rr = new StringReader(BASIC_XML);

        final XmlElement root = XmlInfosetBuilder.newInstance()
                .parseReader(rr).getDocumentElement();

        // Expects exactly the three baz elements, each cast to XmlElement, with none of the cheese
        // elements.
        final List lst = xpath.selectNodes(root);
        assertEquals(3, lst.size());
        final Iterator it = lst.iterator();
        assertEquals("baz", ((XmlElement)it.next()).getName());
        assertEquals("baz", ((XmlElement)it.next()).getName());
        assertEquals("baz", ((XmlElement)it.next()).getName());
        // Confirms that the iterator returns nothing past the third baz.
        assertTrue(!it.hasNext());

    }
}
