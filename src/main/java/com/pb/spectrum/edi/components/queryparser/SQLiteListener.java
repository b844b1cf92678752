/*
 * Declares the callbacks an ANTLR ParseTreeWalker makes on a SQLite parse tree: one enter/exit
 * pair per SQLiteParser context type, each given the node for that rule. The walker calls a node's
 * enter method before visiting its children in source order and its exit method after them, so
 * nested nodes exit in the reverse order of entry. Implementers must supply every method here,
 * plus visitTerminal, visitErrorNode, enterEveryRule and exitEveryRule inherited from
 * ParseTreeListener. SQLiteChildListener, through SQLiteBaseListener, overrides only the
 * literal_value and column_name enter methods.
 */
package com.pb.spectrum.edi.components.queryparser;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * The methods are implicitly public and abstract, so implementing methods must be declared public.
 */
public interface SQLiteListener extends ParseTreeListener {
	/**
	 * When a walk starts at a ParseContext, enterParse is the first rule-specific call, preceded
	 * only by enterEveryRule, and exitParse is the last, followed only by exitEveryRule.
	 */
	void enterParse(SQLiteParser.ParseContext ctx);
	void exitParse(SQLiteParser.ParseContext ctx);
	
	/**
	 * ErrorContext is a rule node like any other here; ErrorNode leaves inserted by parser error
	 * recovery go to visitErrorNode instead.
	 */
	void enterError(SQLiteParser.ErrorContext ctx);
	void exitError(SQLiteParser.ErrorContext ctx);
	
	void enterSql_stmt_list(SQLiteParser.Sql_stmt_listContext ctx);
	void exitSql_stmt_list(SQLiteParser.Sql_stmt_listContext ctx);
	
	/**
	 * Called once per Sql_stmtContext node, so a tree holding several statements produces one
	 * enter/exit pair per statement, in the order they appear.
	 */
	void enterSql_stmt(SQLiteParser.Sql_stmtContext ctx);
	void exitSql_stmt(SQLiteParser.Sql_stmtContext ctx);
	
	void enterAlter_table_stmt(SQLiteParser.Alter_table_stmtContext ctx);
	void exitAlter_table_stmt(SQLiteParser.Alter_table_stmtContext ctx);
	
	void enterAnalyze_stmt(SQLiteParser.Analyze_stmtContext ctx);
	void exitAnalyze_stmt(SQLiteParser.Analyze_stmtContext ctx);
	
	void enterAttach_stmt(SQLiteParser.Attach_stmtContext ctx);
	void exitAttach_stmt(SQLiteParser.Attach_stmtContext ctx);
	
	/**
	 * An implementation that has no use for a rule still has to supply both methods; an empty body
	 * ignores the rule without affecting the walk of that node's children.
	 */
	void enterWhere_stmt(SQLiteParser.Where_stmtContext ctx);
	void exitWhere_stmt(SQLiteParser.Where_stmtContext ctx);
	
	void enterBegin_stmt(SQLiteParser.Begin_stmtContext ctx);
	void exitBegin_stmt(SQLiteParser.Begin_stmtContext ctx);
	
	void enterCommit_stmt(SQLiteParser.Commit_stmtContext ctx);
	void exitCommit_stmt(SQLiteParser.Commit_stmtContext ctx);
	
	void enterCompound_select_stmt(SQLiteParser.Compound_select_stmtContext ctx);
	void exitCompound_select_stmt(SQLiteParser.Compound_select_stmtContext ctx);
	
	void enterCreate_index_stmt(SQLiteParser.Create_index_stmtContext ctx);
	void exitCreate_index_stmt(SQLiteParser.Create_index_stmtContext ctx);
	
	/**
	 * For one node, the enter and exit methods receive the same ctx object, so it can serve as a
	 * key that links the two calls.
	 */
	void enterCreate_table_stmt(SQLiteParser.Create_table_stmtContext ctx);
	void exitCreate_table_stmt(SQLiteParser.Create_table_stmtContext ctx);
	
	void enterCreate_trigger_stmt(SQLiteParser.Create_trigger_stmtContext ctx);
	void exitCreate_trigger_stmt(SQLiteParser.Create_trigger_stmtContext ctx);
	
	void enterCreate_view_stmt(SQLiteParser.Create_view_stmtContext ctx);
	void exitCreate_view_stmt(SQLiteParser.Create_view_stmtContext ctx);
	
	void enterCreate_virtual_table_stmt(SQLiteParser.Create_virtual_table_stmtContext ctx);
	void exitCreate_virtual_table_stmt(SQLiteParser.Create_virtual_table_stmtContext ctx);
	
