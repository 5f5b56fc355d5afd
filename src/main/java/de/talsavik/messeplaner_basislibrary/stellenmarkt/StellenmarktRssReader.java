package de.talsavik.messeplaner_basislibrary.stellenmarkt;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Hilfsmethoden zum Lesen der Stellenmarkt-Struktur:
 * <pre>
 * &lt;stellenmarkt&gt;
 *   &lt;element id="10"&gt;&lt;name&gt;...&lt;/name&gt;&lt;url/&gt;
 *     &lt;children&gt; &lt;element id="11"&gt;...&lt;/element&gt; &lt;/children&gt;
 *   &lt;/element&gt;
 * &lt;/stellenmarkt&gt;
 * </pre>
 * Eine Rubrik ohne url hat Unterrubriken in ihren children.
 */
class StellenmarktRssReader {

    private static final String TAG_ELEMENT = "element";
    private static final String TAG_CHILDREN = "children";
    private static final String ATTR_ID = "id";

    /**
     * @return ob der Knoten eine Rubrik (element) ist
     */
    static boolean isElementTag(Node n) {
        // Both type and name are checked, so whitespace text nodes between tags and any other tags
        // are skipped.
        return n.getNodeType() == Node.ELEMENT_NODE && TAG_ELEMENT.equals(n.getNodeName());
    }

    /**
     * @return die id der Rubrik
     */
    static String getIdFromElementTag(Node n) {
        // When the attribute is absent, DOM getAttribute returns an empty string, not null.
        return ((Element) n).getAttribute(ATTR_ID);
    }

    /**
     * @return der Knoten mit den Unterrubriken (children), null wenn es keinen gibt
     */
    static Node getChildrenTagAsNode(NodeList nl) {
        // Only the direct entries of nl are searched, and the first children tag wins.
        for (int i = 0; i < nl.getLength(); i++) {
            if (TAG_CHILDREN.equals(nl.item(i).getNodeName())) {
                return nl.item(i);
            }
        }
        // A null result means the entry has no sub-categories.
        return null;
    }
}
