/*
 * Checks its arguments and hands off to NodeCollector to gather the nodes that a compiled query
 * matches within a document node. The string form compiles the query first and rejects empty
 * input.
 */
package unnamed;

public class ExecutorUtils {
    public static MatchedNodes create(NodeEvaluator source, DocumentNode options) {
        ArgumentChecks.checkNotNull(source);
        ArgumentChecks.checkNotNull(options);
        return NodeCollector.collectMatching(source, options);
    }

    public static MatchedNodes createFromString(String sourceHtml, DocumentNode options) {
        ArgumentChecks.checkNotEmpty(sourceHtml);
        return create(QueryCompiler.compile(sourceHtml), options);
    }

    public static class FormattedIllegalStateException extends IllegalStateException {
        public FormattedIllegalStateException(String s, Object... args) {
            // The message comes from String.format, so args fill the placeholders in s.
            super(String.format(s, args));
        }
    }
}
