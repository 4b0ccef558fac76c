package unnamed;

/**
 * Utility class for collecting elements that match a filter.
 */
public class NodeCollector {

  /**
   * Collects elements below the start element that match the given filter.
   *
   * @param start start of a search
   * @param filter filter to satisfy
   * @return collected nodes matching the filter
   */
  public static ElementList collectMatching(
      ElementFilter filter,
      Element start) {
    ElementList results = new ElementList();

    // Results are added in the order nodes are entered.
    NodeTraversor.traverse(new CollectingVisitor(start, results, filter), start);
    return results;
  }

  public static class CollectingVisitor implements NodeVisitor {
    public final Element start;
    public final ElementList results;
    public final ElementFilter filter;

    public CollectingVisitor(
        Element start,
        ElementList results,
        ElementFilter filter) {
      this.start = start;
      this.results = results;
      this.filter = filter;
    }

    @Override
    public void visitEnd(Node node, int depth) {}

    @Override
    public void visit(Node node, int depth) {
      // Text and other non-element nodes are skipped; only elements reach the filter.
      if (!(node instanceof Element)) {
        return;
      }

      // The filter sees both the search root and the candidate.
      if (filter.matches(start, (Element) node)) {
        results.add((Element) node);
      }
    }
  }
}
