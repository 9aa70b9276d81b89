/* Stand-in for the maker's formula compiler: parses a formula against named variables and compiles it. */
package com.caldazo.acompiler;

import com.caldazo.log.logger.AdapterLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Compiles formulas over the variables added to it. The grammar, loosest binding first:
 * <pre>
 * expression := or [ '?' expression ':' expression ]
 * or         := and { 'or' and }
 * and        := not { 'and' not }
 * not        := 'not' not | comparison
 * comparison := sum [ ('&lt;' | '&lt;=' | '&gt;' | '&gt;=' | '=' | '==' | '!=' | '&lt;&gt;') sum ]
 * sum        := product { ('+' | '-') product }
 * product    := unary { ('*' | '/') unary }
 * unary      := ('-' | '+') unary | primary
 * primary    := number | variable | '(' expression ')' | 'case' cases
 * cases      := or 'then' expression ( 'case' cases | 'else' expression )
 * </pre>
 * Numbers may have a fraction and an exponent (95.0, 1.0E7). Variables are names of letters,
 * digits, '_' and '.' (prev.value, a.w); names and keywords are matched without regard to case.
 * True is 1.0 and false 0.0; any other value than 0.0 counts as true.
 */
public class ArrayVariableBuilder {

    private static final Set<String> KEYWORDS = Set.of("and", "or", "not", "case", "then", "else");
    private static final Set<String> PAIRS = Set.of("<=", ">=", "==", "!=", "<>");
    private static final Set<String> COMPARISONS = Set.of("<", "<=", ">", ">=", "=", "==", "!=", "<>");

    private final Map<String, Integer> index = new HashMap<String, Integer>();
    private final List<DoubleVariableHandle> handles = new ArrayList<DoubleVariableHandle>();

    /**
     * Adds a variable, or gives a variable already added its new handle.
     */
    public void addVariable(String name, DoubleVariableHandle handle) {
        Integer i = index.putIfAbsent(name.toLowerCase(Locale.ROOT), handles.size());
        if (i == null) {
            handles.add(handle);
        } else {
            handles.set(i, handle);
        }
    }

    /**
     * Compiles the formula to prove that it is sound.
     *
     * @throws VisitException if it is not
     */
    public void generateCode(String formula) throws VisitException {
        compileFormula(formula);
    }

    /**
     * @return the compiled formula, to be calculated over {@link #getContext()}
     * @throws VisitException if the formula does not parse or names an unknown variable
     */
    public Formula compileFormula(String formula) throws VisitException {
        return new Formula(new Parser(formula).parse());
    }

    /**
     * @return the variables of this builder, as its formulas read them
     */
    public ArrayVariableContext getContext() {
        return new ArrayVariableContext(handles);
    }

    /**
     * Describes a compilation error, and logs it at debug level.
     *
     * @return the description: the fault, its position and the formula
     */
    public String traceCompilationError(AdapterLogger logger, String formula, VisitException e) {
        String msg = e.getMessage() + " at position " + e.getPosition() + " of \"" + formula + "\"";
        if (logger.isDebug1On()) {
            logger.debug1(msg);
        }
        return msg;
    }

    private static double truth(boolean b) {
        return b ? 1.0 : 0.0;
    }

    /**
     * A recursive-descent parser over the tokens of one formula.
     */
    private final class Parser {

        private final List<String> tokens = new ArrayList<String>();
        private final List<Integer> positions = new ArrayList<Integer>();
        private int next;

