/*
 * Base controller that holds a parsed XML root node and gives default answers: it accepts and is
 * editable, does no validation, and supports no local modification stamp. Subclasses override
 * initRootNode to build the root and store it through setRootNode.
 */
package com.elnovio.configcenter.metadata;

import gw.xml.parser2.PLXMLNode;

public abstract class AbstractMetadataController implements ActionPredicate, IPLXMLNodeModificationContext
{
    private PLXMLNode myRootNode;

    public void initRootNode()
    {
    }

    public PLXMLNode getRootNode()
    {
        return myRootNode;
    }

    /**
     * Rejects null, so once a root is set, getRootNode never returns null.
     */
    protected void setRootNode(PLXMLNode rootNode)
    {
        if( rootNode == null )
        {
            throw new RuntimeException("Root node cannot be null");
        }
        myRootNode = rootNode;
    }

    /**
     * {@inheritDoc}
     */
    public boolean accept()
    {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isEditable()
    {
        return true;
    }

    public void validate()
    {
    }

    public boolean supportsLocalModificationStamp()
    {
        return false;
    }

    public long getLocalModificationStamp()
    {
        return 0;
    }
}
