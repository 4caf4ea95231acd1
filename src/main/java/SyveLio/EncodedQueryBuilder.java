package SyveLio;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * The query builder creates the Servicenow encoded query from an odata filter condition. Furthermore it can add the original field names
 * to the query if available.
 */
public class EncodedQueryBuilder
{
	/**
	 * Exclusive upper bound for the length of the joined sysparm_fields list.
	 */
	public static final int MAX_FIELDS_LENGTH = 1600;

	public static final String SEPARATOR = ",";

	/**
	 * Separates query parameters.
	 */
	private static final String PARAM_SEPARATOR = "&";

	private QuerySource source;

	/**
	 * Table metadata keyed by table name. An existing mapping for the same name is replaced.
	 */
	private Hashtable<String, TableMetadata> tables = new Hashtable<String, TableMetadata>();

	/**
	 * Value of the sysparm_limit parameter.
	 */
	private int limit;

	/**
	 * Reset to true at each comparison and cleared by toLikeOperator when a LIKE pattern has no
	 * equivalent. A cleared flag makes the comparison count as skipped.
	 */
	private boolean likeValid = true;

	/**
	 * Creates a new query builder.
	 * 
	 * @param source
	 *            A query source
	 */
	public EncodedQueryBuilder(QuerySource source)
	{
		this.source = source;
	}

	/**
	 * Creates a new query builder.
	 * 
	 * @param odataQuery
	 *            An odata query.
	 * @param mainMetadata
	 *            The main table metadata.
	 */
	public EncodedQueryBuilder(TableQueryRequest odataQuery, TableMetadata mainMetadata)
	{
		this.source = odataQuery;
		addTable(odataQuery.getTableName().toLowerCase(), mainMetadata);
	}

	/**
	 * Appends the given table metadata to the list of tables.
	 * 
	 * @param table
	 *            The ServiceNow table name
	 * @param data
	 *            The metadata.
	 */
	public void addTable(String table, TableMetadata data)
	{
		// Lookups lowercase the table name, so keys must be lowercase to be found.
		this.tables.put(table, data);
	}

	/**
	 * Returns the limit value.
	 * 
	 * @return limit value.
	 */
	public int getLimit()
	{
		return limit;
	}

	/**
	 * Sets the limit.
	 * 
	 * @param limit
	 *            the limit value to set.
	 */
	public void setLimit(int limit)
	{
		this.limit = limit;
	}