	void enterDelete_stmt(SQLiteParser.Delete_stmtContext ctx);
	void exitDelete_stmt(SQLiteParser.Delete_stmtContext ctx);
	
	void enterDelete_stmt_limited(SQLiteParser.Delete_stmt_limitedContext ctx);
	void exitDelete_stmt_limited(SQLiteParser.Delete_stmt_limitedContext ctx);
	
	void enterDetach_stmt(SQLiteParser.Detach_stmtContext ctx);
	void exitDetach_stmt(SQLiteParser.Detach_stmtContext ctx);
	
	void enterDrop_index_stmt(SQLiteParser.Drop_index_stmtContext ctx);
	void exitDrop_index_stmt(SQLiteParser.Drop_index_stmtContext ctx);
	
	void enterDrop_table_stmt(SQLiteParser.Drop_table_stmtContext ctx);
	void exitDrop_table_stmt(SQLiteParser.Drop_table_stmtContext ctx);
	
	void enterDrop_trigger_stmt(SQLiteParser.Drop_trigger_stmtContext ctx);
	void exitDrop_trigger_stmt(SQLiteParser.Drop_trigger_stmtContext ctx);
	
	void enterDrop_view_stmt(SQLiteParser.Drop_view_stmtContext ctx);
	void exitDrop_view_stmt(SQLiteParser.Drop_view_stmtContext ctx);
	
	void enterFactored_select_stmt(SQLiteParser.Factored_select_stmtContext ctx);
	void exitFactored_select_stmt(SQLiteParser.Factored_select_stmtContext ctx);
	
	/**
	 * Callbacks that fire between enterInsert_stmt and exitInsert_stmt for the same node come from
	 * that node's subtree, so these calls bound any per-statement state.
	 */
	void enterInsert_stmt(SQLiteParser.Insert_stmtContext ctx);
	void exitInsert_stmt(SQLiteParser.Insert_stmtContext ctx);
	
	void enterPragma_stmt(SQLiteParser.Pragma_stmtContext ctx);
	void exitPragma_stmt(SQLiteParser.Pragma_stmtContext ctx);
	
	void enterReindex_stmt(SQLiteParser.Reindex_stmtContext ctx);
	void exitReindex_stmt(SQLiteParser.Reindex_stmtContext ctx);
	
	void enterRelease_stmt(SQLiteParser.Release_stmtContext ctx);
	void exitRelease_stmt(SQLiteParser.Release_stmtContext ctx);
	
	void enterRollback_stmt(SQLiteParser.Rollback_stmtContext ctx);
	void exitRollback_stmt(SQLiteParser.Rollback_stmtContext ctx);
	
	void enterSavepoint_stmt(SQLiteParser.Savepoint_stmtContext ctx);
	void exitSavepoint_stmt(SQLiteParser.Savepoint_stmtContext ctx);
	
	/**
	 * Rules absent from a particular tree produce no calls, so nothing here fires for parts a
	 * statement does not contain.
	 */
	void enterSimple_select_stmt(SQLiteParser.Simple_select_stmtContext ctx);
	void exitSimple_select_stmt(SQLiteParser.Simple_select_stmtContext ctx);
	
	void enterSelect_stmt(SQLiteParser.Select_stmtContext ctx);
	void exitSelect_stmt(SQLiteParser.Select_stmtContext ctx);
	
	void enterSelect_or_values(SQLiteParser.Select_or_valuesContext ctx);
	void exitSelect_or_values(SQLiteParser.Select_or_valuesContext ctx);
	
	/**
	 * SQLiteChildListener overrides neither update nor insert callbacks, so its pairing of column
	 * names with literals runs across statement boundaries within one walk.
	 */
	void enterUpdate_stmt(SQLiteParser.Update_stmtContext ctx);
	void exitUpdate_stmt(SQLiteParser.Update_stmtContext ctx);
	
	void enterUpdate_stmt_limited(SQLiteParser.Update_stmt_limitedContext ctx);
	void exitUpdate_stmt_limited(SQLiteParser.Update_stmt_limitedContext ctx);
	
	void enterVacuum_stmt(SQLiteParser.Vacuum_stmtContext ctx);
	void exitVacuum_stmt(SQLiteParser.Vacuum_stmtContext ctx);
	
	void enterColumn_def(SQLiteParser.Column_defContext ctx);
	void exitColumn_def(SQLiteParser.Column_defContext ctx);
	