        Parser(String text) throws VisitException {
            int n = text.length();
            for (int i = 0; i < n;) {
                char c = text.charAt(i);
                int start = i;
                if (Character.isWhitespace(c)) {
                    i++;
                    continue;
                } else if (Character.isDigit(c) || c == '.') {
                    while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) {
                        i++;
                    }
                    int j = i + 1;
                    if (i < n && Character.toLowerCase(text.charAt(i)) == 'e' && j < n) {
                        j += (text.charAt(j) == '+' || text.charAt(j) == '-') && j + 1 < n ? 1 : 0;
                        while (j < n && Character.isDigit(text.charAt(j))) {
                            i = ++j;
                        }
                    }
                } else if (Character.isLetter(c) || c == '_') {
                    while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_'
                            || text.charAt(i) == '.')) {
                        i++;
                    }
                } else if (i + 1 < n && PAIRS.contains(text.substring(i, i + 2))) {
                    i += 2;
                } else if ("+-*/()<>=?:".indexOf(c) >= 0) {
                    i++;
                } else {
                    throw new VisitException("unexpected character '" + c + "'", i);
                }
                tokens.add(text.substring(start, i));
                positions.add(start);
            }
            positions.add(n);
        }

        Formula.Node parse() throws VisitException {
            Formula.Node node = expression();
            if (next < tokens.size()) {
                throw error("unexpected '" + peek() + "'");
            }
            return node;
        }

        private String peek() {
            return next < tokens.size() ? tokens.get(next) : "";
        }

        private boolean accept(String token) {
            if (peek().equalsIgnoreCase(token)) {
                next++;
                return true;
            }
            return false;
        }

        private void expect(String token) throws VisitException {
            if (!accept(token)) {
                throw error("expected '" + token + "'" + (next < tokens.size() ? " but found '" + peek() + "'" : ""));
            }
        }

        private VisitException error(String message) {
            return new VisitException(message, positions.get(next));
        }

        private Formula.Node expression() throws VisitException {
            Formula.Node cond = or();
            if (!accept("?")) {
                return cond;
            }
            Formula.Node a = expression();
            expect(":");
            Formula.Node b = expression();
            return c -> cond.eval(c) != 0 ? a.eval(c) : b.eval(c);
        }

        private Formula.Node or() throws VisitException {
            Formula.Node left = and();
            while (accept("or")) {
                Formula.Node a = left, b = and();
                left = c -> truth(a.eval(c) != 0 || b.eval(c) != 0);
            }
            return left;
        }

        private Formula.Node and() throws VisitException {
            Formula.Node left = not();
            while (accept("and")) {
                Formula.Node a = left, b = not();
                left = c -> truth(a.eval(c) != 0 && b.eval(c) != 0);
            }
            return left;
        }

        private Formula.Node not() throws VisitException {
            if (accept("not")) {
                Formula.Node a = not();
                return c -> truth(a.eval(c) == 0);
            }
            return comparison();
        }

        private Formula.Node comparison() throws VisitException {
            Formula.Node a = sum();
            String op = peek();
            if (!COMPARISONS.contains(op)) {
                return a;
            }
            next++;
            Formula.Node b = sum();
            switch (op) {
            case "<":
                return c -> truth(a.eval(c) < b.eval(c));
            case "<=":
                return c -> truth(a.eval(c) <= b.eval(c));
            case ">":
                return c -> truth(a.eval(c) > b.eval(c));
            case ">=":
                return c -> truth(a.eval(c) >= b.eval(c));
            case "=":
            case "==":
                return c -> truth(a.eval(c) == b.eval(c));
            default:
                return c -> truth(a.eval(c) != b.eval(c));
            }
        }

        private Formula.Node sum() throws VisitException {
            Formula.Node left = product();
            while (true) {
                Formula.Node a = left;
                if (accept("+")) {
                    Formula.Node b = product();
                    left = c -> a.eval(c) + b.eval(c);
                } else if (accept("-")) {
                    Formula.Node b = product();
                    left = c -> a.eval(c) - b.eval(c);
                } else {
                    return left;
                }
            }
        }

        private Formula.Node product() throws VisitException {
            Formula.Node left = unary();
            while (true) {
                Formula.Node a = left;
                if (accept("*")) {
                    Formula.Node b = unary();
                    left = c -> a.eval(c) * b.eval(c);
                } else if (accept("/")) {
                    Formula.Node b = unary();
                    left = c -> a.eval(c) / b.eval(c);
                } else {
                    return left;
                }
            }
        }

        private Formula.Node unary() throws VisitException {
            if (accept("-")) {
                Formula.Node a = unary();
                return c -> -a.eval(c);
            }
            return accept("+") ? unary() : primary();
        }

        private Formula.Node primary() throws VisitException {
            if (accept("(")) {
                Formula.Node a = expression();
                expect(")");
                return a;
            }
            if (accept("case")) {
                return cases();
            }
            String t = peek();
            char f = t.isEmpty() ? ' ' : t.charAt(0);
            if (Character.isDigit(f) || f == '.') {
                try {
                    double v = Double.parseDouble(t);
                    next++;
                    return c -> v;
                } catch (NumberFormatException e) {
                    throw error("bad number '" + t + "'");
                }
            }
            if ((Character.isLetter(f) || f == '_') && !KEYWORDS.contains(t.toLowerCase(Locale.ROOT))) {
                Integer i = index.get(t.toLowerCase(Locale.ROOT));
                if (i == null) {
                    throw error("unknown variable '" + t + "'");
                }
                next++;
                int k = i;
                return c -> c.getDoubleValue(k);
            }
            throw error(t.isEmpty() ? "a value is missing at the end" : "expected a value but found '" + t + "'");
        }

        private Formula.Node cases() throws VisitException {
            Formula.Node cond = or();
            expect("then");
            Formula.Node value = expression();
            Formula.Node rest;
            if (accept("case")) {
                rest = cases();
            } else {
                expect("else");
                rest = expression();
            }
            return c -> cond.eval(c) != 0 ? value.eval(c) : rest.eval(c);
        }
    }
}
