/*
 * Orders dotted version strings such as "1.2.10" by their numeric components. compareVersions
 * answers VERSION2_GREATER for empty input, or for input whose first three dot-separated parts are
 * not all digits; otherwise it compares the parts from left to right. SemVer wraps a string and
 * turns that answer into a compareTo sign. getLargerVersion uses that sign to pick a string, so an
 * empty or invalid version on either side makes it return version2.
 */
package com.alrolio.utilities

import android.util.Log

object SemVerUtils {

    private const val LOG_TAG = "SemVerUtils"

    enum class VersionComparison {
        VERSION1_GREATER,
        VERSION2_GREATER,
        EQUAL
    }

    fun compareVersions(version1: String, version2: String): VersionComparison {
        Log.d(LOG_TAG, "Comparing versions - v1: '$version1', v2: '$version2'")

        val hasV1 = version1.isNotEmpty()
        val hasV2 = version2.isNotEmpty()

        Log.d(LOG_TAG, "Version status - v1HasVersion: $hasV1, v2HasVersion: $hasV2")

        if (!hasV1 || !hasV2) {
            Log.d(LOG_TAG, "One or both versions empty, preferring version 2, returning VERSION2_GREATER")
            // Prefer version 2 when versions are empty or invalid
            return VersionComparison.VERSION2_GREATER
        }

        // split keeps empty parts, so "1..3" gives ["1", "", "3"]; the empty part passes the digit
        // check and is later read as 0.
        val v1Parts = version1.split(".")
        val v2Parts = version2.split(".")

        Log.d(LOG_TAG, "Version components - v1: $v1Parts, v2: $v2Parts")

        // Valid when there are at least three parts and the first three contain only digits
        val v1IsValid = v1Parts.size >= 3 && v1Parts.take(3).all { part -> part.all { char -> char.isDigit() } }
        // A suffix like "1.2.3-beta" fails this check, while parts after the third, as in
        // "1.2.3.rc", are not checked at all.
        val v2IsValid = v2Parts.size >= 3 && v2Parts.take(3).all { part -> part.all { char -> char.isDigit() } }

        Log.d(LOG_TAG, "Version validity - v1Valid: $v1IsValid, v2Valid: $v2IsValid")

        if (!v1IsValid || !v2IsValid) {
            Log.d(LOG_TAG, "One or both versions invalid, preferring version 2, returning VERSION2_GREATER")
            // Prefer version 2 when one of them is invalid
            return VersionComparison.VERSION2_GREATER
        }

        val maxLength = minOf(v1Parts.size, v2Parts.size)
        Log.d(LOG_TAG, "Comparing $maxLength version components")

        for (i in 0 until maxLength) {
            val v1Part = v1Parts[i].toIntOrNull() ?: 0
            val v2Part = v2Parts[i].toIntOrNull() ?: 0

            Log.d(LOG_TAG, "Component $i - v1: $v1Part, v2: $v2Part")

            if (v1Part < v2Part) {
                Log.d(LOG_TAG, "v1 < v2, returning VERSION2_GREATER")
                return VersionComparison.VERSION2_GREATER
            }
            if (v1Part > v2Part) {
                Log.d(LOG_TAG, "v1 > v2, returning VERSION1_GREATER")
                return VersionComparison.VERSION1_GREATER
            }
        }

        // If we get here, all compared parts are equal
        if (v1Parts.size < v2Parts.size) {
            Log.d(LOG_TAG, "v1 has fewer components, returning VERSION2_GREATER")
            return VersionComparison.VERSION2_GREATER
        } else if (v1Parts.size > v2Parts.size) {
            Log.d(LOG_TAG, "v1 has more components, returning VERSION1_GREATER")
            return VersionComparison.VERSION1_GREATER
        } else {
            Log.d(LOG_TAG, "Versions are equal, returning EQUAL")
            return VersionComparison.EQUAL
        }
    }

    // Method to get the larger version with preference toward version 2
    fun getLargerVersion(version1: String, version2: String): String {
        Log.d(LOG_TAG, "Getting larger version between '$version1' and '$version2'")

        val v1Semver = version1.semver()
        val v2Semver = version2.semver()

        // For "1.2.10" and "1.2.9" the first branch returns "1.2.10"; an invalid input makes
        // compareTo give -1, so the second branch returns version2.
        val result = when {
            v1Semver > v2Semver -> {
                Log.d(LOG_TAG, "Version1 is larger, returning '$version1'")
                version1
            }
            v1Semver < v2Semver -> {
                Log.d(LOG_TAG, "Version2 is larger (or preferred), returning '$version2'")
                version2
            }
            else -> {
                Log.d(LOG_TAG, "Versions are equal, returning '$version1'")
                version1
            }
        }

        Log.d(LOG_TAG, "Larger version result: '$result'")
        return result
    }

    fun String.semver(): SemVer {
        return SemVer(this)
    }

    /**
     * Data-class equality compares the raw strings, so "1.2.3" and "01.2.3" are unequal although
     * compareTo returns 0 for them.
     */
    data class SemVer(val version: String) : Comparable<SemVer> {

        override fun compareTo(other: SemVer): Int {
            Log.d(LOG_TAG, "SemVer.compareTo: '$version' vs '${other.version}'")
            val result = when(compareVersions(version, other.version)) {
                VersionComparison.VERSION1_GREATER -> {
                    Log.d(LOG_TAG, "SemVer result: $version > ${other.version}")
                    1
                }
                VersionComparison.VERSION2_GREATER -> {
                    Log.d(LOG_TAG, "SemVer result: $version < ${other.version}")
                    -1
                }
                VersionComparison.EQUAL -> {
                    Log.d(LOG_TAG, "SemVer result: $version == ${other.version}")
                    0
                }
            }
            return result
        }

        override fun toString(): String {
            return version
        }
    }
}
