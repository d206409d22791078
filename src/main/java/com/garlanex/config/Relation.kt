/*
 * Names the relations a rule can declare, each keyed by its symbol in the JSON rules, and
 * classifies them by direction and strength.
 */
package com.garlanex.config

// MARK: - Relation

enum class Relation(val relationSymbol: String) {
    HARD_IMPLICATION("=>"),
    SOFT_IMPLICATION("->"),
    HARD_EQUIVALENCE("<=>"),
    SOFT_EQUIVALENCE("<->"),
    NO_IMPLICATION("!");

    val isImplication: Boolean
        get() = this == HARD_IMPLICATION || this == SOFT_IMPLICATION

    val isEquivalence: Boolean
        get() = this == HARD_EQUIVALENCE || this == SOFT_EQUIVALENCE

    val isHard: Boolean
        get() = this == HARD_IMPLICATION || this == HARD_EQUIVALENCE

    val isSoft: Boolean
        get() = this == SOFT_IMPLICATION || this == SOFT_EQUIVALENCE

    val isNoImplication: Boolean
        get() = this == NO_IMPLICATION

    companion object {
        /**
         * Matches the symbol exactly, so "=>" gives HARD_IMPLICATION, while " =>" or any unknown
         * symbol throws.
         */
        fun parse(symbol: String): Relation {
            return values().firstOrNull { it.relationSymbol == symbol }
                ?: throw Exception("SharedStorage: unknown relation $symbol")
        }
    }
}
