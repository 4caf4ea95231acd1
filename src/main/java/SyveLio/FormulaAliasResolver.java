package SyveLio;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Hashtable;

/**
 * Replaces, in the items of a query node, each reference to the alias of another item by that item's
 * formula, e.g. <code>UPPER(Name) AS u, LEN(u) AS n</code> becomes
 * <code>UPPER(Name) AS u, LEN(UPPER(Name)) AS n</code>. An alias that leads back to itself fails.
 */
public class FormulaAliasResolver {

    /**
     * Resolves the aliases of a node's items in place.
     * @param _node the node
     * @throws QueryException thrown if an alias leads back to itself
     */
    public void resolve(QueryNodeWrapper _node) throws QueryException {
        ObjectList items = _node.getItems();
        Hashtable<String, FunctionCondition> formulas = new Hashtable<String, FunctionCondition>();
        for (Object item : items) {
            if (item instanceof FunctionCondition && ((FunctionCondition) item).hasAlias()) {
                formulas.put(((FunctionCondition) item).getAlias().toLowerCase(), (FunctionCondition) item);
            }
        }
        if (formulas.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Deque<String> path = new ArrayDeque<String>();
            Object item = items.get(i);
            if (item instanceof FunctionCondition && ((FunctionCondition) item).hasAlias()) {
                path.push(((FunctionCondition) item).getAlias().toLowerCase());
            }
            items.set(i, resolve(item, formulas, path));
        }
    }

    /** Returns the item with the alias references below it replaced by their formulas. */
    private Object resolve(Object _item, Hashtable<String, FunctionCondition> _formulas, Deque<String> _path) throws QueryException {
        if (_item instanceof ColumnReference) {
            String key = ((ColumnReference) _item).getName().toLowerCase();
            FunctionCondition formula = _formulas.get(key);
            if (formula == null) {
                return _item;
            }
            if (_path.contains(key)) {
                throw new QueryException("", "The alias [" + ((ColumnReference) _item).getName() + "] refers to itself.");
            }
            _path.push(key);
            FunctionCondition resolved = (FunctionCondition) resolve(formula, _formulas, _path);
            _path.pop();
            return new FunctionCondition(resolved.getName(), resolved.getArguments());
        } else if (_item instanceof FunctionCondition) {
            FunctionCondition f = (FunctionCondition) _item;
            ObjectList args = new ObjectList();
            for (Object arg : f.getArguments()) {
                args.add(resolve(arg, _formulas, _path));
            }
            return new FunctionCondition(f.getName(), f.getAlias(), args);
        } else if (_item instanceof ComparisonCondition) {
            ComparisonCondition c = (ComparisonCondition) _item;
            return new ComparisonCondition((Condition) resolve(c.getLeftOperand(), _formulas, _path), c.getOperator(),
                    (Condition) resolve(c.getRightOperand(), _formulas, _path));
        } else if (_item instanceof CompoundCondition) {
            CompoundCondition c = (CompoundCondition) _item;
            return new CompoundCondition((Condition) resolve(c.getLeft(), _formulas, _path), c.getOperator(),
                    (Condition) resolve(c.getRight(), _formulas, _path));
        } else if (_item instanceof NotCondition) {
            return new NotCondition((Condition) resolve(((NotCondition) _item).getCondition(), _formulas, _path));
        }
        return _item;
    }
}