	void enterType_name(SQLiteParser.Type_nameContext ctx);
	void exitType_name(SQLiteParser.Type_nameContext ctx);
	
	void enterColumn_constraint(SQLiteParser.Column_constraintContext ctx);
	void exitColumn_constraint(SQLiteParser.Column_constraintContext ctx);
	
	void enterConflict_clause(SQLiteParser.Conflict_clauseContext ctx);
	void exitConflict_clause(SQLiteParser.Conflict_clauseContext ctx);
	
	/**
	 * If an ExprContext contains further ExprContext nodes, each inner enterExpr follows the outer
	 * one, and each inner exitExpr precedes the outer exitExpr.
	 */
	void enterExpr(SQLiteParser.ExprContext ctx);
	void exitExpr(SQLiteParser.ExprContext ctx);
	
	void enterForeign_key_clause(SQLiteParser.Foreign_key_clauseContext ctx);
	void exitForeign_key_clause(SQLiteParser.Foreign_key_clauseContext ctx);
	
	void enterRaise_function(SQLiteParser.Raise_functionContext ctx);
	void exitRaise_function(SQLiteParser.Raise_functionContext ctx);
	
	void enterIndexed_column(SQLiteParser.Indexed_columnContext ctx);
	void exitIndexed_column(SQLiteParser.Indexed_columnContext ctx);
	
	void enterTable_constraint(SQLiteParser.Table_constraintContext ctx);
	void exitTable_constraint(SQLiteParser.Table_constraintContext ctx);
	
	void enterWith_clause(SQLiteParser.With_clauseContext ctx);
	void exitWith_clause(SQLiteParser.With_clauseContext ctx);
	
	void enterQualified_table_name(SQLiteParser.Qualified_table_nameContext ctx);
	void exitQualified_table_name(SQLiteParser.Qualified_table_nameContext ctx);
	
	void enterOrdering_term(SQLiteParser.Ordering_termContext ctx);
	void exitOrdering_term(SQLiteParser.Ordering_termContext ctx);
	
	void enterPragma_value(SQLiteParser.Pragma_valueContext ctx);
	void exitPragma_value(SQLiteParser.Pragma_valueContext ctx);
	
	void enterCommon_table_expression(SQLiteParser.Common_table_expressionContext ctx);
	void exitCommon_table_expression(SQLiteParser.Common_table_expressionContext ctx);
	
	/**
	 * The ctx argument is the tree node itself, so any change an implementation makes to it is
	 * visible to later callbacks in the same walk.
	 */
	void enterResult_column(SQLiteParser.Result_columnContext ctx);
	void exitResult_column(SQLiteParser.Result_columnContext ctx);
	
	void enterTable_or_subquery(SQLiteParser.Table_or_subqueryContext ctx);
	void exitTable_or_subquery(SQLiteParser.Table_or_subqueryContext ctx);
	
	void enterJoin_clause(SQLiteParser.Join_clauseContext ctx);
	void exitJoin_clause(SQLiteParser.Join_clauseContext ctx);
	
	void enterJoin_operator(SQLiteParser.Join_operatorContext ctx);
	void exitJoin_operator(SQLiteParser.Join_operatorContext ctx);
	
	void enterJoin_constraint(SQLiteParser.Join_constraintContext ctx);
	void exitJoin_constraint(SQLiteParser.Join_constraintContext ctx);
	
	void enterSelect_core(SQLiteParser.Select_coreContext ctx);
	void exitSelect_core(SQLiteParser.Select_coreContext ctx);
	
	void enterCompound_operator(SQLiteParser.Compound_operatorContext ctx);
	void exitCompound_operator(SQLiteParser.Compound_operatorContext ctx);
	
	void enterCte_table_name(SQLiteParser.Cte_table_nameContext ctx);
	void exitCte_table_name(SQLiteParser.Cte_table_nameContext ctx);
	
	/**
	 * The walker does not catch exceptions thrown from any callback: they end the walk, and the
	 * exit methods of nodes still open are not called.
	 */
	void enterSigned_number(SQLiteParser.Signed_numberContext ctx);
	void exitSigned_number(SQLiteParser.Signed_numberContext ctx);
	
	/**
	 * SQLiteChildListener records ctx.getText() here, which joins the text of the node's tokens
	 * without any whitespace that is not part of a token; quotes carried by a token stay in the
	 * recorded value.
	 */
	void enterLiteral_value(SQLiteParser.Literal_valueContext ctx);
	void exitLiteral_value(SQLiteParser.Literal_valueContext ctx);
	
