package org.xmlpull.v1.builder.xpath;

import org.xmlpull.v1.builder.xpath.impl.DocumentNavigator;
import org.xmlpull.v1.builder.xpath.jaxen.BaseXPath;
import org.xmlpull.v1.builder.xpath.jaxen.JaxenException;

/**
 * XPath expression evaluated over the XmlPull builder document model.
 */

public class Xb1XPath extends BaseXPath
{

    /**
     * @param path XPath expression
     */

    public Xb1XPath( String path ) throws JaxenException
    {
        super( path, DocumentNavigator.getInstance() );
    }

}
