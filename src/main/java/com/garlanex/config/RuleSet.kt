/*
 * Parses a JSON array of rules, setting aside "!" rules as a map of blocked keys and keeping the
 * rest in order. It hands both collections to each evaluator it creates.
 */
package com.garlanex.config

import org.json.JSONArray

// MARK: - RuleSet

class RuleSet
@Throws(Exception::class)
constructor(jsonArray: JSONArray) {
    private val rules = mutableListOf<Rule>()
    private val noImplicationKeys = mutableMapOf<String, Boolean>()

    init {
        (0 until jsonArray.length()).forEach { index ->
            val obj = jsonArray.getJSONObject(index)
            val rule = Rule(obj)
            if (rule.relation.isNoImplication) {
                noImplicationKeys[rule.key] = true
            } else {
                rules.add(rule)
            }
        }
    }

    fun createEvaluator(storageIds: MutableList<String>): RuleEvaluator {
        return RuleEvaluator(rules, storageIds, noImplicationKeys)
    }
}