	void enterUnary_operator(SQLiteParser.Unary_operatorContext ctx);
	void exitUnary_operator(SQLiteParser.Unary_operatorContext ctx);
	
	void enterError_message(SQLiteParser.Error_messageContext ctx);
	void exitError_message(SQLiteParser.Error_messageContext ctx);
	
	void enterInput_field_format(SQLiteParser.Input_field_formatContext ctx);
	void exitInput_field_format(SQLiteParser.Input_field_formatContext ctx);
	
	void enterModule_argument(SQLiteParser.Module_argumentContext ctx);
	void exitModule_argument(SQLiteParser.Module_argumentContext ctx);
	
	void enterColumn_alias(SQLiteParser.Column_aliasContext ctx);
	void exitColumn_alias(SQLiteParser.Column_aliasContext ctx);
	
	void enterKeyword(SQLiteParser.KeywordContext ctx);
	void exitKeyword(SQLiteParser.KeywordContext ctx);
	
	/**
	 * enterEveryRule runs before each enter method here and exitEveryRule after each exit method,
	 * which lets one implementation observe every rule without overriding each pair.
	 */
	void enterName(SQLiteParser.NameContext ctx);
	void exitName(SQLiteParser.NameContext ctx);
	
	void enterFunction_name(SQLiteParser.Function_nameContext ctx);
	void exitFunction_name(SQLiteParser.Function_nameContext ctx);
	
	void enterDatabase_name(SQLiteParser.Database_nameContext ctx);
	void exitDatabase_name(SQLiteParser.Database_nameContext ctx);
	
	/**
	 * Terminal tokens inside this node reach visitTerminal between enterTable_name and
	 * exitTable_name, not any method of this interface.
	 */
	void enterTable_name(SQLiteParser.Table_nameContext ctx);
	void exitTable_name(SQLiteParser.Table_nameContext ctx);
	
	void enterTable_or_index_name(SQLiteParser.Table_or_index_nameContext ctx);
	void exitTable_or_index_name(SQLiteParser.Table_or_index_nameContext ctx);
	
	void enterNew_table_name(SQLiteParser.New_table_nameContext ctx);
	void exitNew_table_name(SQLiteParser.New_table_nameContext ctx);
	
	/**
	 * SQLiteChildListener's override reads ctx.any_name(), a child node whose own Any_name
	 * callbacks run only after enterColumn_name returns.
	 */
	void enterColumn_name(SQLiteParser.Column_nameContext ctx);
	void exitColumn_name(SQLiteParser.Column_nameContext ctx);
	
	void enterCollation_name(SQLiteParser.Collation_nameContext ctx);
	void exitCollation_name(SQLiteParser.Collation_nameContext ctx);
	
	void enterForeign_table(SQLiteParser.Foreign_tableContext ctx);
	void exitForeign_table(SQLiteParser.Foreign_tableContext ctx);
	
	void enterIndex_name(SQLiteParser.Index_nameContext ctx);
	void exitIndex_name(SQLiteParser.Index_nameContext ctx);
	
	void enterTrigger_name(SQLiteParser.Trigger_nameContext ctx);
	void exitTrigger_name(SQLiteParser.Trigger_nameContext ctx);
	
	void enterView_name(SQLiteParser.View_nameContext ctx);
	void exitView_name(SQLiteParser.View_nameContext ctx);
	
	void enterModule_name(SQLiteParser.Module_nameContext ctx);
	void exitModule_name(SQLiteParser.Module_nameContext ctx);
	
	void enterPragma_name(SQLiteParser.Pragma_nameContext ctx);
	void exitPragma_name(SQLiteParser.Pragma_nameContext ctx);
	
	void enterSavepoint_name(SQLiteParser.Savepoint_nameContext ctx);
	void exitSavepoint_name(SQLiteParser.Savepoint_nameContext ctx);
	
	/**
	 * Changing a parameter type or adding a method here breaks every implementer until it is
	 * updated to match.
	 */
	void enterTable_alias(SQLiteParser.Table_aliasContext ctx);
	void exitTable_alias(SQLiteParser.Table_aliasContext ctx);
	
	void enterTransaction_name(SQLiteParser.Transaction_nameContext ctx);
	void exitTransaction_name(SQLiteParser.Transaction_nameContext ctx);
	
	/**
	 * Fires under every node that has an any_name child, not only under column names, so a handler
	 * here sees all of those names.
	 */
	void enterAny_name(SQLiteParser.Any_nameContext ctx);
	void exitAny_name(SQLiteParser.Any_nameContext ctx);
}
