/*
 * Parses one rule from a JSON object and decides what it says about a key passing from one storage
 * ID to another.
 */
package com.garlanex.config

import org.json.JSONObject

// MARK: - Rule

class Rule(jsonObject: JSONObject) {
    val key: String = jsonObject.getString("key")
    val app1: String = jsonObject.getString("app1")
    val app2: String = jsonObject.getString("app2")
    val relation: Relation = Relation.parse(jsonObject.getString("relation"))

    /**
     * The rule's own field acts as the pattern, and "*" matches any value.
     */
    private fun matchesId(value: String, pattern: String): Boolean {
        return value == pattern || pattern == "*"
    }

    fun evaluate(key: String, fromId: String, toId: String): Relation? {
        if (!matchesId(key, this.key)) {
            return null
        }
        // Once the key matches, a "!" rule answers for every pair and ignores app1 and app2.
        if (relation.isNoImplication) {
            return Relation.NO_IMPLICATION
        }

        // Implications apply only from app1 to app2. Equivalences also match the reverse direction
        // and are reported as the implication of the same strength. For example, app1 a, app2 b
        // and "<->" turn (k, b, a) into SOFT_IMPLICATION.
        val matchesDirect = matchesId(fromId, app1) && matchesId(toId, app2)

        if (relation.isImplication) {
            return if (matchesDirect) {
                relation
            } else {
                null
            }
        } else {
            val matchesReverse = matchesId(fromId, app2) && matchesId(toId, app1)
            if (matchesDirect || matchesReverse) {
                return if (relation.isHard) {
                    Relation.HARD_IMPLICATION
                } else {
                    Relation.SOFT_IMPLICATION
                }
            }
            return null
        }
    }

    companion object
}