	/**
	 * Returns the query string with the sysparm_fields, sysparm_query and sysparm_limit parameters.
	 * 
	 * @param query
	 *            An odata filter.
	 * @return An encoded query containing the columns names if possible and filter name/values if possible.
	 */
	public String buildSysparams(TableQueryRequest query) throws QueryException
	{
		StringBuilder sysparams = new StringBuilder();

		// Stays true only while every column of the main table appears in the select list. In that
		// case sysparm_fields is left out, since all columns are requested anyway.
		boolean allSelects = true;

		// Add each column name to the fields list only once
		ArrayList<String> colNames = new ArrayList<String>();
		StringBuilder snowFields = new StringBuilder();

		sysparams.append("?");

		ObjectList selectElements = query.getSelect();

		// Check if first element is a resource id
		if (!(selectElements.get(0) instanceof ResourceIdParam))
		{
			// Columns are visited in metadata order, so the field list follows the table and not
			// the select order. The name used is the projection, else the internal name, else the
			// column name.
			for (ColumnMetadata col : tables.get(source.getTableName().toLowerCase()).getColumns())
			{
				String columnName = col.getProperty("other:internalname");
				if (StringUtil.isEmpty(columnName))
				{
					columnName = col.getName();
				}

				boolean inList = false;

				for (int i = 0; i < selectElements.size(); i++)
				{
					Object selectElement = selectElements.get(i);

					if (selectElement instanceof ColumnReference)
					{
						ColumnReference columnRef = (ColumnReference) selectElement;

						// collect the technical names
						String colName = columnRef.getName();
						// Matching uses the column name, not the internal name.
						if (StringUtil.isEqual(col.getName(), colName))
						{
							inList = true;

							// Check if snow column or projection is available
							columnName = col.getProperty("other:projection");
							if (StringUtil.isEmpty(columnName))
							{
								columnName = col.getProperty("other:internalname");
								if (StringUtil.isEmpty(columnName))
								{
									columnName = col.getName();
								}
							}

							// Duplicates are dropped case-insensitively, so projections "Number"
							// and "number" yield one field.
							if (!colNames.contains(columnName.toLowerCase()))
							{
								snowFields.append(snowFields.length() == 0 ? columnName : SEPARATOR + columnName);
								colNames.add(columnName.toLowerCase());
							}

							// Column in select list, quit loop
							break;
						}
					}
				}

				if (allSelects && !inList)
				{
					allSelects = false;
				}
			}

			// A field list of MAX_FIELDS_LENGTH characters or more is left out, so every column is
			// requested instead.
			if (snowFields.length() > 0 && snowFields.length() < MAX_FIELDS_LENGTH && !allSelects)
			{
				sysparams.append("sysparm_fields=").append(snowFields).append(PARAM_SEPARATOR);
			}
		}

		// Filter and order are encoded together as one sysparm_query value. The order part is
		// usually non-empty because a default order is added.
		String filter = StringUtil.defaultIfEmpty(buildFilter(query), "");
		StringBuilder queryBuilderEncodedQuery = new StringBuilder();
		queryBuilderEncodedQuery.append(filter);
		appendOrderBy(query, queryBuilderEncodedQuery);

		if (queryBuilderEncodedQuery.length() > 0)
		{
			sysparams.append("sysparm_query=");
			sysparams.append(StringUtil.urlEncode(queryBuilderEncodedQuery.toString()));
			sysparams.append(PARAM_SEPARATOR);
		}

		// The limit is always sent, and the result keeps a trailing "&".
		sysparams.append("sysparm_limit=").append(limit).append(PARAM_SEPARATOR);

		return sysparams.toString();
	}

	/**
	 * Builds encoded query for a changelog entry from tablerequest with table name.
	 * 
	 * @param query
	 *            A tablerequest with a valid filter.
	 * @param tableName
	 *            The table name in servicenow.
	 * @return A string which can be added to the servicenow url.
	 */
	public String buildTableQuery(TableRequest query, String tableName) throws QueryException
	{
		StringBuilder encodedQuery = new StringBuilder();
		// The tablename condition always comes first, so a filter is joined to it with "^". Only
		// the filter part goes through urlEncode.
		encodedQuery.append("?sysparm_limit=").append(limit).append(PARAM_SEPARATOR);
		encodedQuery.append("sysparm_query=tablename=").append(QueryEncoder.encodeName(tableName.toLowerCase(), false));
		if (query.getFilter() != null)
		{
			StringBuilder filterExpression = new StringBuilder();
			appendCondition(query.getFilter(), filterExpression, null, true);
			if (filterExpression.length() > 0)
			{
				encodedQuery.append(StringUtil.urlEncode("^" + filterExpression));
			}
		}
		return encodedQuery.toString();
	}

	/**
	 * Builds the filter expression of the query.
	 * 
	 * @param query
	 *            An odata query.
	 * @return The filter part of the encoded query.
	 */
	private String buildFilter(TableQueryRequest query) throws QueryException
	{
		StringBuilder queryBuilderEncodedQuery = new StringBuilder();
		if (query.getFilter() != null)
		{
			appendCondition(query.getFilter(), queryBuilderEncodedQuery, null, false);
		}
		return queryBuilderEncodedQuery.toString();
	}

