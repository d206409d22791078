/*
 * Narrows a rule list to the rules that can apply to a set of storage IDs. For a key and a source
 * and target ID, it answers with the relation of the first kept rule that matches.
 */
package com.garlanex.config

// MARK: - RuleEvaluator

class RuleEvaluator(
    allRules: MutableList<Rule>,
    storageIds: MutableList<String>,
    private val noImplicationKeys: Map<String, Boolean>,
) {
    val rules = ArrayList<Rule>()

    init {
        // With fewer than two IDs no rule is kept, so resolve returns null for everything.
        if (storageIds.count() > 1) {
            // Walks backwards, so rules later in the list are tried first by resolve and take
            // precedence.
            var i = allRules.count() - 1

            while (i >= 0) {
                val rule = allRules[i]
                if (matches(rule, storageIds)) {
                    rules.add(rule)
                }
                i -= 1
            }
        }
    }

    /**
     * A rule is kept only if each of its apps is "*" or one of the given IDs.
     */
    private fun matches(rule: Rule, storageIds: List<String>): Boolean {
        return (rule.app1 == "*" || storageIds.contains(rule.app1)) &&
                (rule.app2 == "*" || storageIds.contains(rule.app2))
    }

    private fun isNoImplicationKey(key: String): Boolean {
        return noImplicationKeys[key] == true
    }

    fun resolve(key: String, fromStorageId: String, toStorageId: String): Relation? {
        for (rule in rules) {
            val relation = resolveRule(rule, key, fromStorageId, toStorageId)
            if (relation != null) {
                return relation
            }
        }

        return null
    }

    fun resolveRule(rule: Rule, key: String, fromStorageId: String, toStorageId: String): Relation? {
        // A key marked by a "!" rule blocks every rule, so resolve yields null for it.
        if (isNoImplicationKey(key)) {
            return null
        }
        return rule.evaluate(key, fromStorageId, toStorageId)
    }
}
