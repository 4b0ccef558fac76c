/*
 * Models a comment node whose text lives in value and is written out as <!--text-->, indented when
 * pretty printing is on and with nothing after it. A body longer than one character that starts
 * with ! or ? counts as a declaration, and asXmlDeclaration rebuilds it by parsing the body as a
 * tag.
 */
package unnamed;

import java.io.IOException;

public class CommentNode extends LeafNode {

    public CommentNode(String data) {
        this.value = data;
    }

    public XmlDeclaration asXmlDeclaration() {
        // Call this only when isXmlDeclaration holds, because a body shorter than two characters
        // makes the substring throw. For the body ?xml version="1.0"? the parsed text is <xml
        // version="1.0">, which gives a declaration named by the normalized tag xml with its
        // attributes copied; a parse with no child yields null.
        String str = getData();
        // Re-parse the comment body, without its first and last character, as an XML tag
        Element element = Parser.parseXml("<" + str.substring(1, -1 + str.length()) + ">", baseUri(), ParseSettings.preserveCase());
        XmlDeclaration declaration = null;
        if (element.childNodes().size() > 0) {
            Element firstChild = element.childNode(0);
            // The flag records whether the body began with ! rather than ?.
            declaration = new XmlDeclaration(TreeBuilder.build(element).settings().normalizeTag(firstChild.tagName()), str.startsWith("!"));
            declaration.attributes().addAll(firstChild.attributes());
        }
        return declaration;
    }

    public String getData() {
        return getValue();
    }

    public boolean isXmlDeclaration() {
        String str = getData();
        return (str.length() > 1) && ((str.startsWith("!")) || (str.startsWith("?")));
    }

    @Override
    public String nodeName() {
        return "#comment";
    }

    @Override
    public void outerHtmlHead(Appendable accum, int depth, Document.OutputSettings out)
                                                                                    throws IOException {
        if (out.prettyPrint())
            indent(accum, depth, out);
        accum.append("<!--").append(getData()).append("-->");
    }

    @Override
    public void outerHtmlTail(Appendable accum, int depth, Document.OutputSettings out) {
    }

    @Override
    public String toString() {
        return outerHtml();
    }
}