	/**
	 * Appends the given filtercondition to the filter part of the query.
	 * 
	 * @param condition
	 *            A filter condition.
	 * @param sb
	 *            A string builder to append the condition.
	 * @param constnot
	 *            "NOT" when the condition is negated.
	 * @param changeLog
	 *            True to accept only comparisons on sys_updated_on.
	 * @return True when a comparison was skipped, false when it was added.
	 */
	public boolean appendCondition(Condition condition, StringBuilder sb, String constnot, boolean changeLog) throws QueryException
	{
		boolean processAll = true;

		// check the type of the condtion
		if (condition instanceof CompoundCondition)
		{
			// handle two side conditions by calling this method recursively
			CompoundCondition cc = (CompoundCondition) condition;
			LogicalOperator op = cc.getOperator();
			// Handle only and and or
			if (op == LogicalOperator.And || op == LogicalOperator.Or)
			{
				String snOperator = op == LogicalOperator.And ? "^" : "^OR";

				StringBuilder sbtmp = new StringBuilder();

				int firstIndex = 0;
				int lastIndex = 0;

				// Both sides go into a temporary buffer with the operator between them, so a
				// skipped side leaves a stray "^" or "^OR" at one end, which is trimmed below. For
				// And, "" + "^" + "b=1" becomes "b=1".
				boolean leftSkipped = appendCondition(cc.getLeft(), sbtmp, null, changeLog);

				sbtmp.append(snOperator);

				boolean rightSkipped = appendCondition(cc.getRight(), sbtmp, null, changeLog);

				// An OR is added only when both sides were added
				if (!leftSkipped && !rightSkipped || op == LogicalOperator.And)
				{
					// remove the operator left by a skipped side
					if (sbtmp.indexOf("^OR") == 0)
					{
						sbtmp.replace(0, 3, "");
					}
					else if (sbtmp.indexOf("^") == 0)
					{
						sbtmp.replace(0, 1, "");
					}
					else if (sbtmp.indexOf("^OR") == (sbtmp.length() - 1))
					{
						sbtmp.replace(sbtmp.length() - 3, sbtmp.length(), "");
					}
					else if (sbtmp.toString().endsWith("^"))
					{
						sbtmp.replace(sbtmp.length() - 1, sbtmp.length(), "");
					}

					sb.append(sbtmp);
				}

				// True only when both sides were skipped.
				return leftSkipped && rightSkipped;
			}
			else
			{
				// other logicial operators are not supported
				processAll = true;
			}
		}
		else if (condition instanceof NotCondition)
		{
			NotCondition cc = (NotCondition) condition;
			// Only LIKE reads "NOT", so any other condition under NOT is left out. The inner result
			// is not used, and this branch falls through to return processAll, which is true.
			if (cc.getCondition() instanceof ComparisonCondition && ((ComparisonCondition) cc.getCondition()).getOperator() == ComparisonOperator.LIKE)
				appendCondition(cc.getCondition(), sb, "NOT", changeLog);
		}
		else if (condition instanceof ComparisonCondition)
		{
			ComparisonCondition comparison = (ComparisonCondition) condition;
			ComparisonOperator op = comparison.getOperator();

			// Each comparison starts with a valid like state
			likeValid = true;

			// Check for supported operators
			if (!isSupportedOperator(op))
			{
				// IS on a Contains function is treated as CONTAINS. Every other unsupported
				// operator skips the comparison.
				if (ComparisonOperator.IS == op && comparison.getLeftOperand() instanceof FunctionCondition)
				{
					FunctionCondition fc = (FunctionCondition) comparison.getLeftOperand();
					if (StringUtil.isEqual(fc.getName(), "Contains"))
					{
						op = ComparisonOperator.CONTAINS;
					}
					else
					{
						return true;
					}
				}
				else
				{
					return true;
				}
			}

			// Get fields/value
			FieldValue firstChild = new FieldValue();
			FieldValue secondChild = new FieldValue();

			TableMetadata table = tables.get(source.getTableName().toLowerCase());

			// Contains function is a special case, one of the columns is a function
			if (!ConditionConverter.convert(comparison, firstChild, secondChild, table, op, "other:internalname"))
			{
				if (ComparisonOperator.CONTAINS == op)
				{
					applyLikeFields(comparison, firstChild, secondChild, table);
				}
				else
				{
					return true;
				}
			}

			// Check if items/ref columns are included, if so filter out everything
			ObjectList refColumns = collectItemRefs();
			for (int i = 0; i < refColumns.size(); i++)
			{
				String refColName = ((ReferenceItem) refColumns.get(i)).getName();

				if (StringUtil.isEqual(refColName, "items"))
				{
					return true;
				}
			}

			// If change log, filter out everything other than sys_updated_on in
			// left hand side
			if (changeLog)
			{
				// With changeLog set, only comparisons on sys_updated_on are kept.
				if (!StringUtil.isEqual(firstChild.getColumnName(), "sys_updated_on"))
				{
					return true;
				}
			}

			// Operator that is added between the two children
			String ooperator = operatorSymbol(op);

			// Value
			String ovalue = secondChild.value;
			String otype = firstChild.column.getProperty("other:internaldatatype");

			if (ComparisonOperator.IN == op || ComparisonOperator.NOT_IN == op)
			{
				// IN is kept only for the internal data types string, Integer and GUID, with
				// values joined by commas.
				if (!StringUtil.isEqual(otype, "string") && !StringUtil.isEqual(otype, "Integer") && !StringUtil.isEqual(otype, "GUID"))
				{
					return true;
				}

				ovalue = joinNames(secondChild.getValues());
			}
			else if (ComparisonOperator.LIKE == op)
			{
				// Don't add if like works differently

				String[] operatorvalue = toLikeOperator(ovalue, ooperator, StringUtil.isEqual(constnot, "NOT"));
				if (!likeValid)
				{
					return true;
				}

				ovalue = operatorvalue[0];
				ooperator = operatorvalue[1];
			}

			// Convert time columns values
			if (!StringUtil.isEmpty(otype) && otype.equals("glide_time"))
			{
				ovalue = DateTimeValue.parse(ovalue, true, true).normalize().format("1970-01-01 HH:mm:ss");
			}
			else if (!StringUtil.isEmpty(otype) && otype.equals("glide_duration"))
			{
				DateTimeValue datetime = DateTimeValue.create("1970-01-01 00:00:00", true);
				datetime.add(StringUtil.toLong(ovalue));
				ovalue = datetime.normalize().format("yyyy-MM-dd HH:mm:ss");
			}
			else if (firstChild.column.getDataType() == Types.TIMESTAMP)
			{
				ovalue = DateTimeValue.parse(ovalue, false, true).normalize().format("yyyy-MM-dd HH:mm:ss");
			}
			else if (firstChild.column.getDataType() == Types.DATE)
			{
				ovalue = DateTimeValue.parse(ovalue, false, true).format("yyyy-MM-dd");
			}

			sb.append(firstChild.value).append(ooperator).append(ovalue);
			// Reaching this line means likeValid is true, so the result is false.
			return !likeValid;
		}

		return processAll;
	}

