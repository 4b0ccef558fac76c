package unnamed;

import java.io.IOException;

/**
 * A node holding raw data that is written out as it is.
 */
public class RawDataNode extends ContentNode {

    /**
     * Create a new node containing the given data.
     *
     * @param data the data of this node. Be aware that it is
     *             <b>not</b> HTML escaped
     */
    public RawDataNode(String data) {
        // Stored as is in the inherited content field; getData reads it back through getContent.
        this.content = data;
    }

    /**
     * Get the node name of this node.
     *
     * @return node name
     */
    @Override
    public String getNodeName() {
        return "#data";
    }

    /**
     * Get the data that this node represents.
     *
     * @return data
     */
    public String getData() {
        return getContent();
    }

    @Override
    public void writeOpening(final Appendable accum, final int depth, final HtmlDocument.OutputOptions out) throws IOException {
        // Appended verbatim with no escaping, so any markup in the data reaches the output
        // unchanged.
        accum.append(getData());
    }

    /**
     * Raw data has no closing part, so this writes nothing.
     */
    @Override
    public void writeClosing(final Appendable accum, final int depth, final HtmlDocument.OutputOptions out) {
        // nothing is written after the data
    }

    @Override
    public String toString() {
        return toHtml();
    }
}