	/**
	 * Joins the list of items with comma unless the value is empty string.
	 * 
	 * @param items
	 *            The values.
	 * @return A comma separate list of items.
	 */
	private String joinNames(List<String> items)
	{
		// Empty items are dropped while nothing has been collected, so ["", "a", "b"] gives "a,b".
		// Later empty items stay, so ["a", "", "b"] gives "a,,b".
		String rc = "";

		for (String item : items)
		{
			if (StringUtil.isEmpty(rc))
			{
				rc += item;
			}
			else
			{
				rc += "," + item;
			}
		}

		return rc;
	}

	/**
	 * Converts the given operator and value to operator and value used in the snow query.
	 * 
	 * @param ovalue
	 *            The original value.
	 * @param ooperator
	 *            The original operator.
	 * @param isNot
	 *            The original value of the not symbol.
	 * @return Operator and value to be used in snow query.
	 */
	private String[] toLikeOperator(String ovalue, String ooperator, boolean isNot)
	{
		// xx% becomes STARTSWITH, %xx becomes ENDSWITH, %xx% stays LIKE (NOT LIKE when negated),
		// an inner % or any _ is not supported
		String[] rc =
		{
		ovalue, ooperator
		};

		// "ab%" becomes STARTSWITH ab, "%ab" becomes ENDSWITH ab, and "%ab%" becomes LIKE ab.
		// "a%b", "a_b", "ab", "%", "" and a negated "ab%" or "%ab" all clear likeValid.
		if (ovalue.length() < 2 || ovalue.contains("_") || ovalue.substring(1, ovalue.length() - 1).contains("%"))
		{
			likeValid = false;
			return rc;
		}
		else if (ovalue.startsWith("%") && !ovalue.endsWith("%") && !isNot)
		{
			rc[1] = "ENDSWITH";
			rc[0] = ovalue.substring(1, ovalue.length());
		}
		else if (!ovalue.startsWith("%") && ovalue.endsWith("%") && !isNot)
		{
			rc[1] = "STARTSWITH";
			rc[0] = ovalue.substring(0, ovalue.length() - 1);
		}
		else if (ovalue.startsWith("%") && ovalue.endsWith("%"))
		{
			if (isNot)
			{
				rc[1] = "NOT LIKE";
			}
			rc[0] = ovalue.substring(1, ovalue.length() - 1);
		}
		else
		{
			likeValid = false;
		}

		return rc;
	}

	private void applyLikeFields(ComparisonCondition comparison, FieldValue firstChild, FieldValue secondChild, TableMetadata table) throws QueryException
	{
		ConditionConverter.convertColumn((ColumnReference) ((FunctionCondition) comparison.getLeftOperand()).getArguments().get(0), firstChild, table, null);
		ConditionConverter.convertValue((ValueElement) ((FunctionCondition) comparison.getLeftOperand()).getArguments().get(1), secondChild);
	}

	private boolean isSupportedOperator(ComparisonOperator op)
	{
		return !(op != ComparisonOperator.EQUAL && op != ComparisonOperator.NOT_EQUAL && op != ComparisonOperator.CONTAINS && op != ComparisonOperator.LIKE
				&& op != ComparisonOperator.IN && op != ComparisonOperator.NOT_IN && op != ComparisonOperator.SMALLER && op != ComparisonOperator.SMALLER_EQUAL
				&& op != ComparisonOperator.BIGGER && op != ComparisonOperator.BIGGER_EQUAL);
	}

	private String operatorSymbol(ComparisonOperator op)
	{
		if (ComparisonOperator.EQUAL == op)
		{
			return "=";
		}
		else if (ComparisonOperator.BIGGER_EQUAL == op)
		{
			return ">=";
		}
		else if (ComparisonOperator.BIGGER == op)
		{
			return ">";
		}
		else if (ComparisonOperator.SMALLER_EQUAL == op)
		{
			return "<=";
		}
		else if (ComparisonOperator.SMALLER == op)
		{
			return "<";
		}
		else if (ComparisonOperator.NOT_EQUAL == op)
		{
			return "!=";
		}
		else if (ComparisonOperator.CONTAINS == op || ComparisonOperator.LIKE == op)
		{
			return "LIKE";
		}
		else if (ComparisonOperator.IN == op)
		{
			return "IN";
		}
		else if (ComparisonOperator.NOT_IN == op)
		{
			return "NOT IN";
		}
		else
		{
			// Operators without a mapping give null.
			return null;
		}
	}

	/**
	 * Appends the order by clause of the query, or the default order when none is given, to the given StringBuilder.
	 * 
	 * @param odataQuery
	 *            An odata query.
	 * @param sb
	 *            A string builder
	 * @return False if the table is unknown or an order by column is not sys_id, otherwise true.
	 */
	public boolean appendOrderBy(TableQueryRequest odataQuery, StringBuilder sb) throws QueryException
	{
		boolean processAll = true;

		String orderDirection = "";

		StringBuilder orderBy = new StringBuilder();

		for (OrderItem item : odataQuery.getOrderBy())
		{
			ColumnReference columnRef = null;
			ColumnMetadata column = null;

			if (item.getExpression() instanceof ColumnReference)
			{
				columnRef = (ColumnReference) item.getExpression();
				try
				{
					// A QueryException here means the table is unknown, and the method returns
					// false without appending anything.
					column = tables.get(odataQuery.getTableName().toLowerCase()).getColumn(columnRef.getName());
				}
				catch (QueryException e)
				{
					// Table does not exist
					return false;
				}
			}
			else
			{
				// Only plain column references can be ordered by.
				throw ErrorFactory.create("500", "Functions are not supported in order by .", new Object[0]);
			}

			// Only sys_id (by internal name, else by name) may be ordered by. Any other column
			// returns false before anything is appended, so the query gets no order.
			if (column == null || !(StringUtil.isEqual(StringUtil.defaultIfEmpty(column.getProperty("other:internalname"), column.getName()), "sys_id")))
			{
				return false;
			}
			else
			{
				if (item.getDirection() == OrderDirection.Desc)
				{
					orderDirection = "DESC";
				}
				else
				{
					orderDirection = "";
				}

				if (orderBy.length() > 0)
				{
					orderBy.append("^");
				}
				orderBy.append("ORDERBY").append(orderDirection).append(StringUtil.defaultIfEmpty(column.getProperty("other:internalname"), column.getName()));

			}
		}
		if (orderBy.length() <= 0)
		{
			appendDefaultOrder(orderBy);
		}

		// Check if orderby is added to the list of existing conditions
		if (sb.length() > 0 && orderBy.length() > 0)
		{
			sb.append("^");
		}

		sb.append(orderBy);

		return processAll;
	}

	/**
	 * Appends the default order by sys_id or by the resource id columns to the string builder
	 */
	private void appendDefaultOrder(StringBuilder orderBy) throws QueryException
	{
		// Each known table contributes its own order clauses: ORDERBYsys_id when sys_id is marked
		// as resource id, otherwise one clause per resource id column.
		for (String id : StringUtil.keys(tables))
		{
			TableMetadata table = tables.get(id);
			if (table.hasColumn("sys_id") && StringUtil.toBoolean(table.getColumnProperty("sys_id", "other:isResourceId"), false))
			{
				if (orderBy.length() > 0)
				{
					orderBy.append("^");
				}
				orderBy.append("ORDERBY").append("sys_id");
			}
			else
			{
				// Add one order by clause for each resource id property (single
				// id, but supports multi-key)
				for (ColumnMetadata col : table.getColumns())
				{
					if (StringUtil.toBoolean(col.getProperty("other:isResourceId"), false))
					{
						if (orderBy.length() > 0)
						{
							orderBy.append("^");
						}
						orderBy.append("ORDERBY").append(StringUtil.defaultIfEmpty(col.getProperty("other:internalname"), col.getName()));
					}
				}
			}
		}
	}

	/**
	 * Collects the references of the query source and of its item refs.
	 * 
	 * @return The item refs.
	 */
	private ObjectList<ReferenceItem> collectItemRefs()
	{
		// The source's own reference comes first, then every non-null reference of its item refs.
		ObjectList<ReferenceItem> refs = new ObjectList<ReferenceItem>();

		if (source.getReference() != null)
		{
			refs.add(source.getReference());
		}

		if (source instanceof ItemsQuerySource)
		{
			Iterator<ItemRef> iter = ((ItemsQuerySource) source).getItemRefs().iterator();
			for (; iter.hasNext();)
			{
				ReferenceItem item = iter.next().getReference();
				if (item != null)
				{
					refs.add(item);
				}
			}
		}

		return refs;
	}
}
